/*
 * Base class for fragments that inflate a layout chosen by the subclass, keep a reference to the
 * host activity, and run data loading once for each created view. onCreateView inflates the layout
 * and then calls initView. onStart calls initData only while loaded is false. onDestroyView clears
 * cache and resets loaded, so initData runs again after the view is recreated.
 */
package app.ui.base

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.calnolor.pink.base.BaseActivity

import kotlin.properties.Delegates

abstract class BaseFragment : Fragment() {
    var baseActivity: BaseActivity by Delegates.notNull()
    var loaded: Boolean = false
    var cache: HashMap<*, *>? = null
    fun loadStatusBarHeight() {
        val resourceId = baseActivity.resources.getIdentifier("status_bar_height",
                "dimen", "android")
        val statusBarHeight = baseActivity.resources.getDimensionPixelSize(resourceId)

    }
    abstract fun getLayoutId(): Int

    open fun onBackKey(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    abstract fun initData()

    open fun initView() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), null)
        // The cast throws if the host context is not a BaseActivity. It must happen before
        // initView so that subclasses can use baseActivity there.
        baseActivity = this.context as BaseActivity
        initView()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
        loaded = false
    }

    fun clearCache() {
        if (cache != null)
            cache?.clear()
    }

    override fun onStart() {
        super.onStart()
        if (loaded) {
            return
        }
        loadStatusBarHeight()
        initData()
        loaded = true
    }

}
