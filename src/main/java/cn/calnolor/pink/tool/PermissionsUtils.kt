package cn.calnolor.pink.tool

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionsUtils {
    /** True when all perms are granted; otherwise requests the missing ones and returns false. */
    fun checkPermissions(activity: Activity, vararg perms: String): Boolean {
        val missing = perms.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 100)
        return false
    }
}
