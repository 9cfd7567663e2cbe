package app.ui.common.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import androidx.annotation.LayoutRes

/** A dialog showing layoutId; init then finds and sets up its views. */
class CustomDialog(activity: Activity, @LayoutRes layoutId: Int, init: (CustomDialog) -> Unit) : Dialog(activity) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        init.invoke(this)
    }
}
