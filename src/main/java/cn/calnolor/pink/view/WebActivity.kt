package cn.calnolor.pink.view

import android.view.View
import kotlinx.android.synthetic.main.activity_web.*

/** A web page; with the flag extra true it shows the bar with a back button above the page. */
class WebActivity : BaseWebActivity(ExtraKeys.urlKey) {
    object ExtraKeys {
        const val urlKey = "url"
        const val flagKey = "flag"
    }

    override fun initData() {
        super.initData()
        if (intent.getBooleanExtra(ExtraKeys.flagKey, false)) ll_bar.visibility = View.VISIBLE
    }
}
