/*
 * Holds the state the whole app shares and starts work when the process starts. onCreate stores
 * the instance in the companion, creates the quick-login client and requests the server config,
 * writing each entry into the "key" preference file. Every Double in the config is stored as an
 * Int, so 3.0 becomes 3 and 2.7 becomes 2. daoSession opens "pink.db" on first use, and appSession
 * is one LoginSession for the whole process.
 */
package cn.calnolor.pink.app

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import cn.calnolor.pink.green.DaoMaster
import cn.calnolor.pink.green.DaoSession
import cn.calnolor.pink.net.NetworkObserver
import cn.calnolor.pink.net.RetrofitUtil
import cn.calnolor.pink.tool.SPUtils
import com.netease.nis.quicklogin.QuickLogin
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.security.MessageDigest

class MyApp : Application() {
    var homeReady = false
    var mobileVerified = false
    var quickLogin: QuickLogin? = null
    val daoSession: DaoSession by lazy { DaoMaster.newDevSession(this, "pink.db") }

    override fun onCreate() {
        super.onCreate()
        // Set first: Constant.base_url, read when RetrofitUtil loads just below, goes through
        // MyApp.instance, which throws until it is assigned.
        instance = this
        quickLogin = QuickLogin.getInstance(this, "")
        // The server's config (page urls, switches) goes to the "key" file, where the app reads it.
        RetrofitUtil.getRetrofitService().getConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NetworkObserver(next = {
                it.forEach { (key, value) -> SPUtils.putData(key, if (value is Double) value.toInt() else value, "key") }
            }, error = {
                SPUtils.logE(it)
            }))
    }

    fun setLoginState(flag: Int) {
        appSession.flag = flag
    }

    /** MD5 of the app's signing certificate, empty when the package has none. */
    fun getSign(ctx: Context): String {
        val signatures = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES).signatures
        if (signatures.isNullOrEmpty()) return ""
        // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
        // characters.
        return MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun getVersionName(ctx: Context): String =
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""

    class LoginSession {
        var flag = 0
    }

    companion object {
        lateinit var instance: MyApp
        val appSession = LoginSession()
    }
}
