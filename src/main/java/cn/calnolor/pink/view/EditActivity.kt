/*
 * Lists the stored phone's events as month cards, each holding a grid of day cells the user can
 * toggle, and writes the events back on save. initData builds the card adapter, wires the save
 * button, then calls loadEvents to fill the list. For each card, setMonth builds the day grid, and
 * a tap on a day edits that event's selDay and puts the event back into events at the card's
 * position. Nothing is stored until save is tapped.
 */
package cn.calnolor.pink.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.ListAdapter
import cn.calnolor.pink.R
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.manager.EventModelManager
import cn.calnolor.pink.model.EventModel
import cn.calnolor.pink.tool.RecyclerViewTool
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.clickWithTrigger
import kotlinx.android.synthetic.main.activity_days.*

class EditActivity : BaseActivity() {

    lateinit var adapter: ListAdapter<EventModel>
    // loadEvents replaces this list, and the handlers read the property, so they see the loaded
    // list.
    var events = mutableListOf<EventModel>()

    override fun initData() {
        super.initData()
        adapter = ListAdapter(this, R.layout.item_month, events) { view, p, t ->
            val tv = view.findViewById<TextView>(R.id.tv_date_m)
            val rvDay = view.findViewById<RecyclerView>(R.id.rv_days)
            tv.text = t.month
            setMonth(rvDay, t, p)
        }
        RecyclerViewTool.setAdapterRv1(adapter, this, findViewById(R.id.rv_data_time))
        // Every event is updated, even ones whose days were never toggled.
        tv_add_event.clickWithTrigger {
            for (i in 0 until events.size) {
                EventModelManager().update( events[i])
            }
            SPUtils.toastLong("保存成功")
        }

        // Must follow the adapter assignment, since loadEvents calls setItems on the lateinit
        // adapter.
        loadEvents()
    }

    fun loadEvents() {
        val phone = SPUtils.getData("phone", "123")
        events = EventModelManager().queryAll_phone2(phone)
        adapter.setItems(events)

    }


    fun setMonth(rv: RecyclerView, event: EventModel, p: Int) {
        val adapterRvDay: ListAdapter<Int>
        // The bind and click lambdas both capture this, so a list created on the first tap is
        // reused by later taps.
        var selDay = event.selDay
        adapterRvDay = ListAdapter(this, R.layout.item_days, arrayListOf()) { view, p0, t ->
            val tvDay = view.findViewById<TextView>(R.id.tv_day)
            if (t == 0) {
                tvDay.visibility = View.INVISIBLE
            } else {
                tvDay.visibility = View.VISIBLE
            }
            tvDay.text = t.toString()
            // Cleared first because recycled views may carry another cell's selection.
            tvDay.isSelected = false
            if (null != selDay)
                for (index in 0 until selDay!!.size) {
                    if (selDay!![index] == t.toString()) {
                        tvDay.isSelected = true
                        break
                    }
                }
            tvDay.clickWithTrigger {
                tvDay.isSelected = !tvDay.isSelected
                if (selDay == null) {
                    selDay = mutableListOf()
                }
                if (tvDay.isSelected) {
                    selDay!!.add(t.toString())
                } else {
                    selDay!!.remove(t.toString())
                }
                event.selDay = selDay
                // p is the card position from the outer binder.
                events[p] = event
            }
        }
        RecyclerViewTool.setAdapterRv3(adapterRvDay, this, rv, 7)
        val numDays = event.numDays
        val num2Days = event.num2Days
        // the first num2Days cells are zeros, shown as hidden placeholders
        val lists = MutableList(num2Days + numDays) {

            // For num2Days = 3 and numDays = 30 there are 33 cells: 0, 0, 0, then index 3 gives 3
            // - 3 + 1 = 1, up to index 32 giving 30.
            if (it < num2Days) {
                return@MutableList 0
            } else {
                return@MutableList it - num2Days + 1
            }
        }
        adapterRvDay.setItems(lists)
    }

    override fun getLayoutId() = R.layout.activity_days
}
