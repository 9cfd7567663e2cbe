/*
 * base_url is read from the string resources through MyApp.instance on every access.
 */
package cn.calnolor.pink.net

import cn.calnolor.pink.R
import cn.calnolor.pink.app.MyApp

object Constant {
    val base_url: String
        get() = MyApp.instance.getString(R.string.base_url)
}
