// Stand-in for the Pangle (穿山甲) banner ad service behind BannerTool, which no registry serves:
// there is no ad to show, so the container is emptied and hidden and the caller goes on.
package cn.calnolor.pink.tool.csj

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

object BannerTool {
    fun setBanner(container: FrameLayout, activity: Activity, width: Int, height: Int) {
        container.removeAllViews()
        container.visibility = View.GONE
    }
}
