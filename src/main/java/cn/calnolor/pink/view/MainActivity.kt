/*
 * Hosts the app's three bottom tabs and keeps only one tab fragment in the container at a time.
 * initData wires the tab labels and decides whether the money tab appears. It then either shows
 * the first-run privacy dialog or opens the tab named in the intent. Every tab switch goes through
 * selectFragment, which checks the network and login first. A floating ChatView lives only while
 * tab 0 is selected and opens an editing or time-selection screen from stored user data. Activity
 * results, permission results and key events are forwarded to whichever fragment is current.
 */
package cn.calnolor.pink.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.ui.base.BaseFragment
import app.ui.common.dialog.CustomDialog
import app.ui.common.fragment.MoneyFragment
import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.manager.UserModelManager
import cn.calnolor.pink.manager.UserTool
import cn.calnolor.pink.net.ChatView
import cn.calnolor.pink.net.NetTool
import cn.calnolor.pink.tool.ActiivtyStack
import cn.calnolor.pink.tool.GetPhoneTool
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.clickWithTrigger
import cn.calnolor.pink.tool.setSpannableString
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.umeng.commonsdk.UMConfigure
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {
    private var mainFragment: MainFragment? = null
    private var moneyFragment: MoneyFragment? = null
    private var meFragment: MeFragment? = null
    /**
     * Fragment committed by the previous selectFragment call; it is removed from the container
     * when a different tab is chosen.
     */
    private var lastFragment: BaseFragment? = null
    private var currentFragment: BaseFragment? = null
    /**
     * Last tab index that passed the network and login checks; onResume reads it to decide whether
     * to show the chat view.
     */
    private var selectedIndex = 0
    private var chatView: ChatView? = null
    override fun getLayoutId() = R.layout.activity_main
    /**
     * Does nothing and does not call super, so nothing is written to outState.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun initData() {
        MyApp.instance.homeReady = true
        // When the launching intent carries the login flag, the phone login page is opened at
        // once, before the tabs are set up.
        if (intent.getBooleanExtra(keyToLogin, false)) {
            GetPhoneTool().initPhonePager(this)
        }

        //save ScreenWidth
        saveScreenWidth()
        tv_main.setOnClickListener {
            selectFragment(0)
        }
        tv_money.setOnClickListener {
            selectFragment(1)
        }
        tv_me.setOnClickListener {
            selectFragment(2)
        }
        // The money tab label is shown only when the stored "main_flzx" value is non-empty. When
        // it is hidden, an intent index of 1 can still reach selectFragment(1), which creates the
        // fragment lazily.
        val isShow = SPUtils.getData("main_flzx", "", "key")
        if (isShow.isNullOrEmpty()) {
            tv_money.visibility = View.GONE
        } else {
            tv_money.visibility = View.VISIBLE
            moneyFragment = MoneyFragment()
        }
        NetTool.postDailySign(this)
        val index = intent.getIntExtra(keyToItem, 0)
        // A stored "first" of 0 means the privacy dialog has not been accepted. The dialog is
        // shown, and no tab is selected until one of its buttons calls selectFragment(0), so the
        // intent index is ignored on that path. Otherwise index 1 or 2 picks that tab, and any
        // other value falls back to tab 0.
        when (SPUtils.getData("first", 0, "key")) {
            0 -> showDialog()
            else -> {
                when (index) {
                    1 -> {
                        selectFragment(1)
                    }
                    2 -> {
                        selectFragment(2)
                    }
                    else -> {
                        selectFragment(0)
                    }
                }
            }
        }
    }

    private fun saveScreenWidth() {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        SPUtils.putData("screen_width", width, "key")
    }

    private fun selectFragment(i: Int) {
        // Each tab change first checks the network; without it the activity stack is cleared and
        // EmptyActivity is started instead.
        val network = NetTool.isNetworkAvailable(this@MainActivity)
        if (!network) {
            ActiivtyStack.getScreenManager().clearAllActivity()
            startActivity<EmptyActivity>()
            return
        }
        val token: String = SPUtils.getData("token", "")
        // Tabs 1 and 2 need a stored token; tab 0 does not. For example, selectFragment(2) with an
        // empty token opens the phone login page and returns early, leaving selectedIndex, the
        // current fragment and the label highlights unchanged.
        if (i != 0 && token.isNullOrEmpty()) {
            GetPhoneTool().initPhonePager(this@MainActivity)
            return
        }
        selectedIndex = i
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (i == 0) {
            // Fragments are created lazily on first selection and then reused from these fields.
            if (mainFragment == null) {
                mainFragment = MainFragment()
            }
            currentFragment = mainFragment
        } else if (i == 1) {
            if (moneyFragment == null) {
                moneyFragment = MoneyFragment()
            }
            currentFragment = moneyFragment
        } else if (i == 2) {
            if (meFragment == null) {
                meFragment = MeFragment()
            }
            currentFragment = meFragment
        }
        // The previous fragment, if another one, is removed rather than hidden, so on return it is
        // usually not added and goes through add, rebuilding its view.
        if (lastFragment != null && lastFragment !== currentFragment) {
            transaction.remove(lastFragment!!)
        }
        // A fragment that is still attached is only shown; otherwise it is added into fl_content.
        // Either way the transaction is committed at once.
        if (currentFragment!!.isAdded) {
            transaction.show(currentFragment!!)
            transaction.commit()
        } else {
            transaction.add(R.id.fl_content, currentFragment!!)
            transaction.commit()
        }
        lastFragment = currentFragment
        tv_main.isSelected = i == 0
        tv_money.isSelected = i == 1
        tv_me.isSelected = i == 2
        // The chat view exists only on tab 0. It is reused if present, or created and shown.
        // Leaving tab 0 destroys it and clears the field, so the next visit builds a new one.
        if (selectedIndex == 0) {
            chatView?.let { it.show() } ?: kotlin.run {
                chatView = ChatView(this@MainActivity)
                chatView?.show()
                chatView!!.clickWithTrigger {
                    var jqTime = 0
                    var jqjgTime = 0
                    var startTime: Long = 0
                    // Reads the stored user model for the saved phone, with "123" as the default
                    // key; a missing model or an empty startTime leaves the values at 0.
                    val phone = SPUtils.getData("phone", "123")
                    UserModelManager().query(phone)?.let { userModel ->
                        jqTime = userModel.jqTime
                        jqjgTime = userModel.jqjgTime
                        startTime =
                            if (userModel.startTime.isNullOrEmpty()) 0 else userModel.startTime.toLong()
                    }

                    //add new event
                    if (jqTime != 0 && jqjgTime != 0 && startTime != 0L) {
                        // A new event is added only when jqTime, jqjgTime and startTime are all
                        // non-zero, and EditActivity is opened from its callback; otherwise
                        // SelTimeActivity is opened.
                        UserTool.addNewEvent(SPUtils.getData("phone", "123"), callBack = {
                            startActivity<EditActivity>()
                        })

                    } else {
                        startActivity<SelTimeActivity>()
                    }
                }
            }
        } else {
            chatView?.let {
                it.destory()
                chatView = null
            }
        }
    }


    /**
     * The content text is built by five setSpannableString calls. The two bracketed titles get a
     * click action that opens Web2Activity with a URL read from the stored "privacy_agreement" or
     * "user_agreement" value.
     */
    private fun showDialog() {
        val mAppName = resources.getString(R.string.app_name)
        CustomDialog(this, R.layout.dialog_first_privacy, { dialog ->
            val tv_title = dialog.findViewById<TextView>(R.id.tv_title)
            val tv_content = dialog.findViewById<TextView>(R.id.tv_content)
            val tv_ok = dialog.findViewById<TextView>(R.id.tv_ok)
            val tv_cancel = dialog.findViewById<TextView>(R.id.tv_cancel)
            tv_title.text = "感谢您使用$mAppName"
            tv_content.setSpannableString("《隐私政策》", "#FE5485") {
                startActivity<Web2Activity>(
                    Web2Activity.ExtraKeys.urlKey to SPUtils.getData(
                        "privacy_agreement",
                        "",
                        "key"
                    )
                )
            }
            tv_content.setSpannableString("和", "#303030")
            tv_content.setSpannableString("《用户协议》", "#FE5485") {
                startActivity<Web2Activity>(
                    Web2Activity.ExtraKeys.urlKey to SPUtils.getData(
                        "user_agreement",
                        "",
                        "key"
                    )
                )
            }
            tv_content.setSpannableString("的所有条款。授权存储信息、设备权限、其他权限包括：", "#303030")

            tv_ok.clickWithTrigger {
                // Accepting initialises the analytics SDK, stores "first" as 1 so the dialog is
                // not shown again, and opens tab 0. It then starts a mobile-number prefetch whose
                // outcome is kept in MyApp.mobileVerified; if quickLogin is null the prefetch is
                // skipped.
                UMConfigure.init(this@MainActivity, UMConfigure.DEVICE_TYPE_PHONE, "")
                SPUtils.putData("first", 1, "key")
                selectFragment(0)

                val preMobileListener: QuickLoginPreMobileListener =
                    object : QuickLoginPreMobileListener() {
                        override fun onGetMobileNumberSuccess(
                            YDToken: String,
                            mobileNumber: String
                        ) {
                            MyApp.instance.mobileVerified = true
                        }

                        override fun onGetMobileNumberError(YDToken: String, msg: String) {
                            MyApp.instance.mobileVerified = false
                        }
                    }
                MyApp.instance.quickLogin?.prefetchMobileNumber(preMobileListener)

                dialog.dismiss()
            }
            tv_cancel.clickWithTrigger {
                // Declining still opens tab 0 but leaves "first" at 0, so the dialog returns on
                // the next initData unless onResume has since found a token and set it.
                selectFragment(0)
                dialog.dismiss()
            }
        }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the current fragment; a tab removed by selectFragment does not
        // receive them.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private var lastBackPressTime: Long = 0
    // Closes the app only on a second back press within one second
    override fun onBackPressed() {
        // Example: a press at 5000 ms with the last press at 0 shows the toast and stores 5000;
        // another press at 5600 is within 1000 ms and clears all activities.
        if (System.currentTimeMillis() - lastBackPressTime > 1000) {
            SPUtils.toastShortCenter("再次点击关闭应用")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            ActiivtyStack.getScreenManager().clearAllActivity()
        }
    }

    // Key events go to the money fragment while it is shown
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Returns false without calling super, so while the money tab is current the activity's
        // default handling does not run for any key.
        if (currentFragment != null && currentFragment == moneyFragment) {
            currentFragment!!.onBackKey(keyCode, event)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        currentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override fun onResume() {
        super.onResume()
        // Re-shows the chat view when returning on tab 0 and repeats the network check. It starts
        // the drink-water task when "main_hsdk" is stored. If a token exists but "first" is still
        // 0, it marks the dialog accepted and initialises analytics, as the ok button does.
        if (selectedIndex == 0) {
            chatView?.show()
        }
        val network = NetTool.isNetworkAvailable(this)
        if (!network) {
            ActiivtyStack.getScreenManager().clearAllActivity()
            startActivity<EmptyActivity>()
        }
        val number: String = SPUtils.getData("main_hsdk", "", "key")
        if (!number.isNullOrEmpty()) {
            NetTool.startDrinkWater(this)
        }
        val token = SPUtils.getData("token", "")
        if (!token.isNullOrEmpty() && SPUtils.getData("first", 0, "key") == 0) {
            SPUtils.putData("first", 1, "key")
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")
        }
        NetTool.goLogin(this)
    }

    companion object {
        /**
         * Intent extra names read in initData: a boolean that opens the login page and an int tab
         * index.
         */
        var keyToLogin = "key_to_login"

        var keyToItem = "key_to_item"
    }
}
