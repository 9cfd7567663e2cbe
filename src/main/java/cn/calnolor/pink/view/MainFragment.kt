/*
 * Drives a period-tracking home screen: it reads the stored cycle record for the saved phone,
 * works out today's position in the cycle, and draws it into a chart with a matching switch label.
 * initData wires the listeners and creates both list adapters before starting the two network
 * loads whose results fill them. onResume and onHiddenChanged redraw the cycle through
 * updateCycleView, which also refreshes the claim entry and its countdown. periodState, set by
 * updateCycleView, decides what the switch opens. Both date dialogs write a new start time to the
 * user record and then call updateCycleView.
 */
package cn.calnolor.pink.view

import android.app.Activity
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import app.ui.base.ListAdapter
import app.ui.dialog.CommonDialog
import app.ui.dialog.WheelDialog
import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.bean.MainFourBean
import cn.calnolor.pink.bean.ProductBean
import cn.calnolor.pink.manager.UserModelManager
import cn.calnolor.pink.model.UserModel
import cn.calnolor.pink.net.NetTool
import cn.calnolor.pink.net.RetrofitUtil
import cn.calnolor.pink.self_view.PinkChartView
import cn.calnolor.pink.self_view.WheelView
import cn.calnolor.pink.tool.GetPhoneTool
import cn.calnolor.pink.tool.PermissionsUtils
import cn.calnolor.pink.tool.ProductTool
import cn.calnolor.pink.tool.RecyclerViewTool
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.TimeTool
import cn.calnolor.pink.tool.clickWithTrigger
import cn.calnolor.pink.tool.csj.BannerTool
import cn.calnolor.pink.tool.csj.FeedTool
import cn.calnolor.pink.tool.loadDefaultImage
import cn.calnolor.pink.tool.loadRoundCornerImage
import cn.calnolor.pink.tool.time.TimeWheelView
import com.umeng.analytics.AnalyticsConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity

/**
 * Main 姨妈记录界面
 */
class MainFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }
    /**
     * Created in loadProductList, which initData calls before anything dereferences it with !!.
     */
    private var productAdapter: ListAdapter<ProductBean.DataBean>? = null
    /**
     * Created in initData; loadMainData's success handler calls setItems on it with !!, so it must
     * exist before that request returns.
     */
    private var fourAdapter: ListAdapter<MainFourBean.DataBean>? = null
    /**
     * loadMainData replaces this with the response list when the request succeeds.
     */
    private var dataList: MutableList<MainFourBean.DataBean> = ArrayList()  //数据集
    /**
     * 0 until the feed has been attached and 1 after, so onResume attaches it once per fragment
     * instance.
     */
    private var feedShown=0
    //0未输入姨妈期,1姨妈期中,2姨妈期后
    private var periodState=0
    /**
     * Assigned only when setupDomeSection starts a countdown; onDestroyView cancels it.
     */
    private var domeTimer: CountDownTimer? = null

    /**
     * Runs in order: click listeners, the product list and its request, the ad banner when
     * enabled, the status-bar spacer, the header web view, then the entry adapter and its request.
     */
    override fun initData() {
        requireView().findViewById<ImageView>(R.id.iv_tip).clickWithTrigger {
            showTipDialog()
        }

        requireView().findViewById<Switch>(R.id.sw_sel).clickWithTrigger {
            onSwitchClickAction()
        }

        loadProductList()

        //广告
        val showAd=SPUtils.getData("csj_switch",0,"key")
        // The ad banner and initWY run only when the stored flag under "csj_switch" in the "key"
        // store equals 1; with the default 0 neither runs.
        if(showAd==1){
            BannerTool.setBanner(requireView().findViewById<FrameLayout>(R.id.express_container), baseActivity, 0, 0)
            GetPhoneTool().initWY(baseActivity)
        }


        // Sizes the top spacer to the status bar height plus 5 px. The cast needs the spacer's
        // parent to be a LinearLayout, or it throws ClassCastException.
        requireView().findViewById<RelativeLayout>(R.id.rl_topm)!!.layoutParams = (requireView().findViewById<RelativeLayout>(R.id.rl_topm)!!.layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = getStatusBarHeight(baseActivity) + 5
        }

        // JavaScript is enabled and mixed content allowed on API 21 and up before a bundled asset
        // page is loaded into the header web view.
        val wv_dome = requireView().findViewById<WebView>(R.id.wv_dome)
        val webSettings = wv_dome.settings
        webSettings.javaScriptEnabled = true
        wv_dome.settings.blockNetworkImage = false
        wv_dome.settings.javaScriptEnabled = true

        wv_dome.setBackgroundColor(resources.getColor(R.color.base))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_dome.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        wv_dome.loadUrl("file:///android_asset/demo/data.html")

        // Binds each entry from the network list. Items named with "转盘" or "刮刮" show one of two
        // bundled asset pages in the row's web view; every other item shows its image.
        fourAdapter = ListAdapter<MainFourBean.DataBean>(
            baseActivity,
            R.layout.item_four,
            dataList
        ) { view, position, item ->
            val iv_dome=view.findViewById<ImageView>(R.id.iv_dome)
            val wv_dome=view.findViewById<WebView>(R.id.wv_dome)
            // The checks run in order, so a name containing both substrings gets the "转盘" page.
            if(item.activity_name.contains("转盘")){
                wv_dome.visibility=View.VISIBLE
                val webSettings = wv_dome.settings
                webSettings.javaScriptEnabled = true
                wv_dome.settings.blockNetworkImage = false
                wv_dome.settings.javaScriptEnabled = true

                wv_dome.setBackgroundColor(resources.getColor(R.color.base))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    wv_dome.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                wv_dome.loadUrl("file:///android_asset/demo3/data.html")
            }else if(item.activity_name.contains("刮刮")){
                wv_dome.visibility=View.VISIBLE
                val webSettings = wv_dome.settings
                webSettings.javaScriptEnabled = true
                wv_dome.settings.blockNetworkImage = false
                wv_dome.settings.javaScriptEnabled = true

                wv_dome.setBackgroundColor(resources.getColor(R.color.base))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    wv_dome.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                wv_dome.loadUrl("file:///android_asset/demo4/data.html")
            }else{
                // Rows are recycled, so this branch must hide the web view, or a page shown for an
                // earlier item would stay visible.
                wv_dome.visibility=View.GONE
                iv_dome.loadDefaultImage(item.img_src)
            }
            iv_dome.clickWithTrigger {
                // An empty saved token opens the phone login pager instead of the activity.
                val token=SPUtils.getData("token", "")
                if(token.isEmpty()){
                    GetPhoneTool().initPhonePager(baseActivity)
                }else{
                    val phone=SPUtils.getData("phone", "")
                    // The target URL is h5_url with the saved phone and token appended as query
                    // parameters, and the second extra is passed as true. postUv then reports the
                    // item id.
                    val token=SPUtils.getData("token", "")
                    //跳转到活动
                    baseActivity.startActivity<WebActivity>(WebActivity.ExtraKeys.urlKey to item.h5_url+"?phone="+phone+"&token="+token, WebActivity.ExtraKeys.flagKey to true)

                    NetTool.postUv(item.id)
                }
            }

        }
        // Attaches the entry adapter to the entry list; it holds nothing until loadMainData
        // returns.
        RecyclerViewTool.setAdapterRv2(
            fourAdapter,
            baseActivity,
            requireView().findViewById(R.id.rv_d)  //recyclerview
        )

        // The entry request starts only after fourAdapter exists, because its success handler
        // dereferences the adapter.
        loadMainData()
    }

    /**
     * 刷新周期数据
     */
    fun updateCycleView(){


        //处理领取入口
        setupDomeSection()

        // The record is looked up by the saved phone, with "123" as the key when none is saved.
        val phone =
            SPUtils.getData("phone", "123")
        val myUserModel = UserModelManager().query(phone)

        var daysPre = 0        //预计经期时长
        var daysNowGap = 0      //距离下次时长
        var startTimeInt = 0L  //开始时间
        // With no record, all three values stay 0, which leads to the no-record branch below.
        if (myUserModel != null) {
            daysPre = myUserModel.jqTime
            daysNowGap = myUserModel.jqjgTime
            val startTime = myUserModel.startTime
            startTimeInt = if (!startTime.isNullOrEmpty()) startTime.toLong() else 0L
        }


        // timestampToTime is given milliseconds here, while the cycle math below uses seconds,
        // matching the stored startTime.
        val timeStampNew = System.currentTimeMillis()
        val today = TimeTool().timestampToTime(timeStampNew.toString(), "MM月dd日")
        val todayDate = TimeTool().timestampToTime(timeStampNew.toString(), "yyyy年MM月dd日")
        val weekday = TimeTool().timeToweek(todayDate, "yyyy年MM月dd日")

        val pcv_data = requireView().findViewById<PinkChartView>(R.id.pcv_data)
        val tv_sel = requireView().findViewById<TextView>(R.id.tv_sel)
        val sw_sel = requireView().findViewById<Switch>(R.id.sw_sel)

        // Any zero value means there is no usable record. This check also makes totalCycle
        // positive for the modulo below.
        if (daysPre == 0 || daysNowGap == 0 || startTimeInt == 0L) {
            pcv_data.setTitleText(
                today + " " + weekday, "还没有记录哦", "")
            pcv_data.refreshChart(true)
            periodState=0
            tv_sel.text="大姨妈开始"
        } else {


            //开始时间在现在之后，按没有记录处理
            val nowTime = timeStampNew / 1000
            // A start time in the future is shown the same as no record, and the method returns
            // before the chart gets day data.
            if (startTimeInt > nowTime) {
                pcv_data.setTitleText(
                    today + " " + weekday, "还没有记录哦", "")
                pcv_data.refreshChart(true)
                periodState=0
                tv_sel.text="大姨妈开始"
                return
            }

            // gapCycle counts whole days since the start. Example: daysPre 5, daysNowGap 23, start
            // 30 days ago gives totalCycle 28 and dayCycle 30 % 28 + 1 = 3.
            val gapCycle = ((nowTime - startTimeInt) / (60 * 60 * 24)).toInt()
            val totalCycle = daysPre + daysNowGap
            // dayCycle is 1-based, from 1 to totalCycle; days 1 to daysPre are period days.
            val dayCycle = gapCycle % totalCycle + 1



            //处理结果
            if (dayCycle <= daysPre) {
                //说明还在经期中
                //计算下一个生理期是什么时候
                val nextPeriodTime = (totalCycle - dayCycle + 1) * 60 * 60 * 24 + nowTime
                // Day 1 of the next cycle is totalCycle - dayCycle + 1 days away; with dayCycle 3
                // of 28 that is 26 days from now.
                val timestamp2str = TimeTool().timestampToTime2(nextPeriodTime.toString(), "MM月dd日")
                pcv_data.setTitleText(
                    today + " " + weekday,
                    "经期：第" + dayCycle + "天",
                    "下次生理期：" + timestamp2str
                )
                periodState=1
                tv_sel.text="姨妈走了？"
                sw_sel.isChecked=false
            } else {
                // Days left until the next period; with dayCycle 13 of 28 the text reads 16 days.
                pcv_data.setTitleText(
                    today + " " + weekday,
                    "经期" + (daysPre + daysNowGap - dayCycle + 1) + "天后开启", "")
                periodState=2
                tv_sel.text="大姨妈开始"
                sw_sel.isChecked=true
            }
            pcv_data.refreshChart(true)
            // The chart receives period length, interval and current day after a refresh on both
            // recorded branches.
            pcv_data.setDayData(daysPre, daysNowGap, dayCycle)


        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so it does not keep ticking after the view is gone.
        domeTimer?.cancel()
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // A hidden-then-shown fragment does not get onResume, so the cycle view is redrawn here.
        if (!hidden) {
            updateCycleView()
        }
    }
    override fun onResume() {
        super.onResume()
        //处理圆圈数据
        updateCycleView()

        //展示信息流
        val isShowFeed = SPUtils.getData("csj_switch",0,"key")
        //权限是否勾选
        if (isShowFeed==1&&feedShown == 0
            && PermissionsUtils.checkPermissions(
                baseActivity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // The flag is set before attaching, so the feed is added at most once, and only when
            // the ad flag is 1 and all three permissions are granted.
            feedShown = 1
            FeedTool.setFeedRecycler(requireView().findViewById<FrameLayout>(R.id.express_container123), baseActivity)
        }
    }
    /**
     * 加载中间四个按钮的数据
     */
    fun loadMainData(){

        // The request sends the package name, the analytics channel, the literal "2" and the app
        // signature from MyApp.
        val newPin = AnalyticsConfig.getChannel(baseActivity)
        val sign = MyApp.instance.getSign(MyApp.instance)
        RetrofitUtil.getRetrofitService().getMainFourList("cn.calnolor.pink",newPin,"2",sign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { s ->
                    if (s.msg == "ok") {

                        // Only a response with msg "ok" replaces the entries. Failures and errors
                        // leave the list unchanged, since the error handler is empty.
                        dataList = s.data
                        fourAdapter!!.setItems(s.data)
                    }
                },
                { })

    }
    /**
     * 加载商城
     */
    fun loadProductList() {
        // This local list is handed to the adapter and refilled by the success handler below.
        var dataList: MutableList<ProductBean.DataBean> = arrayListOf()

        productAdapter =
            ListAdapter<ProductBean.DataBean>(
                baseActivity,
                R.layout.item_product,
                dataList
            ) { view, position, item ->

                val img1 = view.findViewById<ImageView>(R.id.img1)
                val img2 = view.findViewById<ImageView>(R.id.img2)
                val tv_title = view.findViewById<TextView>(R.id.tv_title)
                val tv_description = view.findViewById<TextView>(R.id.tv_description)
                tv_title.text = item.title


                img1.loadRoundCornerImage(item.img)
                tv_description.text = item.introduce

                // Tapping the second image removes the bound position from the adapter.
                img2.clickWithTrigger {
                    productAdapter!!.removeItem(position)
                }
                view.clickWithTrigger {
                    val sequence = SPUtils.getData("token","")
                    // Without a saved token the login pager opens; otherwise the item id is
                    // reported through ProductTool.
                    if(sequence.isEmpty()){
                        GetPhoneTool().initPhonePager(baseActivity)
                    }else{
                        ///打开新链接
                        ProductTool{ }.postUV(item.id)
                        // Two activities are started in sequence: ProductsActivity, then
                        // Web3Activity with the item's URL and title.
                        baseActivity.startActivity<ProductsActivity>()
                        baseActivity.startActivity<Web3Activity>(
                            Web3Activity.urlKey to item.url,Web3Activity.titleKey to item.title)
                    }
                }
            }
        RecyclerViewTool.setAdapterRv3(
            productAdapter,
            baseActivity,
            requireView().findViewById(R.id.rv_pro12), 2
        )

        val channel = AnalyticsConfig.getChannel(MyApp.instance)
        // Same package and channel values as the entry request, plus the signature; the error
        // handler is empty.
        RetrofitUtil.getRetrofitService().getProductList("cn.calnolor.pink",channel,MyApp.instance.getSign(MyApp.instance))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.msg == "ok") {
                        //拿到商品列表
                        var products = it.data
                        // A null or empty list hides the product grid, as does a response whose
                        // msg is not "ok".
                        if (products != null && products.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.rv_pro12).visibility=View.VISIBLE

                            dataList.clear()
                            // The grid shows at most six products: a list of 8 copies the first 6,
                            // and a list of 6 or fewer is used as is.
                            if (products.size > 6) {
                                var i = 0
                                while (i < 6) {
                                    dataList.add(products.get(i))
                                    i++
                                }
                            } else {
                                dataList = products
                            }
                            //添加完成
                            productAdapter!!.setItems(dataList)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rv_pro12).visibility=View.GONE

                        }
                    }else{

                        requireView().findViewById<RecyclerView>(R.id.rv_pro12).visibility=View.GONE

                    }

                },
                { })
    }
    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(activity: Activity): Int {
        var result = 0
        // Looks up the framework's "status_bar_height" dimension; if it is missing, 0 is returned
        // and the spacer is just 5 px.
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = activity.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 处理领取倒计时
     */

    fun setupDomeSection(){
        // A non-empty stored URL under "main_zdlq" turns on the claim entry; an empty one hides
        // it.
        val key=SPUtils.getData("main_zdlq", "", "key")
        if(key.isEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.rl_dome).visibility=View.GONE
            //不展示领取入口
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_dome).visibility=View.VISIBLE

            val now=System.currentTimeMillis()/1000
            // Hour and minute come from the current time in seconds through timestampToTime2, and
            // both must parse as integers.
            val hourInt=TimeTool().timestampToTime2(now.toString(),"HH")!!.toInt()
            val minutesInt=TimeTool().timestampToTime2(now.toString(),"mm")!!.toInt()

            // The label changes only from 7:00 through 22:59; outside those hours it keeps its
            // last text.
            if(7<=hourInt&&22>=hourInt){
                //展示倒计时
                if(minutesInt<30){
                    requireView().findViewById<TextView>(R.id.tv_dome).text="立即领取"
                }else{
                    // A countdown starts only when the label still reads the claim text; once it
                    // is ticking the label shows digits, so later calls do not start a second
                    // timer.
                    if(requireView().findViewById<TextView>(R.id.tv_dome).text.toString().trim()
                        =="立即领取"){
                        // The countdown runs to the next full hour. At 14:45:20, needTime is 14
                        // and second is 40, so it lasts 880 seconds.
                        val needTime=59-minutesInt
                        val second=60-TimeTool().timestampToTime2(now.toString(),"ss")!!.toInt()
                        domeTimer = object :CountDownTimer((needTime*60+second)*1000L,1000) {
                            // The view may be gone when the timer fires, so both callbacks check
                            // for it before setting the label; onFinish restores the claim text.
                            override fun onFinish() {
                                //停止了
                                if(view?.findViewById<TextView>(R.id.tv_dome)!=null){
                                    view!!.findViewById<TextView>(R.id.tv_dome).text="立即领取"
                                }
                            }

                            // Remaining milliseconds are split into minutes and seconds, e.g.
                            // 880000 shows as 14:40.
                            override fun onTick(millisUntilFinished: Long) {
                                //  倒计时正在进行中
                                val totalSeconds=millisUntilFinished/1000
                                val minutes=totalSeconds/60
                                val seconds=totalSeconds%60
                                if(view?.findViewById<TextView>(R.id.tv_dome)!=null){
                                    view!!.findViewById<TextView>(R.id.tv_dome).text=
                                        minutes.toString()+":"+seconds
                                }
                            }
                        }.start()
                    }
                }
            }
            //处理点击数据
            requireView().findViewById<TextView>(R.id.tv_dome).clickWithTrigger {
                val token=SPUtils.getData("token", "")
                if(token.isEmpty()){
                    GetPhoneTool().initPhonePager(baseActivity)
                }else{
                    val phone=SPUtils.getData("phone", "")
                    // The stored entry URL gets the saved phone and token as query parameters
                    // before WebActivity opens.
                    val token=SPUtils.getData("token", "")
                    //点击事件
                    //拼接参数
                    val keyUrl=SPUtils.getData("main_zdlq", "", "key")+"?phone="+phone+"&token="+token
                    //跳转活动
                    baseActivity.startActivity<WebActivity>(WebActivity.ExtraKeys.urlKey to keyUrl,WebActivity.ExtraKeys.flagKey to true)
                }
            }
        }
    }

    //展示选择结束时间的对话框
    fun showEndTimeDialog() {
        // Lists today, yesterday and three earlier days; the picked index is the number of days
        // back to the period's end.
        val endTimeDialog = CommonDialog(baseActivity, R.layout.dialog_end_time) { dialog ->
            val tv_cancel = dialog.findViewById<ImageView>(R.id.typeCancel)
            val tv_ok = dialog.findViewById<ImageView>(R.id.typeOk)
            val twv = dialog.findViewById<WheelView>(R.id.wv_books)
            twv.setShowSize(3)
            val typeList = mutableListOf<String>()

            //1. 展示今天、昨天和再往前三天
            val datTmsp
                    = System.currentTimeMillis() / 1000
            // The entries from index 2 on show the date and weekday for i days before now.
            for (i in 0 until  5) {
                if(i==0){
                    val str = "今天"
                    twv.addItem(str)
                    typeList.add(str)
                }else if(i==1){
                    val str = "昨天"
                    twv.addItem(str)
                    typeList.add(str)
                }else{
                    val currentTmsp: Long = datTmsp - i * 60 * 60 * 24
                    val daystr = TimeTool().timestampToTime2(currentTmsp.toString(), "MM月dd日")
                    val week = TimeTool().timestampToweek(currentTmsp.toString())
                    val str = "$daystr  $week"
                    twv.addItem(str)
                    typeList.add(str)
                }
            }
            tv_ok.clickWithTrigger {
                val currentItem =
                    typeList.indexOf(twv.centerItem.toString())
                // The chosen index is recovered by matching the wheel's center text in typeList,
                // so the labels must be distinct.
                val datTmsp: Long = System.currentTimeMillis() / 1000 - currentItem * 60 * 60 * 24
                //拿到对应时间的时间戳
                //拿到数据
                //1. 判断日期是否在以前
                val phone =
                    SPUtils.getData("phone", "123")
                var myUserModel = UserModelManager().query(phone)
                if(myUserModel==null){
                    myUserModel = UserModel()
                }
                // The start is the picked end date minus the period length, e.g. an end of today
                // with jqTime 5 puts it 5 days back.
                val daysPre = myUserModel.jqTime //预计经期时长
                val daysNowGap = myUserModel.jqjgTime //距离下次时长
                //结束日期减去经期时长得到开始日期
                val startTmsp: Long = datTmsp - daysPre * 60 * 60 * 24
                val startTimeInt = myUserModel.startTime.toLong() //开始时间
                // A start later than the stored one is folded into the stored cycle; otherwise it
                // replaces the stored start directly.
                if (startTmsp > startTimeInt) {
                    //周期内调整
                    //计算日期差与时间差
                    val cycleLength = daysPre + daysNowGap
                    val lengTime =
                        TimeTool().getTimeByDateForDays(
                            startTmsp * 1000L,
                            startTimeInt * 1000L
                        )
                    // Example: cycleLength 28 and lengTime 30 give daysIntoCycle 2, moving the
                    // stored start back 26 days.
                    val daysIntoCycle = lengTime % cycleLength
                    val startTimeNew = startTimeInt - (cycleLength - daysIntoCycle) * 60 * 60 * 24
                    myUserModel.startTime = startTimeNew.toString()
                } else {
                    myUserModel.startTime = startTmsp.toString()
                }
                // A record with no phone is new: it gets the saved phone and is inserted, while an
                // existing one is updated.
                if(myUserModel.phone.isNullOrEmpty()){
                    //插入数据
                    myUserModel.phone = phone
                    UserModelManager().insert(myUserModel)
                }else{
                    UserModelManager().update(myUserModel)
                }

                // Redraws with the new record before the dialog closes.
                updateCycleView()
                dialog.dismiss()

            }

            tv_cancel.clickWithTrigger {
                dialog.dismiss()
            }
        }
        endTimeDialog.show()
    }
    //点击了开关
    fun onSwitchClickAction(){
        //未记录时去选择开始时间；经期中选择结束时间；不在经期中选择开始时间
        requireView().findViewById<Switch>(R.id.sw_sel).isChecked=false
        // The switch is unchecked first; updateCycleView sets it again after a save. State 0 opens
        // SelTimeActivity, 1 the end dialog, 2 this start-date wheel.
        if(periodState==0){
            //选择大姨妈开始
            baseActivity.startActivity<SelTimeActivity>()
        }else if(periodState==1){
            showEndTimeDialog()
        }else{
            //未开启
            val startTimeDialog = WheelDialog(
                baseActivity,
                R.layout.dialog_start_time
            ) { dialog ->
                   val tv_cancel = dialog.findViewById<ImageView>(R.id.typeCancel)
                   val tv_ok = dialog.findViewById<ImageView>(R.id.typeOk)
                   // The wheel starts at the current time in seconds and is set to date mode.
                   val twv = dialog.findViewById<TimeWheelView>(R.id.twv_time)
                   twv.setCurrentTime((System.currentTimeMillis()/1000).toString())
                   twv.setIsDate(true)
                    tv_cancel.clickWithTrigger {
                      dialog.dismiss()
                    }

                    tv_ok.clickWithTrigger {
                        val dateStr = twv.centerTime //拿到时间
                        //拿到数据

                        //1. 判断日期是否在以前
                        val phone =
                            SPUtils.getData("phone", "123")
                        var myUserModel = UserModelManager().query(phone)
                        if(myUserModel==null){
                            myUserModel = UserModel()
                        }
                        //拿到对应的时间戳
                        val dateTime=TimeTool().getTimestamp(dateStr,"yyyy年MM月dd日")!!.toLong()
                        // The picked date is parsed with the same "yyyy年MM月dd日" pattern the wheel
                        // returns, then compared with the stored start in seconds.
                        val startTimeInt=myUserModel.startTime.toLong() //开始时间
                        // Same folding rule as the end dialog, except the picked date itself is
                        // treated as the start.
                        if (dateTime > startTimeInt) {
                            //周期内调整
                            //计算日期差与时间差
                            val cycleLength = myUserModel.jqTime + myUserModel.jqjgTime
                            val lengTime =
                                TimeTool().getTimeByDateForDays(
                                    dateTime * 1000L,
                                    startTimeInt * 1000L
                                )
                            val daysIntoCycle = lengTime % cycleLength
                            val startTimeNew = startTimeInt - (cycleLength - daysIntoCycle) * 60 * 60 * 24
                            myUserModel.startTime = startTimeNew.toString()
                        } else {
                            myUserModel.startTime = dateTime.toString()
                        }
                        // Inserts or updates by the same phone rule as the end dialog, then
                        // redraws.
                        if(myUserModel.phone.isNullOrEmpty()){
                            //插入数据
                            myUserModel.phone = phone
                            UserModelManager().insert(myUserModel)
                        }else{
                            UserModelManager().update(myUserModel)
                        }

                        updateCycleView()
                        dialog.dismiss()
                    }
                }
            startTimeDialog.show()
        }
    }

    fun showTipDialog() {
        // Either the type text or the cancel image closes the tip dialog.
        val tipDialog = CommonDialog(baseActivity, R.layout.dialog_tip) { dialog ->
            val tv_type = dialog.findViewById<TextView>(R.id.tv_type)
            val tv_cancel = dialog.findViewById<ImageView>(R.id.typeCancel)

            tv_type.clickWithTrigger {
                dialog.dismiss()
            }

            tv_cancel.clickWithTrigger {
                dialog.dismiss()
            }
        }
        tipDialog.show()
    }
}
