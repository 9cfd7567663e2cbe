/*
 * Drives a profile screen: it fills a product grid from the server, shows wallet figures and the
 * stored name and avatar, and lets the user pick cycle and period lengths and a birthday, which
 * are saved through UserModelManager. initData wires the views once. onResume and onHiddenChanged
 * call getMoney to refresh the wallet and profile whenever the screen becomes visible while a
 * phone is stored. The phone field is read again from SPUtils before each refresh, and both
 * dialogs read the phone themselves, so local records follow the current login. Several blocks are
 * shown or hidden by values read from SPUtils with the "key" argument.
 */
package cn.calnolor.pink.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.base.BaseFragment
import app.ui.base.ListAdapter
import app.ui.base.dialog.BaseDialog

import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.bean.ProductBean
import cn.calnolor.pink.bean.WalletBean
import cn.calnolor.pink.manager.UserModelManager
import cn.calnolor.pink.model.UserModel
import cn.calnolor.pink.net.ApiObserver
import cn.calnolor.pink.net.NetTool
import cn.calnolor.pink.net.RetrofitUtil
import cn.calnolor.pink.self_view.WheelView
import cn.calnolor.pink.tool.GetPhoneTool
import cn.calnolor.pink.tool.ProductTool
import cn.calnolor.pink.tool.RecyclerViewTool
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.TimeTool
import cn.calnolor.pink.tool.clickWithTrigger
import cn.calnolor.pink.tool.loadCircleImage
import cn.calnolor.pink.tool.loadRoundCornerImage
import cn.calnolor.pink.tool.csj.BannerTool
import cn.calnolor.pink.tool.csj.DrawTool
import cn.calnolor.pink.tool.csj.FeedTool
import cn.calnolor.pink.tool.time.TimeWheelView

