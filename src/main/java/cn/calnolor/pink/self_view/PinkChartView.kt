/*
 * Draws a ring with one segment per day of a cycle, the first daysPre segments darker, a dot on
 * the current day and three lines of text in the centre. setDayData and setTitleText only store
 * values and invalidate. onDraw derives every size from the view's current width and height, so
 * the chart scales with its layout.
 */
package cn.calnolor.pink.self_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The cycle as a ring starting at the top: daysPre period days, then gap other days, one segment a
 * day, today's day (dayCycle, from 1) marked by a dot; the three title lines sit in the middle.
 */
class PinkChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var titles = listOf("", "", "")
        private set
    private var daysPre = 0
    private var gap = 0
    private var dayCycle = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    fun setTitleText(title1: String, title2: String, title3: String) {
        titles = listOf(title1, title2, title3)
        invalidate()
    }

    /** Redraws; with clear, the day data goes too, so a ring without a record is drawn empty. */
    fun refreshChart(clear: Boolean) {
        if (clear) setDayData(0, 0, 0) else invalidate()
    }

    fun setDayData(daysPre: Int, gap: Int, dayCycle: Int) {
        this.daysPre = daysPre
        this.gap = gap
        this.dayCycle = dayCycle
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // For a 200 by 300 view: stroke is 16 and r is 84, so the ring's outer edge sits 92 from
        // the centre, inside the 100 available.
        val stroke = min(width, height) * 0.08f
        val r = min(width, height) / 2f - stroke
        oval.set(cx - r, cy - r, cx + r, cy + r)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        val total = daysPre + gap
        // With no day data, as after refreshChart(true), only a grey circle is drawn, with no dot.
        if (total == 0) {
            paint.color = Color.parseColor("#EEEEEE")
            canvas.drawCircle(cx, cy, r, paint)
        } else {
            // With daysPre 5 and gap 23, total is 28 and each day spans about 12.86°; each arc is
            // drawn 1° short to leave a gap between days.
            val sweep = 360f / total
            for (day in 0 until total) {
                paint.color = Color.parseColor(if (day < daysPre) "#FC928E" else "#FFE3E1")
                canvas.drawArc(oval, -90 + day * sweep, sweep - 1, false, paint)
            }
            if (dayCycle in 1..total) {
                // The dot sits mid-segment: dayCycle 1 is at -90 + 0.5·sweep, just clockwise of
                // the top.
                val angle = Math.toRadians((-90 + (dayCycle - 0.5) * sweep).toDouble())
                paint.style = Paint.Style.FILL
                paint.color = Color.parseColor("#D9534F")
                canvas.drawCircle(cx + r * cos(angle).toFloat(), cy + r * sin(angle).toFloat(), stroke * 0.8f, paint)
            }
        }
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        val sizes = floatArrayOf(r * 0.12f, r * 0.18f, r * 0.12f)
        val colors = intArrayOf(Color.GRAY, Color.parseColor("#FC928E"), Color.GRAY)
        for (i in 0..2) {
            paint.textSize = sizes[i]
            paint.color = colors[i]
            // The lines sit 0.3r above, on and below the centre; subtracting the mean of ascent
            // and descent centres each line vertically on its y.
            canvas.drawText(titles[i], cx, cy + (i - 1) * r * 0.3f - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }
}
