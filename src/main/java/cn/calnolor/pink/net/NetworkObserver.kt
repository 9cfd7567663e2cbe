/*
 * Adapts two lambdas to an RxJava Observer: each item goes to next and a failure goes to error;
 * subscription and completion are ignored.
 */
package cn.calnolor.pink.net

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class NetworkObserver<T : Any>(private val next: (T) -> Unit, private val error: (Throwable) -> Unit) : Observer<T> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: T) = next(t)
    override fun onError(e: Throwable) = error(e)
    override fun onComplete() {}
}
