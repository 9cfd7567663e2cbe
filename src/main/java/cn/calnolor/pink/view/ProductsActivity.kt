/*
 * Fills the product list screen. An adapter binds each product row and its tap, RecyclerViewTool
 * attaches it to the recycler, and then one product-list request runs on an IO thread. Its reply
 * reaches the adapter on the main thread. The list starts empty and changes only when the reply's
 * msg is "ok".
 */
package cn.calnolor.pink.view

import app.ui.base.ListAdapter
import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.bean.ProductBean
import cn.calnolor.pink.net.NetworkObserver
import cn.calnolor.pink.net.RetrofitUtil
import cn.calnolor.pink.tool.ProductTool
import cn.calnolor.pink.tool.RecyclerViewTool
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.clickWithTrigger
import cn.calnolor.pink.tool.loadRoundCornerImage
import com.umeng.analytics.AnalyticsConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_products.*
import kotlinx.android.synthetic.main.run_linear_column2.view.*
import org.jetbrains.anko.startActivity

/** The whole product list; a tap counts a UV and opens the product page. */
class ProductsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_products

    override fun initData() {
        super.initData()
        // The binder runs whenever a row is bound, so the click guard is attached again with that
        // row's own item.
        val adapter = ListAdapter<ProductBean.DataBean>(this, R.layout.run_linear_column2, mutableListOf()) { view, _, item ->
            view.iv1.loadRoundCornerImage(item.img)
            view.tv1.text = item.title
            view.tv2.text = item.introduce
            view.clickWithTrigger {
                // ProductTool is built with an empty lambda, and the page is started right after
                // postUV without waiting on it.
                ProductTool { }.postUV(item.id)
                startActivity<Web3Activity>(Web3Activity.urlKey to item.url, Web3Activity.titleKey to item.title)
            }
        }
        RecyclerViewTool.setAdapterRv1(adapter, this, rv_products)
        // The package name, channel and version name go with the request. An "ok" reply with null
        // data empties the list. Any other msg is toasted and leaves the list as it was, and a
        // failure is only logged.
        RetrofitUtil.getRetrofitService().getProductList("cn.calnolor.pink", AnalyticsConfig.getChannel(this), MyApp.instance.getVersionName(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NetworkObserver(next = {
                if (it.msg == "ok") adapter.setItems(it.data ?: mutableListOf()) else SPUtils.toastShort(it.msg)
            }, error = {
                SPUtils.logE(it)
            }))
    }
}
