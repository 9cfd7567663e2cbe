/*
 * Gates three login routes (WeChat and two GetPhoneTool pages) behind an agreement check box, and
 * shows a toast while the box is unselected. Each tap on the check box flips its selected state.
 * Two clickable spans in the agreement text open WebActivity with URLs read from SPUtils. When
 * MyApp.appSession.flag is nonzero on resume, the screen clears the flag and closes.
 */
package cn.calnolor.pink.view

import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.tool.GetPhoneTool
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.clickWithTrigger
import cn.calnolor.pink.tool.setSpannableString
import cn.calnolor.pink.wxapi.WXEntryActivity
import kotlinx.android.synthetic.main.activity_login_all.*
import org.jetbrains.anko.startActivity

class LoginAllActivity : BaseActivity() {

    override fun initData() {
        super.initData()
        tv_wx.clickWithTrigger {
            if (iv_check_all.isSelected) {
                openWeChatLogin()
            } else {
                SPUtils.toastShort("请先阅读并同意相关协议")
            }
        }

        // Runs once at setup on its own instance, and each click handler below creates a fresh
        // GetPhoneTool.
        GetPhoneTool().initWY(this)
        tv_wangyi.clickWithTrigger {
            if (iv_check_all.isSelected) {
                GetPhoneTool().initPhonePager2(this)
            } else {
                SPUtils.toastShort("请先阅读并同意相关协议")
            }
        }

        tv_phone.clickWithTrigger {
            if (iv_check_all.isSelected) {
                GetPhoneTool().initPhonePager3(this)
            } else {
                SPUtils.toastShort("请先阅读并同意相关协议")
            }
        }

        iv_check_all.clickWithTrigger {
            iv_check_all.isSelected = !iv_check_all.isSelected
        }
        // The block runs on a tap of the colored span, so the URL is read at tap time, not at
        // setup.
        tv_check.setSpannableString("《用户注册协议》", "#908BE8"){
            startActivity<WebActivity>(WebActivity.ExtraKeys.urlKey to SPUtils.getData("user_agreement","","key"),WebActivity.ExtraKeys.flagKey to true)
        }
        tv_check.setSpannableString("及《隐私政策》", "#908BE8"){
            startActivity<WebActivity>(WebActivity.ExtraKeys.urlKey to SPUtils.getData("privacy_agreement","","key"),WebActivity.ExtraKeys.flagKey to true)
        }
    }

    fun openWeChatLogin() {
        startActivity<WXEntryActivity>()
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset before finishing, so a later instance of this screen does not close
        // itself on its first resume.
        if (MyApp.appSession.flag != 0) {
            MyApp.appSession.flag = 0
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_login_all

}
