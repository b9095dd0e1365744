package com.alralix

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class PowerBatteryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var level = 100
    private var low = false
    private var flash = false
    private var flashOn = true
    private val blink = object : Runnable {
        override fun run() {
            flashOn = !flashOn
            invalidate()
            postDelayed(this, 500)
        }
    }

    fun setLevelHeight(level: Int) {
        this.level = level.coerceIn(0, 100)
        invalidate()
    }

    fun setLowerPower() {
        low = level <= 20
        invalidate()
    }

    fun setDrawBattyFlash(flash: Boolean) {
        if (this.flash == flash) return
        this.flash = flash
        flashOn = true
        removeCallbacks(blink)
        if (flash) postDelayed(blink, 500)
        invalidate()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(blink)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = density
        val head = width * 0.08f
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = 0xFF999999.toInt()
        rect.set(stroke / 2, stroke / 2, width - head - stroke / 2, height - stroke / 2)
        canvas.drawRoundRect(rect, 2 * density, 2 * density, paint)
        paint.style = Paint.Style.FILL
        canvas.drawRect(width - head, height * 0.3f, width.toFloat(), height * 0.7f, paint)
        if (flash && !flashOn) return
        paint.color = if (low) 0xFFE53935.toInt() else 0xFF57C93A.toInt()
        val inset = stroke * 2
        val full = rect.width() - 2 * inset
        canvas.drawRect(rect.left + inset, rect.top + inset, rect.left + inset + full * level / 100f, rect.bottom - inset, paint)
    }
}
