package cn.calnolor.pink.net

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/** A round "记录" button floating over the bottom right of the activity's content. */
class ChatView(private val activity: Activity) : TextView(activity) {
    init {
        text = "记录"
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#FC928E"))
        }
    }

    /** Adds the button to android.R.id.content once; later calls only make it visible. */
    fun show() {
        if (parent == null) {
            val size = (56 * resources.displayMetrics.density).toInt()
            val margin = (16 * resources.displayMetrics.density).toInt()
            val params = FrameLayout.LayoutParams(size, size, Gravity.END or Gravity.BOTTOM)
            params.setMargins(margin, margin, margin, margin * 6)
            activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(this, params)
        }
        visibility = VISIBLE
    }

    /** Removes the button from the content view. */
    fun destory() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
