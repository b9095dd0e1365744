package com.jalsaria

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

class VerifyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val count = 6
    private val density = resources.displayMetrics.density
    private val editText = EditText(context)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val accent: Int
    private var error = false
    private var listener: InputCompleteListener? = null

    val editContent: String
        get() = editText.text.toString()

    init {
        setWillNotDraw(false)
        val a: TypedArray = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent))
        accent = a.getColor(0, 0xFF2196F3.toInt())
        a.recycle()
        editText.background = null
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(count))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, c: Int) {}
            override fun afterTextChanged(s: Editable) {
                error = false
                invalidate()
                if (s.length == count) listener?.inputComplete() else listener?.invalidContent()
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setInputCompleteListener(listener: InputCompleteListener?) {
        this.listener = listener
    }

    /** Draws the boxes red until the code is edited again. */
    fun setErrorColor() {
        error = true
        invalidate()
    }

    fun Clear() {
        editText.setText("")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec)
        else (w / (count + 1.5f)).toInt()
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val text = editContent
        val gap = 8 * density
        val side = minOf((width - gap * (count - 1)) / count, height.toFloat())
        val left0 = (width - side * count - gap * (count - 1)) / 2
        val top = (height - side) / 2
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = side * 0.5f
        for (i in 0 until count) {
            val left = left0 + i * (side + gap)
            rect.set(left, top, left + side, top + side)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1.5f * density
            paint.color = if (error) Color.RED else if (i == text.length) accent else Color.LTGRAY
            canvas.drawRoundRect(rect, 4 * density, 4 * density, paint)
            if (i < text.length) {
                paint.style = Paint.Style.FILL
                paint.color = if (error) Color.RED else Color.BLACK
                canvas.drawText(text.substring(i, i + 1), rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint)
            }
        }
    }

    interface InputCompleteListener {
        fun inputComplete()
        fun invalidContent()
    }
}
