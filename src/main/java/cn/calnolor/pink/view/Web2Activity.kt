package cn.calnolor.pink.view

/** A web page alone (the agreements). */
class Web2Activity : BaseWebActivity(ExtraKeys.urlKey) {
    object ExtraKeys {
        const val urlKey = "url"
    }
}
