package cn.calnolor.pink.view

import cn.calnolor.pink.R
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.tool.ActiivtyStack
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.clickWithTrigger
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.startActivity

/** The agreements the app stores, and log out. */
class SettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_setting

    override fun initData() {
        super.initData()
        tv_user_agreement.clickWithTrigger {
            startActivity<Web2Activity>(Web2Activity.ExtraKeys.urlKey to SPUtils.getData("user_agreement", "", "key"))
        }
        tv_privacy_agreement.clickWithTrigger {
            startActivity<Web2Activity>(Web2Activity.ExtraKeys.urlKey to SPUtils.getData("privacy_agreement", "", "key"))
        }
        // The screens below still show the signed-in user, so they are closed and home opens anew.
        tv_logout.clickWithTrigger {
            SPUtils.putData("token", "")
            SPUtils.putData("phone", "")
            ActiivtyStack.getScreenManager().clearAllActivity()
            startActivity<MainActivity>()
        }
    }
}
