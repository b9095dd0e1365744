package com.norvelia

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.norvelia.Interface.OnMenuListener
import com.norvelia.utils.DLMathUtils

/** Round direction pad of four sectors with an arrow each. */
class NorveLia @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    private val listener = OnMenuListener()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arrow = Path()
    private val oval = RectF()
    private val accent: Int
    private var pressed = -1
    private var longDone = false
    private val longPress = Runnable {
        if (pressed >= 0) {
            longDone = true
            listener.longClick?.invoke(pressed)
        }
    }

    init {
        val a: TypedArray = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent))
        accent = a.getColor(0, 0xFF2196F3.toInt())
        a.recycle()
    }

    /** Registers the handlers; the block gets the listener both as receiver and as its argument. */
    fun setOnMenuListener(block: OnMenuListener.(OnMenuListener) -> Unit) {
        listener.block(listener)
    }

    /** Sector under a point, or -1 in the centre disc or outside the pad. */
    private fun sectorAt(x: Float, y: Float): Int {
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy)
        val d = DLMathUtils.getDistanceFromTwoSpot(cx, cy, x, y)
        if (d < r / 3 || d > r) return -1
        // Degrees clockwise from straight up: up 3, right 0, down 1, left 2.
        val deg = DLMathUtils.getRotationBetweenLines(cx, cy, x, y)
        return ((((deg + 45) / 90).toInt() % 4) + 3) % 4
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressed = sectorAt(event.x, event.y)
                if (pressed < 0) return false
                longDone = false
                listener.touch?.invoke(event, pressed)
                postDelayed(longPress, 500)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(longPress)
                val index = pressed
                pressed = -1
                invalidate()
                if (index < 0) return true
                listener.touch?.invoke(event, index)
                if (event.actionMasked == MotionEvent.ACTION_UP && !longDone) listener.click?.invoke(index)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy)
        paint.style = Paint.Style.FILL
        paint.color = 0xFFF2F2F2.toInt()
        canvas.drawCircle(cx, cy, r, paint)
        if (pressed >= 0) {
            paint.color = (accent and 0x00FFFFFF) or 0x44000000
            oval.set(cx - r, cy - r, cx + r, cy + r)
            // Sector index 0 (right) is centred on 0 degrees of the canvas, 1 (down) on 90, and so on.
            canvas.drawArc(oval, pressed * 90f - 45f, 90f, true, paint)
        }
        paint.color = 0xFFFFFFFF.toInt()
        canvas.drawCircle(cx, cy, r / 3, paint)
        paint.color = 0xFF999999.toInt()
        val s = r / 8
        for (i in 0 until 4) {
            canvas.save()
            canvas.rotate(i * 90f, cx, cy)
            arrow.reset()
            arrow.moveTo(cx + r * 0.8f, cy)
            arrow.lineTo(cx + r * 0.8f - s, cy - s)
            arrow.lineTo(cx + r * 0.8f - s, cy + s)
            arrow.close()
            canvas.drawPath(arrow, paint)
            canvas.restore()
        }
    }
}
