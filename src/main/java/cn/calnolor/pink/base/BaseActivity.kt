/*
 * Base for activities: onCreate sets the layout from getLayoutId, registers the activity with
 * ActiivtyStack, then calls initData, so initData finds the views already inflated; onDestroy
 * unregisters the activity before the platform teardown.
 */
package cn.calnolor.pink.base

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.calnolor.pink.tool.ActiivtyStack

abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    open fun initData() {
    }

    fun getActivity(): Activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        ActiivtyStack.getScreenManager().pushActivity(this)
        initData()
    }

    override fun onDestroy() {
        ActiivtyStack.getScreenManager().popActivity(this)
        super.onDestroy()
    }
}
