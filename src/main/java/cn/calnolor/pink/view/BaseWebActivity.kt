package cn.calnolor.pink.view

import android.webkit.WebView
import android.webkit.WebViewClient
import cn.calnolor.pink.R
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.tool.clickWithTrigger
import kotlinx.android.synthetic.main.activity_web.*

/** Loads [url] with JavaScript on; links open in this WebView, inside the app. */
fun WebView.openInApp(url: String?) {
    settings.javaScriptEnabled = true
    webViewClient = WebViewClient()
    loadUrl(url ?: "")
}

/**
 * The screen WebActivity, Web2Activity and Web3Activity share: a WebView of the url extra under
 * [urlKey], below a bar (back, title) that stays hidden unless the subclass shows it.
 */
abstract class BaseWebActivity(private val urlKey: String) : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_web

    override fun initData() {
        super.initData()
        tv_back.clickWithTrigger { finish() }
        wv_web.openInApp(intent.getStringExtra(urlKey))
    }
}
