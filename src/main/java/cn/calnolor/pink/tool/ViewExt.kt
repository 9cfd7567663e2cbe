/*
 * Extension functions that connect views to plain lambdas: a click guard that drops repeated taps,
 * a text watcher that reports the whole text, a colored or clickable piece of text appended to a
 * TextView, and three Glide loads that differ only in how the image is shaped. Each call builds
 * its own listener. Calling clickWithTrigger twice on one view replaces the earlier click
 * listener, while calling setChangeListener twice adds a second watcher.
 */
package cn.calnolor.pink.tool

import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Runs block on a click, ignoring clicks that come within time ms of the last accepted one. */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Each listener has its own last, and it starts at 0, so the first click always gets through.
    // With time 600, clicks at t, t+300 and t+650 run block at t and t+650 only.
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Only accepted clicks move last. Steady tapping every 300 ms therefore still runs block
        // once per 600 ms window.
        if (now - last >= time) {
            last = now
            block(this)
        }
    }
}

/** Calls block with the whole text after every change. */
fun EditText.setChangeListener(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // s is nullable, and Kotlin's toString on null gives the text "null" rather than throwing.
        override fun afterTextChanged(s: Editable?) = block(s.toString())
    })
}

/** Appends text in color ("#RRGGBB"); with onClick the appended part is a link. */
fun TextView.setSpannableString(text: String, color: String, onClick: (() -> Unit)? = null) {
    // parseColor throws on a string it cannot read, before anything is appended.
    val c = Color.parseColor(color)
    val click = onClick
    val span = SpannableString(text)
    if (click == null) {
        span.setSpan(ForegroundColorSpan(c), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
        // updateDrawState only sets the color and does not call super, so the link takes the given
        // color and does not get the default link styling.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = click()
            override fun updateDrawState(ds: TextPaint) {
                ds.color = c
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A TextView passes taps to a ClickableSpan only with this movement method. Without it the
        // link would not respond.
        movementMethod = LinkMovementMethod.getInstance()
    }
    // append keeps the earlier text and its spans, so repeated calls build one run of mixed
    // pieces.
    append(span)
}

fun ImageView.loadDefaultImage(url: String) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.loadRoundCornerImage(url: String) {
    // 8 dp converted to pixels, e.g. 24 px at density 3.0. CenterCrop runs first, so the corners
    // are rounded on the cropped image.
    val radius = (8 * resources.displayMetrics.density).toInt()
    Glide.with(this).load(url).transform(CenterCrop(), RoundedCorners(radius)).into(this)
}

fun ImageView.loadCircleImage(url: String) {
    Glide.with(this).load(url).circleCrop().into(this)
}
