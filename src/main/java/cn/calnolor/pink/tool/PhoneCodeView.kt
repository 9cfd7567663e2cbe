package cn.calnolor.pink.tool

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout

/** A 4-digit code input: one digit field; every change of its text is passed to the listener. */
class PhoneCodeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val editText = EditText(context)
    private var listener: OnInputListener? = null

    interface OnInputListener {
        fun onInput(code: String)
    }

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(4))
        editText.gravity = Gravity.CENTER
        editText.textSize = 24f
        editText.letterSpacing = 0.8f
        editText.hint = "请输入验证码"
        editText.setChangeListener { listener?.onInput(it) }
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnInputListener(listener: OnInputListener) {
        this.listener = listener
    }

    /** Focuses the field and asks the window to show the keyboard. */
    fun showSoftInputFromWindow(activity: Activity) {
        editText.requestFocus()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}
