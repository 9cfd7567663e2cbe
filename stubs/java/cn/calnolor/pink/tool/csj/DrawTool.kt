// Stand-in for the Pangle (穿山甲) draw (full-screen video) ad service behind DrawTool, which no
// registry serves: there is no ad to play, so nothing opens and the caller goes on.
package cn.calnolor.pink.tool.csj

import android.app.Activity

object DrawTool {
    fun startDraw(activity: Activity) {
    }
}
