/*
 * Sets up the web view inside a WebDialog for a MoneyFragment. The class is passed as a function
 * of the dialog, so invoke runs with the dialog's views available. It enables JavaScript and image
 * loading, colours the view from the fragment's resources, and loads a page bundled in the app's
 * assets.
 */
package cn.calnolor.pink.view

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import app.ui.common.dialog.WebDialog
import app.ui.common.fragment.MoneyFragment
import cn.calnolor.pink.R

class MoneyFragmentShowDialog(private val fragment: MoneyFragment): (WebDialog) -> Unit {
    override fun invoke(dialog: WebDialog) {
        val webView = dialog.findViewById<WebView>(R.id.wv_agree)
        //调用JS代码
        webView.settings.javaScriptEnabled = true
        webView.settings.blockNetworkImage = false

        //开启 Android 调用 js
        webView.settings.javaScriptEnabled = true
        webView.setBackgroundColor(fragment.resources.getColor(R.color.base))
        // 支持https和http混合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applied only from API 21 up, where mixedContentMode exists.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.loadUrl("file:///android_asset/demo/data.html")
    }
}
