/*
 * Opens the login screens and drives one-tap login through the quick-login client held in MyApp.
 * initPhonePager2 asks that client for the device's number. With a number, it requests an SMS code
 * from the server and, on an "ok" reply, opens LoginPhone2Activity with the number and the
 * verification key. When no number comes back, or no client exists, it shows a toast and falls
 * back to the phone-code screen. initWY only records in MyApp.mobileVerified whether the number
 * could be fetched.
 */
package cn.calnolor.pink.tool

import android.app.Activity
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.net.NetworkObserver
import cn.calnolor.pink.net.RetrofitUtil
import cn.calnolor.pink.view.LoginAllActivity
import cn.calnolor.pink.view.LoginPhone2Activity
import cn.calnolor.pink.view.LoginPhoneActivity
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity

class GetPhoneTool {

    /** The login chooser: WeChat, one-tap and phone-code login. */
    fun initPhonePager(activity: Activity) {
        activity.startActivity<LoginAllActivity>()
    }

    /**
     * One-tap login: a code is requested for the number the quick-login service finds, and the
     * code-entry screen opens for it. Without a number the phone-code login opens instead.
     */
    fun initPhonePager2(activity: Activity) {
        val listener = object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberSuccess(YDToken: String, mobileNumber: String) {
                // The unionid comes from the data preferences and is empty when none is stored;
                // the reply is handled on the main thread.
                RetrofitUtil.retrofitService.getPhoneCode(mobileNumber, SPUtils.getData("unionid", ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(NetworkObserver({
                        // Only a msg of exactly "ok" opens the next screen; a request error is
                        // only logged, with no toast.
                        if (it.msg == "ok") {
                            activity.startActivity<LoginPhone2Activity>(
                                LoginPhone2Activity.PHONE_EXTRA to mobileNumber,
                                LoginPhone2Activity.KEY_EXTRA to it.data.verification_key
                            )
                        } else {
                            SPUtils.toastShort("获取失败")
                        }
                    }, { SPUtils.logE(it) }))
            }

            override fun onGetMobileNumberError(YDToken: String, msg: String) {
                SPUtils.toastShort("未获取到本机号码，请使用验证码登录")
                initPhonePager3(activity)
            }
        }
        val quickLogin = MyApp.instance.quickLogin
        if (quickLogin == null) {
            // Without a client, the error callback is called directly, so the user still reaches
            // the phone-code login.
            listener.onGetMobileNumberError("", "")
        } else {
            quickLogin.prefetchMobileNumber(listener)
        }
    }

    /** Phone number and code login. */
    fun initPhonePager3(activity: Activity) {
        activity.startActivity<LoginPhoneActivity>()
    }

    /** Asks the quick-login service for this device's number ahead of a one-tap login. */
    fun initWY(activity: Activity) {
        MyApp.instance.quickLogin?.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberSuccess(YDToken: String, mobileNumber: String) {
                MyApp.instance.mobileVerified = true
            }

            override fun onGetMobileNumberError(YDToken: String, msg: String) {
                MyApp.instance.mobileVerified = false
            }
        })
    }
}
