/*
 * Holds the phone-login state and helper calls for network checks, login, timed web pages and
 * usage logging. The login dialog's text listeners write phone and code into shared fields.
 * senCode stores the verification_key returned with the SMS code, and checkCode sends phone, code
 * and that key together, so a code must be requested before login can succeed. The dialog field
 * marks a login dialog as already created. postDailySign and startDrinkWater open web pages only
 * when stored preference values allow it.
 */
package cn.calnolor.pink.net

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import app.ui.common.dialog.CustomDialog
import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.manager.UserModelManager
import cn.calnolor.pink.manager.UserTool
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.TimeTool
import cn.calnolor.pink.tool.clickWithTrigger
import cn.calnolor.pink.tool.setChangeListener
import cn.calnolor.pink.view.SelTimeActivity
import cn.calnolor.pink.view.Web2Activity
import cn.calnolor.pink.view.WebActivity
import com.umeng.analytics.AnalyticsConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity

object NetTool {
    /**
     * Shared by senCode, checkCode and the dialog listeners; it holds whatever text is currently
     * in the phone field.
     */
    private var phone = ""
    /**
     * Non-null once goLogin2 has built a dialog, which blocks a second one; goLogin clears it when
     * no login is needed.
     */
    private var dialog: CustomDialog? = null
    /**
     * Filled only by a successful senCode reply, and sent back to the server by checkCode.
     */
    private var verification_key = ""
    private var code = ""

