/*
 * Posts the product id as the visit type off the main thread. callback runs on the main thread
 * after a reply; on failure the error is logged and callback is skipped.
 */
package cn.calnolor.pink.tool

import cn.calnolor.pink.net.NetworkObserver
import cn.calnolor.pink.net.RetrofitUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Records a visit of a product, then calls callback.
 */
class ProductTool(private val callback: () -> Unit) {
    fun postUV(id: Int) {
        RetrofitUtil.retrofitService.postUv(id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NetworkObserver(next = { callback() }, error = { SPUtils.logE(it) }))
    }
}