import com.umeng.analytics.AnalyticsConfig

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class MeFragment : BaseFragment() {
    /**
     * Stored login phone; empty means logged out. It is reassigned in initData, getMoney,
     * onHiddenChanged and onResume, so a change is seen only when one of these next runs.
     */
    var phone:String = ""//手机号



    override fun initData() {


        phone = SPUtils.getData("phone","")
        loadProductList()

        // Defaults to 1, so when nothing is stored the banner, the feed and the me_1 entry are
        // shown. Any other value hides me_1, though its click listener below is still attached.
        val csj_switch:Int = SPUtils.getData("csj_switch",1,"key")
        if(csj_switch ==1){
        BannerTool.setBanner(requireView().findViewById(R.id.express_container33),baseActivity,0,0)
            FeedTool.setFeedRecycler(requireView().findViewById(R.id.express_container32),baseActivity)//信息流
            requireView().findViewById<LinearLayout>(R.id.me_1).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.me_1).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.me_1).clickWithTrigger {
            DrawTool.startDraw(baseActivity)
        }

        //客服
            requireView().findViewById<RelativeLayout>(R.id.me_2).clickWithTrigger {
                // Read on each click rather than once, so a value stored later is used. An empty
                // value does nothing. The page loads in the embedded WebView, whose client is set
                // further down in this same initData run.
                val customer_service = SPUtils.getData("customer_service","","key")
                if(!customer_service.isNullOrEmpty()){
                    val mWebView: WebView = requireView().findViewById(R.id.webView)
                    mWebView.loadUrl(customer_service)
                }
            }

        requireView().findViewById<RelativeLayout>(R.id.me_6).clickWithTrigger {
            showDialogEndTime()
        }
        requireView().findViewById<RelativeLayout>(R.id.me_7).clickWithTrigger {
            showDialogBirthdayTime()
        }


        requireView().findViewById<TextView>(R.id.me_4).clickWithTrigger {
            baseActivity.startActivity<SettingActivity>()
        }
            val mWebView: WebView = requireView().findViewById(R.id.webView)
            val mWebSettings: WebSettings = mWebView.settings
            // JavaScript is enabled for whatever page the customer service link loads.
            mWebSettings.javaScriptEnabled = true


        mWebView.webViewClient = object : WebViewClient() {
                // The "http" prefix also matches https, so both load in the WebView. Other
                // schemes, such as tel: or an app scheme, go to ACTION_VIEW and are not loaded
                // here; one that no installed app handles is dropped.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Non-http links are handed to the system

                    if (!url.startsWith("http")) {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                        return true
                    }

                    // For http and https the default returns false, so the WebView loads those
                    // pages itself.
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            val main_flzx = SPUtils.getData("main_flzx", "", "key")
        // The ll_11 wallet entry is visible only when main_flzx is non-empty. The click listener
        // below is attached either way.
        if(main_flzx.isNullOrEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.ll_11).visibility = View.GONE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.ll_11).visibility = View.VISIBLE
        }

        requireView().findViewById<RelativeLayout>(R.id.ll_11).clickWithTrigger {
           baseActivity.startActivity<WalletActivity>()
       }

        val main_qiandao = SPUtils.getData("main_qiandao", "", "key")
        // The sign-in listener is attached only in the non-empty branch, so a hidden button never
        // gets one.
        if(main_qiandao.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.tv_qd).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tv_qd).visibility = View.VISIBLE
            //qiandao
            requireView().findViewById<TextView>(R.id.tv_qd).clickWithTrigger {
                NetTool.postDailySign(baseActivity)
            }
        }





    }



    // Load errors are ignored
    object ErrorConsumer : Consumer<Throwable> {
        /**
         * Passed as onError in loadProductList, so a failed request leaves ll_product12 with its
         * current visibility.
         */
        override fun accept(throwable: Throwable) {
        }
    }


    /**
     * The adapter is built over an empty list and attached first, so the grid exists before the
     * request returns; the response then fills it.
     */
    fun loadProductList() {
        var products:MutableList<ProductBean.DataBean> = mutableListOf()
        // Each cell shows the title, a rounded image and the introduction. A tap without a stored
        // token opens the phone login pager instead of the product.
        val adapter = ListAdapter<ProductBean.DataBean>(baseActivity, R.layout.run_linear_column2, products) { view, position, item ->

                val img: ImageView = view.findViewById(R.id.iv1)
                val tv1: TextView = view.findViewById(R.id.tv1)
                val tv2: TextView = view.findViewById(R.id.tv2)

                tv1.text = item.title

                val image:String = item.img
                img.loadRoundCornerImage(image)
                tv2.text = item.introduce
                view.clickWithTrigger {

                    val token = SPUtils.getData("token", "")
                    if (token.isNullOrEmpty()) {
                        GetPhoneTool().initPhonePager(baseActivity)
                    } else {
                        // With a token, postUV is sent for item.id with an empty callback.
                        // ProductsActivity and Web3Activity are then started in that order, so the
                        // web page opens on top of the product list.
                        ProductTool {

                        }.postUV(item.id)
                        baseActivity.startActivity<ProductsActivity>()
                        baseActivity.startActivity<Web3Activity>(Web3Activity.urlKey to item.url, Web3Activity.titleKey to item.title)
                    }

                }
        }
        val rv3: RecyclerView = requireView().findViewById(R.id.rv_pro12)
        RecyclerViewTool.setAdapterRv3(adapter, baseActivity, rv3,2)


        val channel = AnalyticsConfig.getChannel(MyApp.instance)
        // The request carries the package name, the analytics channel from AnalyticsConfig and the
        // app version name.
        RetrofitUtil.getRetrofitService().getProductList("cn.calnolor.pink", channel,MyApp.instance.getVersionName(MyApp.instance))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only msg "ok" with a non-empty data list shows the section. Any other msg, or a
                // null or empty list, hides it.
                if (it.msg == "ok") {
                    val aList = it.data
                    if (aList != null && aList.size > 0) {

                        val ll: LinearLayout = requireView().findViewById(R.id.ll_product12)
                        ll.visibility = View.VISIBLE
                        products.clear()
                        // At most eight items are kept. With 12 returned, indexes 0..7 are copied;
                        // with 5, the returned list itself is used.
                        if (aList.size > 8) {
                            for (i in 0..7) {
                                products.add(aList[i])
                            }
                        } else {
                            products = aList
                        }
                        adapter.setItems(products)
                        val more: TextView = requireView().findViewById(R.id.tv_more12)
                        // More opens the full ProductsActivity and uses the same token check as a
                        // cell tap.
                        more.clickWithTrigger {
                            val token = SPUtils.getData("token", "")
                            if (token.isNullOrEmpty()) {
                                GetPhoneTool().initPhonePager(baseActivity)
                            } else {
                                baseActivity.startActivity<ProductsActivity>()
                            }
                        }
                    } else {
                        val ll: LinearLayout = requireView().findViewById(R.id.ll_product12)
                        ll.visibility = View.GONE
                    }
                } else {
                    val ll: LinearLayout = requireView().findViewById(R.id.ll_product12)
                    ll.visibility = View.GONE
                }
            }, ErrorConsumer)


    }
    /**
     * The wallet request runs asynchronously. The name, avatar and cycle text below come from
     * local storage and are set before the response arrives.
     */
    fun getMoney(){

        phone = SPUtils.getData("phone","")

        RetrofitUtil.getRetrofitService().getWalletInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApiObserver<WalletBean>({
                    // On "ok", tgold, total and cashBalance fill tv_m1, tv_m2 and tv_m3. Any other
                    // msg is toasted, and request errors are toasted through ApiObserver's second
                    // lambda.
                    if (it.msg == "ok") {
                        val data = it.data
                       requireView().findViewById<TextView>(R.id.tv_m1)
                               .text = data.tgold.toString()
                      requireView().findViewById<TextView>(R.id.tv_m2)
                               .text = data.total.toString()
                      requireView().findViewById<TextView>(R.id.tv_m3)
                               .text = data.cashBalance.toString()

                    } else {
                        SPUtils.toastLong(it.msg)
                    }


            },{ SPUtils.toastLong(it) }))


        // Replaces indexes 3 to 6 with four stars, so 13812345678 becomes 138****5678.
        val hiddenPhone = phone.replaceRange(3,7, "****")

    // Name stored under phone plus "new_name", with the phone passed as the default.
    val user_name =SPUtils.getData(phone+"new_name",phone,"key")

        // Avatar path stored under phone plus "head", with an empty default, then loaded as a
        // circle image below.
        val head_img =SPUtils.getData(phone+"head","","key")

        val tv_name:TextView =requireView().findViewById(R.id.tv_name)
        if(user_name.isNullOrEmpty()){
            tv_name.text = hiddenPhone
        }else{
            tv_name.text = user_name
        }

        requireView().findViewById<ImageView>(R.id.iv_head).loadCircleImage(head_img)

        val userPhone = UserModelManager().query(phone)

        // The cycle text is set only when a local record exists for this phone; otherwise tv_me_6
        // keeps its current text.
        if(userPhone!=null){
            val me_6 =requireView().findViewById<TextView>(R.id.tv_me_6)
            // Interval days come first, then period days, the same order showDialogEndTime writes.
            me_6.text=userPhone.jqjgTime.toString()+"天, "+userPhone.jqTime.toString()+"天"

        }
    }
    /**
     * Opens a date wheel and, on confirm, shows the chosen day and saves it as the birthday on the
     * phone's local record.
     */
    fun showDialogBirthdayTime() {
        BaseDialog(baseActivity, R.layout.dialog_time_wheel2) { dialog ->
            val tv_title:TextView =dialog.findViewById(R.id.tv_name1)
            val iv_close:ImageView =dialog.findViewById(R.id.iv_close)
            val iv_confirm:ImageView =dialog.findViewById(R.id.iv_confirm)

            val twv_time:TimeWheelView =dialog.findViewById(R.id.spa2)


            // The current time is passed as whole seconds, not milliseconds, in a decimal string.
            val timestamp = System.currentTimeMillis()/1000
            val time = timestamp.toString()
            // setAllTimeYear receives 50, and setIsDate(true) is set after the current time.
            twv_time.setAllTimeYear(50)
            twv_time.setCurrentTime(time)
            twv_time.setIsDate(true)

            tv_title.text = "选择生日"

            iv_close.clickWithTrigger {
                dialog.dismiss()
            }
            iv_confirm.clickWithTrigger {

                // Falls back to "123" when no phone is stored, so a record is still keyed by a
                // non-empty value.
                val phone = SPUtils.getData("phone","123")
                val userPhone = UserModelManager().query(phone)
                val model = userPhone ?: UserModel()

                val centerTime =  twv_time.getCenterTime()

                // The wheel's center text is parsed with the pattern yyyy年MM月dd日 and formatted
                // again as yyyy-MM-dd for display, so 1995年03月08日 shows as 1995-03-08.
                val birthday = TimeTool().getTimestamp(centerTime,"yyyy年MM月dd日")

                val birthdayText = TimeTool().timestampToTime2(birthday,"yyyy-MM-dd")

                requireView().findViewById<TextView>(R.id.tv_me_7).text = birthdayText
                model.birthday = birthday!!.toLong()

               // A model without a phone is treated as new: the phone is set and the model
               // inserted. A record found by query is updated in place.
               if(model.phone.isNullOrEmpty()){
                    model.phone = phone
                   UserModelManager().insert(model)
                }else{
                   UserModelManager().update(model)
                }

                dialog.dismiss()
            }
        }.show()
    }
    /**
     * Two wheels offer a cycle length of 16 to 31 days and a period length of 2 to 10 days. Labels
     * carry 天 and are turned back into ints on confirm.
     */
    fun showDialogEndTime() {
        BaseDialog(baseActivity, R.layout.dialog_wheel2) { dialog ->

            val iv_close: ImageView = dialog.findViewById(R.id.iv_close)
            val iv_confirm: ImageView = dialog.findViewById(R.id.iv_confirm)
            val wv_data1: WheelView = dialog.findViewById(R.id.ww1)
            val wv_data2: WheelView = dialog.findViewById(R.id.ww2)

            // Line color 0 is passed to both wheels, and the text color is set from the same hex
            // string.
            wv_data1.setLineColor(0)
            wv_data1.setTextColor(Color.parseColor("#FC928E"))
            wv_data2.setLineColor(0)
            wv_data2.setTextColor(Color.parseColor("#FC928E"))

            for (i in 16..31) {
                wv_data1.addItem("$i" + "天")
            }

            for (i in 2..10) {
                wv_data2.addItem("$i" + "天")

            }

            iv_confirm.clickWithTrigger {

                // Removing 天 turns "28天" into 28. The label format has to match the addItem loops,
                // or toInt throws.
                val cycleDays = wv_data1.getCenterItem().toString().replace("天", "").toInt()
                val periodDays = wv_data2.getCenterItem().toString().replace("天", "").toInt()

                val phone = SPUtils.getData("phone", "123")
                val userPhone = UserModelManager().query(phone)
                val model = userPhone ?: UserModel()
                // jqTime takes the second wheel and jqjgTime the first, the same mapping getMoney
                // reads back.
                model.jqTime = periodDays
                model.jqjgTime = cycleDays

               requireView().findViewById<TextView>(R.id.tv_me_6)
                            .text = cycleDays.toString() + " 天, " + periodDays.toString() + " 天"

                // Same insert-or-update rule as the birthday dialog: a missing phone means a new
                // record.
                if (model.phone.isNullOrEmpty()) {
                    model.phone = phone
                    UserModelManager().insert(model)
                } else {
                    UserModelManager().update(model)
                }
                dialog.dismiss()
            }

            iv_close.clickWithTrigger {
                dialog.dismiss()
            }

        }.show()

    }

    /**
     * Showing or hiding a fragment through a transaction does not call onResume, so this refreshes
     * when the fragment is shown again. Hiding only rereads phone.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        phone = SPUtils.getData("phone","")
        if(phone.isNotEmpty()){
            if (!hidden) {
                getMoney()
            }
        }

    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun onResume() {
        super.onResume()

        // phone is read again here, so a phone stored after initData is picked up. When logged
        // out, no wallet request is made.
        phone = SPUtils.getData("phone","")
        if(phone.isNotEmpty()){
            getMoney()
        }


    }



}
