/*
 * Each method replaces the RecyclerView's layout manager and then its adapter; a null adapter in
 * the last two leaves the list showing nothing.
 */
package cn.calnolor.pink.tool

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Sets a layout manager and the adapter on a RecyclerView. */
object RecyclerViewTool {
    /** Vertical list. */
    fun setAdapterRv1(adapter: RecyclerView.Adapter<*>, context: Context, rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
    }

    /** Horizontal row. */
    fun setAdapterRv2(adapter: RecyclerView.Adapter<*>?, context: Context, rv: RecyclerView) {
        // false keeps the items in start-to-end order rather than reversed.
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = adapter
    }

    /** Grid of spanCount columns. */
    fun setAdapterRv3(adapter: RecyclerView.Adapter<*>?, context: Context, rv: RecyclerView, spanCount: Int) {
        // GridLayoutManager throws when spanCount is below 1.
        rv.layoutManager = GridLayoutManager(context, spanCount)
        rv.adapter = adapter
    }
}
