package com.belbenia.optical.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.belbenia.optical.main.MapPoint

/** Simple map of the V1 sweeper. */
class MapPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    private val points = LinkedHashMap<Long, MapPoint.Pot>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var ball = false
    private var last: MapPoint.Pot? = null
    private var zoom = 1f
    private var centerX = GRID / 2f
    private var centerY = GRID / 2f

    /** Whether the robot is drawn at the last point received. */
    fun setBoll(show: Boolean) {
        ball = show
        invalidate()
    }

    /** Adds the points of a batch to the map (a cell drawn again keeps its latest type). */
    fun drawMap(map: MapPoint) {
        for (p in map.potList) {
            points[p.x.toLong() shl 16 or p.y.toLong()] = p
            last = p
        }
        invalidate()
    }

    fun clear() {
        points.clear()
        last = null
        invalidate()
    }

    fun setZoomOne() {
        zoom = 1f
        invalidate()
    }

    /** Centres the map on a grid cell, zoomed so that a quarter of the grid fills the view. */
    fun setZoomPostion(x: Int, y: Int) {
        centerX = x.toFloat()
        centerY = y.toFloat()
        zoom = 4f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return
        val cell = minOf(width, height) / GRID * zoom
        val ox = width / 2f - centerX * cell
        val oy = height / 2f - centerY * cell
        for (p in points.values) {
            paint.color = if (p.t == 1) CLEANED else OBSTACLE
            canvas.drawRect(ox + p.x * cell, oy + p.y * cell, ox + (p.x + 1) * cell, oy + (p.y + 1) * cell, paint)
        }
        val robot = last
        if (ball && robot != null) {
            paint.color = Color.WHITE
            canvas.drawCircle(ox + (robot.x + 0.5f) * cell, oy + (robot.y + 0.5f) * cell, maxOf(cell * 2, 6f), paint)
        }
    }

    private companion object {
        const val GRID = 256f
        val CLEANED = Color.rgb(0x4F, 0xA8, 0xF0)
        val OBSTACLE = Color.rgb(0x60, 0x60, 0x60)
    }
}
