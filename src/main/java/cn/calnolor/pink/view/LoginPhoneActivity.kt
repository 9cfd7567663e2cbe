/*
 * Phone-number login screen: the user ticks the agreement box, enters a phone number and a code,
 * and logs in, or switches to WeChat login instead. sendCode requests a code and stores the
 * returned verificationKey, then starts a 60-second resend countdown. checkCode sends that key
 * with the code, phone and channel. The key is empty if no code request has succeeded yet. On
 * success, checkCode saves the token and phone, rebuilds the Retrofit service, sets the login
 * state, and sends users with no local record, or with either time field at zero, to
 * SelTimeActivity.
 */
package cn.calnolor.pink.view

import android.os.CountDownTimer

import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.manager.UserModelManager
import cn.calnolor.pink.manager.UserTool
import cn.calnolor.pink.net.ApiService
import cn.calnolor.pink.net.Constant
import cn.calnolor.pink.net.NetTool
import cn.calnolor.pink.net.NetworkObserver
import cn.calnolor.pink.net.RetrofitUtil
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.clickWithTrigger
import cn.calnolor.pink.tool.setChangeListener
import cn.calnolor.pink.tool.setSpannableString
import cn.calnolor.pink.wxapi.WXEntryActivity

import com.umeng.analytics.AnalyticsConfig

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login_phone.*

import org.jetbrains.anko.startActivity

class LoginPhoneActivity : BaseActivity() {
    private var phone: String = ""
    private var code: String = ""
    /**
     * Filled only by a successful sendCode and read by checkCode.
     */
    private var verificationKey: String = ""
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private var timer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login_phone
    }

    override fun initData() {
        super.initData()
        val desc1: String = "用户注册协议"
        val desc2: String = "&隐私政策"
        // Each link opens Web2Activity with a URL read from SPUtils under its own key, with an
        // empty default.
        tv_check!!.setSpannableString(desc1,"#FE5485"){ startActivity<Web2Activity>(Web2Activity.ExtraKeys.urlKey to SPUtils.getData("user_agreement", "", "key")) }
        tv_check!!.setSpannableString(desc2,"#FE5485"){ startActivity<Web2Activity>(Web2Activity.ExtraKeys.urlKey to SPUtils.getData("privacy_agreement", "", "key")) }

        iv_wx.clickWithTrigger {
            // The checkbox's selected state is the agreement flag, also read by sendCode.
            if (!iv_check.isSelected) {
                SPUtils.toastShortCenter("请阅读并同意相关协议")
            } else {
                startActivity<WXEntryActivity>()
                finish()

            }

        }
        iv_check!!.clickWithTrigger {
            iv_check.isSelected = !iv_check.isSelected
        }

        // Enabled always mirrors selected, so the button stays disabled until both listeners see
        // valid input.
        tv_login.isEnabled = tv_login.isSelected
        ed_phone.setChangeListener {
            phone = it
            // Example: phone "13800000000" (11 chars) with code "1234" enables login; code "123"
            // disables it.
            tv_login.isSelected =
                !(code.isEmpty() || code.length != 4 || phone.isEmpty() || phone.length != 11)
            tv_login.isEnabled = tv_login.isSelected

        }
        ed_code.setChangeListener {
            code = it
            tv_login.isSelected =
                !(code.isEmpty() || code.length != 4 || phone.isEmpty() || phone.length != 11)
            tv_login.isEnabled = tv_login.isSelected

        }
        tv_send.clickWithTrigger {
            //发送验证码
            sendCode()
        }
        tv_login.clickWithTrigger {
            //登录
            checkCode()
        }
    }

    private fun checkCode() {
        // The analytics channel of the app is sent with the login request.
        var channel = AnalyticsConfig.getChannel(MyApp.instance)

        RetrofitUtil.retrofitService.loginByPhone(verificationKey, code, phone, "cn.calnolor.pink", channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NetworkObserver({
                // Success is judged by an exact match on the server message text; any other
                // message, or an error callback, shows the wrong-code toast.
                if (it.getMsg() == "登录成功") {
                    SPUtils.toastShort(it.msg)
                    SPUtils.putData("token", it.token)
                    SPUtils.putData("phone", phone)
                    // The service is rebuilt only after the token has been saved.
                    RetrofitUtil.retrofitService =
                        RetrofitUtil.getService(Constant.base_url, ApiService::class.java)
                    MyApp.instance.setLoginState(1)
                    //查询数据库有没有该用户
                    val userModelLogic = UserModelManager()
                    val queryUser = userModelLogic.query(phone)
                    // A new local user is added and time selection opened when no record exists or
                    // either time is zero; in every branch this screen then finishes.
                    if (queryUser == null||queryUser.jqTime==0||queryUser.jqjgTime==0){
                        UserTool.addNewUser(phone)
                        startActivity<SelTimeActivity>()
                    }
                    finish()
                } else {
                    SPUtils.toastShortCenter("验证码错误，请重新输入")
                }
            },{ SPUtils.logE(it)
                SPUtils.toastShortCenter("验证码错误，请重新输入")
            }))
    }

    private fun sendCode() {
        // A valid number is 11 characters starting with "1", e.g. "13800000000" passes but
        // "23800000000" fails.
        if (phone.isEmpty() || phone.length != 11 || !phone.startsWith("1")) {
            SPUtils.toastLong("请输入正确的手机号")
            return

        }

        if (!iv_check.isSelected) {
            SPUtils.toastShortCenter("请阅读并同意相关协议")
            return
        }
        // The stored unionid is sent if present, otherwise an empty string.
        val unionid = SPUtils.getData("unionid", "")

        RetrofitUtil.retrofitService.getPhoneCode(phone, unionid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NetworkObserver({
                if (it.msg=="ok") {
                    // Saved for the next checkCode call.
                    verificationKey = it.data.verification_key

                    startCountDown()
                } else {
                    SPUtils.toastShort("获取失败")
                }
            },{ SPUtils.logE(it) }))

    }


    fun startCountDown() {

        // Runs 60000 ms with 1000 ms ticks; a tick at 59400 ms left shows 59 because of integer
        // division.
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds: Long = millisUntilFinished / 1000
                tv_send.isEnabled = false
                tv_send.text = "重新发送(${seconds}s)"
            }

            override fun onFinish() {
                // The button is enabled again only when the countdown ends.
                tv_send.isEnabled = true
                tv_send.text = "重新发送"
            }
        }
        timer?.start()

    }

    override fun onDestroy() {
        // Cancelled before super so no tick updates views after the activity is destroyed.
        timer?.cancel()
        super.onDestroy()
    }
}