    //判断网络是否可用
    fun isNetworkAvailable(context: Context): Boolean {
        val manager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        // Returns true only when an active network exists and its state is CONNECTED; with no
        // active network, activeNetworkInfo is null and the result is false.
        if (networkInfo != null && networkInfo.isConnected) {
            if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }

    fun setCode(code: String) {
        this.code = code
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }

    fun getPhone(): String {
        return phone
    }

    fun setDialog(d: CustomDialog?) {
        dialog = d
    }

    fun getCode(): String {
        return code
    }

    fun getDialog(): CustomDialog? {
        return dialog
    }

    fun getVerification_key(): String {
        return verification_key
    }

    fun setVerification_key(verification_key: String) {
        this.verification_key = verification_key
    }

    fun goLogin(activity: Activity) {
        val phoneS = SPUtils.getData("phone", "")
        val token = SPUtils.getData("token", "")
        // The login dialog opens only when a token is stored but no phone is saved; in every other
        // case the dialog reference is reset so a later goLogin2 can build a new one.
        if (token.isNotEmpty() && phoneS.isEmpty()) {
            goLogin2(activity)
        } else {
            dialog = null
        }
    }

    internal fun senCode(s: String, view: TextView) {
        // A phone such as 13800000000 passes: it has 11 characters and starts with 1. Any other
        // input only shows a long toast, and no request is sent.
        if (s.isNotEmpty() && s.length == 11 && s.startsWith("1")) {
            val unionid = SPUtils.getData("unionid", "")
            RetrofitUtil.retrofitService.getPhoneCode(s, unionid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NetworkObserver(next = {
                    if (it.msg == "ok") {
                        // The key is kept for checkCode, and the countdown starts only after the
                        // server answers "ok".
                        verification_key = it.data.verification_key
                        startTime(view)
                    } else {
                        SPUtils.toastShort("获取失败")
                    }
                }, error = {
                    SPUtils.logE(it)
                }))
        } else {
            SPUtils.toastLong("请输入正确的手机号")
        }
    }

    fun goLogin2(activity: Activity) {
        // Returns early while a dialog reference is held, so repeated calls do not stack dialogs.
        if (dialog != null) return
        val d = CustomDialog(activity, R.layout.login_dia, { loginDialog ->
            dialog = loginDialog
            val et = loginDialog.findViewById<EditText>(R.id.ed_phone)
            val etCode = loginDialog.findViewById<EditText>(R.id.ed_code)
            val tvCode = loginDialog.findViewById<TextView>(R.id.tv_code)
            val tv_go = loginDialog.findViewById<TextView>(R.id.tv_go)
            // The listeners copy each edit into the shared fields, so senCode and checkCode read
            // the latest text instead of reading the views.
            et.setChangeListener { s ->
                phone = s
            }
            etCode.setChangeListener { s ->
                code = s
            }
            tvCode.clickWithTrigger {
                senCode(phone, tvCode)
            }
            tv_go.clickWithTrigger {
                checkCode(loginDialog, activity)
            }
        })
        d.show()
    }

    internal fun checkCode(dialog: CustomDialog, activity: Activity) {
        if (phone.isNotEmpty() && phone.length == 11 && phone.startsWith("1")) {
            // The code must be exactly 4 characters. The phone rule matches senCode, and the first
            // failing rule picks the toast shown.
            if (code.isNotEmpty() && code.length == 4) {
                val unionid = SPUtils.getData("unionid", "")
                // The analytics channel of the app instance is sent as the login source, with the
                // app's package name as a fixed value.
                val from = AnalyticsConfig.getChannel(MyApp.instance)
                RetrofitUtil.retrofitService.phoneLogin(
                    verification_key,
                    code,
                    phone,
                    unionid,
                    "cn.calnolor.pink",
                    from
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        NetworkObserver(next = { it ->
                            if (!it.token.isNullOrEmpty()) {
                                UserTool.addNewUser(phone)
                                SPUtils.toastShort(it.msg)
                                SPUtils.putData("token", it.token)
                                SPUtils.putData("phone", phone)
                                // The service is rebuilt from Constant.base_url only after the
                                // token and phone are saved.
                                RetrofitUtil.retrofitService = RetrofitUtil.getService(
                                    Constant.base_url,
                                    ApiService::class.java
                                )
                                //验证码之后判断
                                val query = UserModelManager().query(phone)
                                // A user with no local record, or with either jqTime or jqjgTime
                                // still 0, is sent to SelTimeActivity. A user with both times set
                                // stays on the current screen.
                                if (query == null) {
                                    UserTool.addNewUser(it.phone)
                                    activity.startActivity<SelTimeActivity>()
                                } else if (query.jqTime == 0 || query.jqjgTime == 0) {
                                    UserTool.addNewUser(it.phone)
                                    activity.startActivity<SelTimeActivity>()
                                }
                                // The parameter dismisses the dialog here, but the object's dialog
                                // field is left set, so goLogin2 stays blocked until goLogin
                                // resets it.
                                dialog.dismiss()
                            }
                        }, error = {
                            SPUtils.logE(it)
                        })
                    )
            } else {
                SPUtils.toastLong("请输入正确的验证码")
            }
        } else {
            SPUtils.toastLong("请输入正确的手机号")
        }
    }

    fun startTime(tvCode: TextView) {
        // Counts down 60 seconds in 1-second ticks and keeps the button disabled until onFinish
        // turns it back on. With 45000 ms left, the label shows "45s".
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val value = millisUntilFinished / 1000
                tvCode.isEnabled = false
                tvCode.text = "${value}s"
            }

            override fun onFinish() {
                tvCode.isEnabled = true
                tvCode.text = "获取验证码"
            }
        }.start()
    }

    /**
     * Opens WebActivity with its flag extra set to true; startWebView below opens Web2Activity
     * with the URL only.
     */
    fun startWebView2(activity: Activity, url: String) {
        activity.startActivity<WebActivity>(
            WebActivity.ExtraKeys.urlKey to url,
            WebActivity.ExtraKeys.flagKey to true
        )
    }

    fun startWebView(activity: Activity, url: String) {
        activity.startActivity<Web2Activity>(Web2Activity.ExtraKeys.urlKey to url)
    }

    fun postDailySign(activity: Activity) {
        val url =
            SPUtils.getData("main_qiandao", "", "key")
        // Does nothing unless a sign-in URL is stored under the "key" group.
        if (url.isNullOrEmpty()) return
        val token = SPUtils.getData("token", "")
        // A missing switch defaults to 1, so the request goes out unless the switch is stored as
        // some other value.
        val csj_switch = SPUtils.getData("csj_switch", 1, "key")
        if (token.isNullOrEmpty() || csj_switch != 1) return
        RetrofitUtil.retrofitService.getDailyInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseObserver(next = {
                if (it.isSign != 1) {
                    val phone = SPUtils.getData("phone", "")
                    val token = SPUtils.getData("token", "")
                    startWebView2(activity, "$url?phone=$phone&token=$token")
                }
            }, error = {
                SPUtils.logE(it)
            }))
    }


    /**
     * 记录UV
     */
    fun postUv(type: Int) {
        // The type is sent as its decimal string, and the reply message is only logged.
        RetrofitUtil.retrofitService.postUv(type.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseObserver(next = {
                SPUtils.logE(it.msg)
            }, error = {
                SPUtils.logE(it)
            }))
    }

    fun startDrinkWater(activity: Activity) {
        val hsdk = SPUtils.getData("main_hsdk", "", "key")
        if (hsdk.isNullOrEmpty()) return
        val time =
            System.currentTimeMillis() / 1000
        val hour = TimeTool().timestampToTime2(time.toString(), "HH")!!
        val hour2 = hour.toInt()
        val lastTime = SPUtils.getData("is_drink_water", 0L)
        // The time is in seconds, so this gives minutes since the last reminder. If none was ever
        // stored, lastTime is 0 and the gap is very large, so the first check passes.
        val timeLong = (time - lastTime) / 60
        val phone = SPUtils.getData("phone", "")
        // Unlike the other lookups, a missing token defaults to "1" here.
        val token = SPUtils.getData("token", "1")
        var url = "$hsdk?phone=$phone&token=$token"
        //按时段提醒喝水，距上次提醒间隔不足时不打开
        if ((hour2 == 7 || hour2 == 9 || hour2 == 11) && timeLong > 60) {
            if (hour2 == 7) {
                url = "$url&number=1"
            } else if (hour2 == 9) {
                url = "$url&number=2"
            } else if (hour2 == 11) {
                url = "$url&number=3"
            }
        } else if (hour2 == 12 && timeLong > 5) {
            url = "$url&number=4"
        } else if ((hour2 == 15 || hour2 == 18) && timeLong > 180) {
            if (hour2 == 15) {
                url = "$url&number=5"
            } else if (hour2 == 18) {
                url = "$url&number=6"
            }
        } else if ((hour2 == 20 || hour2 == 22) && timeLong > 120) {
            if (hour2 == 20) {
                url = "$url&number=7"
            } else if (hour2 == 22) {
                url = "$url&number=8"
            }
        } else {
            // Outside the listed hours, or when the gap is too short, no page opens and the stored
            // time is not updated.
            return
        }
        startWebView2(activity, url)
        // Saving the open time makes the next call measure its gap from this reminder.
        SPUtils.putData("is_drink_water", time)
    }

}
