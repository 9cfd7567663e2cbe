package cn.calnolor.pink.view

import android.os.Handler
import cn.calnolor.pink.R
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.net.NetTool
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.clickWithTrigger
import kotlinx.android.synthetic.main.activity_se.*
import org.jetbrains.anko.startActivity

class EmptyActivity : BaseActivity() {
    override fun initData() {
        super.initData()
        // This is the manual retry. It only leaves this screen when the network is available.
        tv_to_m.clickWithTrigger {
            if (NetTool.isNetworkAvailable(this)){
                startActivity<MainActivity>()
                finish()
            }else{
                SPUtils.toastShort("网络不在线")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This checks again 800 ms after every resume and moves on to MainActivity without a tap
        // once the network is back, unless this screen has already moved on.
        Handler().postDelayed(Runnable {
            if (!isFinishing && NetTool.isNetworkAvailable(this)){
                startActivity<MainActivity>()
                finish()
            }
        },800)
    }
    override fun getLayoutId() = R.layout.activity_se


}
