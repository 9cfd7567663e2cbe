/*
 * Second step of phone login: it reads the phone number and verification key from the launching
 * intent, then submits the four-character code typed into the code view. On success it stores the
 * token and phone, rebuilds the shared Retrofit service and marks the app logged in. A 60-second
 * countdown gates the resend button. Resending replaces the verification key, and the next code
 * check sends that new key.
 */
package cn.calnolor.pink.view

import android.os.CountDownTimer

import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.net.ApiService
import cn.calnolor.pink.net.Constant
import cn.calnolor.pink.net.NetworkObserver
import cn.calnolor.pink.net.RetrofitUtil
import cn.calnolor.pink.tool.PhoneCodeView
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.clickWithTrigger

import com.umeng.analytics.AnalyticsConfig

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login_phone2.*

class LoginPhone2Activity : BaseActivity() {
    // Phone number from the intent; sendCode only requests a code when it has 11 characters and
    // starts with "1".
    var phone = ""
    var code = ""
    // Server-issued key sent with the code by checkCode; a successful sendCode overwrites it.
    var verificationKey = ""
    // Kept so onDestroy can cancel the countdown before the activity's views are gone.
    private var timer: CountDownTimer? = null

    override fun initData() {
        super.initData()
        phone = intent.getStringExtra(PHONE_EXTRA).toString()
        verificationKey = intent.getStringExtra(KEY_EXTRA).toString()
        tv_ph.text = "已发送验证码至 $phone"

        pcv_code.setOnInputListener(object : PhoneCodeView.OnInputListener{
            override fun onInput(code: String) {
                this@LoginPhone2Activity.code = code
                // Verification fires by itself once exactly four characters are entered; shorter
                // input only updates the field.
                if (this@LoginPhone2Activity.code.isNotEmpty() && this@LoginPhone2Activity.code.length == 4){
                    checkCode()
                }
            }
        })

        // Resend stays disabled for the first 60 seconds after the screen opens.
        startCountDown()
        tv_send.clickWithTrigger {
            sendCode()
        }
    }

    private fun checkCode(){
        val channel = AnalyticsConfig.getChannel(MyApp.instance)
        RetrofitUtil.retrofitService
            .phoneCodeLogin(verificationKey,code,phone, "cn.calnolor.pink",channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NetworkObserver({
                // Success is decided by matching the message text, not a status code; any other
                // message shows the same wrong-code toast as a network error.
                if (it.msg == "登录成功"){
                    SPUtils.toastShort(it.msg)
                    SPUtils.putData("token",it.token)
                    SPUtils.putData("phone",phone)
                    // Rebuilt after the token is stored, so later requests go through a newly
                    // created service.
                    RetrofitUtil.retrofitService = RetrofitUtil.getService(Constant.base_url, ApiService::class.java)
                    MyApp.instance.setLoginState(1)
                    finish()
                }else{
                    SPUtils.toastShortCenter("验证码错误，请重新输入")
                }
            },{
                SPUtils.logE(it)
                SPUtils.toastShortCenter("验证码错误，请重新输入")
            }))
    }

    override fun getLayoutId(): Int = R.layout.activity_login_phone2

    companion object{
        /**
         * Extra keys the launching screen must use when passing the key and phone.
         */
        var KEY_EXTRA = "key"
        var PHONE_EXTRA = "phone"
    }

    override fun onResume() {
        super.onResume()
        pcv_code.showSoftInputFromWindow(this)
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    private fun sendCode(){
        if (phone.isNotEmpty() && phone.length == 11 && phone.startsWith("1")){
            val unionid = SPUtils.getData("unionid","")
            RetrofitUtil.retrofitService
                .getPhoneCode(phone,unionid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NetworkObserver({
                    if (it.msg == "ok"){
                        verificationKey = it.data.verification_key
                        startCountDown()
                    }else{
                        SPUtils.toastShort("获取失败")
                    }
                },{
                    SPUtils.logE(it)
                }))
        }else{
            SPUtils.toastLong("请输入正确的手机号")
        }
    }

    fun startCountDown(){
        //前面为总时间，后面为间隔时间
        timer = object : CountDownTimer(60000,1000){
            override fun onFinish() {
                // Re-enables resend once the 60 seconds run out.
                tv_send.isEnabled = true
                tv_send.text = "重新发送"
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59,400 ms left shows as 59s.
                var seconds = millisUntilFinished / 1000
                tv_send.isEnabled = false
                tv_send.text = "重新发送(${seconds}s)"
            }

        }.start()
    }

}
