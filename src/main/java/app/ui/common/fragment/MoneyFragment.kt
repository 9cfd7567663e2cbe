package app.ui.common.fragment

import android.view.KeyEvent
import app.ui.base.BaseFragment
import app.ui.common.dialog.WebDialog
import cn.calnolor.pink.R
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.view.MoneyFragmentShowDialog
import cn.calnolor.pink.view.openInApp
import kotlinx.android.synthetic.main.fragment_money.*

/** The money tab: the welfare page (main_flzx) for the signed-in user; on opening it shows the web dialog. */
class MoneyFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_money

    override fun initData() {
        val phone = SPUtils.getData("phone", "")
        val token = SPUtils.getData("token", "")
        wv_money.openInApp(SPUtils.getData("main_flzx", "", "key") + "?phone=$phone&token=$token")
        WebDialog(baseActivity, R.layout.dialog_web, MoneyFragmentShowDialog(this)).show()
    }

    /** Back goes back in the page's history. */
    override fun onBackKey(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || !wv_money.canGoBack()) return false
        wv_money.goBack()
        return true
    }
}
