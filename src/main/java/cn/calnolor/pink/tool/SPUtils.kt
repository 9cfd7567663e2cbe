package cn.calnolor.pink.tool

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import cn.calnolor.pink.app.MyApp

/**
 * Preferences in two files, the default "data" and "key", plus toasts and logging.
 */
object SPUtils {
    private fun prefs(file: String): SharedPreferences =
        MyApp.instance.getSharedPreferences(file, Context.MODE_PRIVATE)

    /** The stored type follows the default: Int, Long, otherwise String. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getData(key: String, default: T, file: String = "data"): T {
        val sp = prefs(file)
        return when (default) {
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            else -> sp.getString(key, default as String?)
        } as T
    }

    /** A null value removes the key. */
    fun putData(key: String, value: Any?, file: String = "data") {
        val editor = prefs(file).edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    fun toastShort(msg: String?) {
        Toast.makeText(MyApp.instance, msg, Toast.LENGTH_SHORT).show()
    }

    /** Takes a text or an error; an error shows its message. */
    fun toastLong(msg: Any?) {
        Toast.makeText(MyApp.instance, (msg as? Throwable)?.message ?: msg?.toString(), Toast.LENGTH_LONG).show()
    }

    fun toastShortCenter(msg: String?) {
        val toast = Toast.makeText(MyApp.instance, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun logE(msg: Any?) {
        Log.e("pink", msg.toString(), msg as? Throwable)
    }
}
