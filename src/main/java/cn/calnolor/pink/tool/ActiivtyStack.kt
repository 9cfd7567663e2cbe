package cn.calnolor.pink.tool

import android.app.Activity

/** The open activities, registered by BaseActivity, so that all can be finished at once. */
object ActiivtyStack {
    private val activities = mutableListOf<Activity>()

    fun getScreenManager() = this

    fun pushActivity(activity: Activity) {
        activities.add(activity)
    }

    fun popActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun clearAllActivity() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}
