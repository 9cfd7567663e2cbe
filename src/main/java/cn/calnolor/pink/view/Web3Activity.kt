package cn.calnolor.pink.view

import android.view.View
import kotlinx.android.synthetic.main.activity_web.*

/** A product page: the bar shows the title extra above the page. */
class Web3Activity : BaseWebActivity(urlKey) {
    companion object {
        const val urlKey = "url"
        const val titleKey = "title"
    }

    override fun initData() {
        super.initData()
        ll_bar.visibility = View.VISIBLE
        tv_title.text = intent.getStringExtra(titleKey)
    }
}
