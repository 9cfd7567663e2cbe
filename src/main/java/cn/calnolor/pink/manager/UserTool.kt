package cn.calnolor.pink.manager

import android.os.Handler
import android.os.Looper
import cn.calnolor.pink.model.EventModel
import cn.calnolor.pink.model.UserModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object UserTool {

    /** UserModelManager.insert drops the user when the phone is already stored. */
    fun addNewUser(phone: String) {
        UserModelManager().insert(UserModel().apply { this.phone = phone })
    }

    /**
     * Makes sure this month's EventModel exists for the phone, then calls callBack on the main
     * thread. monthTime is the first day of the month at local midnight in epoch seconds, like
     * UserModel.startTime. Weeks start on Sunday.
     */
    fun addNewEvent(phone: String, callBack: () -> Unit) {
        Thread {
            val manager = EventModelManager()
            val month = dayStart(System.currentTimeMillis()).apply { set(Calendar.DAY_OF_MONTH, 1) }
            val monthTime = month.timeInMillis / 1000
            if (manager.queryAll_phone(phone).none { it.monthTime == monthTime }) {
                manager.insert(
                    EventModel(
                        null, phone, monthTime,
                        SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.time),
                        month.getActualMaximum(Calendar.DAY_OF_MONTH),
                        month.get(Calendar.DAY_OF_WEEK) - 1,
                        periodDays(UserModelManager().query(phone), month)
                    )
                )
                // insert stores on its own thread: wait until the row can be read back.
                while (manager.queryAll_phone(phone).none { it.monthTime == monthTime }) {
                    Thread.sleep(10)
                }
            }
            Handler(Looper.getMainLooper()).post { callBack() }
        }.start()
    }

    /**
     * The days of the month (as "1".."31") that fall in a period: a cycle of jqTime period days
     * and jqjgTime other days, counted in calendar days from the day of startTime (seconds).
     */
    private fun periodDays(user: UserModel?, month: Calendar): MutableList<String> {
        val days = mutableListOf<String>()
        if (user == null || user.jqTime == 0 || user.jqjgTime == 0) return days
        val startTime = user.startTime?.toLongOrNull() ?: return days
        val start = dayStart(startTime * 1000).timeInMillis
        val cycle = user.jqTime + user.jqjgTime
        val day = month.clone() as Calendar
        for (d in 1..month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            day.set(Calendar.DAY_OF_MONTH, d)
            // Rounded, so a 23 or 25 hour day still counts as one.
            val diff = Math.round((day.timeInMillis - start) / 86_400_000.0)
            if (diff >= 0 && diff % cycle < user.jqTime) days.add(d.toString())
        }
        return days
    }

    private fun dayStart(ms: Long): Calendar = Calendar.getInstance().apply {
        timeInMillis = ms
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
