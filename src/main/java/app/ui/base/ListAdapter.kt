/*
 * Generic RecyclerView adapter that inflates one layout for every row and passes each row's view,
 * position and item to a caller-supplied init lambda. onCreateViewHolder wraps the inflated view
 * in ViewHolder together with init, and onBindViewHolder casts the holder back and calls bind with
 * items[position]. removeItem and setItems change the backing list and then refresh every row.
 */
package app.ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ListAdapter<T : Any>(val context: Context, private val layoutId: Int, private var items: MutableList<T>, private val init: (view: View, position: Int, item: T) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder<T>(private val view: View, private val init: (view: View, position: Int, item: T) -> Unit) : RecyclerView.ViewHolder(view) {
        fun bind(item: T, position: Int) {
            init(view, position, item)
        }
    }

    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    fun setItems(itemsData: MutableList<T>) {
        this.items = itemsData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder<T>).bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolder(view, init)
    }
}
