/*
 * Runs a WeChat OAuth login: on creation it sends an auth request tagged with a random state, and
 * a matching successful response starts a chain from code to access token, refresh, user info and
 * the app's own login. Each Rx call runs on the io scheduler and delivers on the main thread. Any
 * error or empty token shows a failure toast and finishes the activity. A successful login stores
 * phone, unionid and token, replaces the shared service and may open SelTimeActivity.
 */
package cn.calnolor.pink.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.bean.WX1Bean
import cn.calnolor.pink.bean.WX2Bean
import cn.calnolor.pink.manager.UserModelManager
import cn.calnolor.pink.manager.UserTool
import cn.calnolor.pink.net.ApiService
import cn.calnolor.pink.net.Constant
import cn.calnolor.pink.net.RetrofitUtil
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.view.SelTimeActivity

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.AnalyticsConfig

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.security.SecureRandom

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    companion object {
        /**
         * This lives in the companion, so it is shared across instances. It is set in
         * requestWxAuth and cleared after a match in onResp, so a second response carrying the
         * same state is rejected.
         */
        private var pendingAuthState: String? = null
    }

    private var api: IWXAPI? = null

    private fun requestAccessToken(code: String) {
        RetrofitUtil.retrofitService.getAccessToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code, "authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    if (bean.access_token == null || bean.access_token.isEmpty()) {
                        SPUtils.toastShort("登陆失败")
                        finish()
                    } else {
                        // Only refresh_token is used from this response; the refresh result
                        // supplies the access_token and openid passed to requestUserInfo.
                        refreshAccessToken(bean.refresh_token)
                    }
                }, {
                    SPUtils.toastShort("登陆失败")
                    finish()
                })
    }

    private fun refreshAccessToken(refreshToken: String) {
        RetrofitUtil.retrofitService.refreshToken("YOUR_WECHAT_APP_ID", "refresh_token", refreshToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    if (bean.access_token == null || bean.access_token.isEmpty()) {
                        SPUtils.toastShort("登陆失败")
                        finish()
                    } else {
                        requestUserInfo(bean)
                    }
                }, {
                    SPUtils.toastShort("登陆失败")
                    finish()
                })
    }

    private fun requestUserInfo(token: WX1Bean) {
        RetrofitUtil.retrofitService.getUserInfo(token.access_token, token.openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    loginWithUserInfo(bean)
                }, {
                    SPUtils.toastShort("登陆失败")
                    finish()
                })
    }

    private fun loginWithUserInfo(b: WX2Bean) {
        val map: MutableMap<String, String> = HashMap()
        map["openid"] = b.openid
        // Optional profile fields become empty strings rather than null; openid and unionid are
        // put exactly as received.
        map["nickname"] = if (b.nickname == null || b.nickname.isEmpty()) "" else b.nickname
        map["sex"] = b.sex.toString()
        map["headimgurl"] = if (b.headimgurl == null || b.headimgurl.isEmpty()) "" else b.headimgurl
        map["country"] = if (b.country == null || b.country.isEmpty()) "" else b.country
        map["province"] = if (b.province == null || b.province.isEmpty()) "" else b.province
        map["city"] = if (b.city == null || b.city.isEmpty()) "" else b.city
        map["unionid"] = b.unionid
        map["pkname"] = "cn.calnolor.pink"
        val channel = AnalyticsConfig.getChannel(MyApp.instance)
        map["channel"] = channel
        RetrofitUtil.retrofitService.login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    var phone = bean.phone
                    phone = if (phone == null || phone.isEmpty()) "" else phone
                    SPUtils.putData("phone", phone)
                    SPUtils.putData("unionid", b.unionid)
                    SPUtils.putData("token", bean.token)
                    // The shared service is replaced with a new one from getService only after the
                    // token has been stored.
                    RetrofitUtil.retrofitService = RetrofitUtil.getService(Constant.base_url, ApiService::class.java)
                    MyApp.instance.setLoginState(1)
                    // With a non-empty phone, a missing stored model or a zero jqTime or jqjgTime
                    // adds a new user and opens SelTimeActivity; an empty phone skips this
                    // entirely.
                    if (!phone.isNullOrEmpty()) {
                        val userModel = UserModelManager().query(phone)
                        if (userModel==null || userModel.jqTime == 0 || userModel.jqjgTime == 0) {
                            UserTool.addNewUser(phone)
                            startActivity(Intent(this, SelTimeActivity::class.java))
                        }
                    }
                    // The activity finishes whether or not SelTimeActivity was started.
                    finish()
                }, {
                    SPUtils.toastShort("登陆失败")
                    finish()
                })
    }

    private fun requestWxAuth() {
        // send oauth request
        if (!api!!.isWXAppInstalled) {
            // In this case no request is sent and pendingAuthState stays unchanged, so the
            // activity stays open.
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show()
        } else {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state is stored before sendReq so that onResp can compare the value WeChat
            // echoes back.
            val state = newAuthState()
            pendingAuthState = state
            req.state = state
            api!!.sendReq(req)
        }
    }

    private fun newAuthState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        // Each of the 16 bytes becomes two lowercase hex digits, for example 10 gives "0a" and -1
        // gives "ff", so the result is 32 characters long.
        return bytes.joinToString("") { "%02x".format(it) }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wechat)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api!!.registerApp("YOUR_WECHAT_APP_ID")
        // handleIntent runs before requestWxAuth, so a launch intent that already carries a
        // response reaches onResp first.
        api!!.handleIntent(intent, this)
        requestWxAuth()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent, which handleIntent then
        // dispatches to onResp.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // The cast throws if an ERR_OK response is not an auth response.
                val resp = baseResp as SendAuth.Resp
                val expectedState = pendingAuthState
                // A missing or mismatched state ends the flow without exchanging the code.
                if (expectedState == null || resp.state != expectedState) {
                    finish()
                    return
                }
                pendingAuthState = null
                val code = resp.code
                requestAccessToken(code)
            }
            // Cancel, denial and every other error code all just close the activity.
            BaseResp.ErrCode.ERR_USER_CANCEL -> finish()
            BaseResp.ErrCode.ERR_AUTH_DENIED -> finish()
            else -> finish()
        }
    }
}
