// Stand-in for the Pangle (穿山甲) feed ad service behind FeedTool, which no registry serves:
// there is no ad to show, so the container is emptied and hidden and the caller goes on.
package cn.calnolor.pink.tool.csj

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

object FeedTool {
    fun setFeedRecycler(container: FrameLayout, activity: Activity) {
        container.removeAllViews()
        container.visibility = View.GONE
    }
}
