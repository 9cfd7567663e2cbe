/*
 * Requests the signed-in user's wallet on an IO thread and writes four labelled figures on the
 * main thread. A reply whose msg is not "ok", or a failed request, ends in a long toast and leaves
 * the labels unchanged.
 */
package cn.calnolor.pink.view

import cn.calnolor.pink.R
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.net.NetworkObserver
import cn.calnolor.pink.net.RetrofitUtil
import cn.calnolor.pink.tool.SPUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_wallet.*

/** The wallet figures of the signed-in user. */
class WalletActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_wallet

    override fun initData() {
        super.initData()
        RetrofitUtil.getRetrofitService().getWalletInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NetworkObserver(next = {
                if (it.msg == "ok") {
                    tv_balance.text = "金币余额：${it.data.balance}"
                    tv_tgold.text = "今日金币：${it.data.tgold}"
                    tv_total.text = "累计金币：${it.data.total}"
                    // Only the cash figure carries the 元 unit; the other three are coin counts.
                    tv_cash.text = "现金余额：${it.data.cashBalance}元"
                } else {
                    SPUtils.toastLong(it.msg)
                }
            }, error = {
                SPUtils.toastLong(it)
            }))
    }
}
