// Stand-in for the outside video player library (JCVideoPlayer): small working replacement, members the app calls only.
package com.pellanor

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import kotlin.math.abs

/**
 * Video player view: a MediaPlayer drawing on a TextureView, a thumbnail shown until the first
 * frame, a centre start button, a loading spinner with a percent label and a thin progress line.
 * Only one player plays at a time; releaseAllVideos() stops it.
 */
open class JCVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), TextureView.SurfaceTextureListener {

    /** The screen value of a player shown inside a page or a list (the only layout used). */
    val SCREEN_LAYOUT_LIST = 1

    val thumbImageView = ImageView(context)
    protected val textureView = TextureView(context)
    protected val startButton = ImageView(context)
    protected val loadingBar = ProgressBar(context)
    protected val percentText = TextView(context)
    private val bottomProgress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null

    /** Local path or URL the next play() opens. */
    protected var source: String? = null

    private val ticker = object : Runnable {
        override fun run() {
            val mp = mediaPlayer ?: return
            if (mp.duration > 0) bottomProgress.progress = mp.currentPosition * 100 / mp.duration
            postDelayed(this, 300)
        }
    }

    init {
        setBackgroundColor(Color.BLACK)
        val center = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(thumbImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        loadingBar.visibility = GONE
        addView(loadingBar, center)
        percentText.setTextColor(Color.WHITE)
        percentText.visibility = GONE
        addView(percentText, LayoutParams(center))
        startButton.setImageResource(android.R.drawable.ic_media_play)
        addView(startButton, LayoutParams(center))
        bottomProgress.max = 100
        addView(bottomProgress, LayoutParams(LayoutParams.MATCH_PARENT, (3 * resources.displayMetrics.density).toInt(), Gravity.BOTTOM))
        textureView.surfaceTextureListener = this
        startButton.setOnClickListener { onStartClick() }
        textureView.setOnClickListener {
            val mp = mediaPlayer ?: return@setOnClickListener
            if (mp.isPlaying) {
                mp.pause()
                startButton.visibility = VISIBLE
            }
        }
    }

    fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    /** The start button: resumes a paused clip, otherwise plays the source. */
    protected open fun onStartClick() {
        val mp = mediaPlayer
        if (mp != null) {
            mp.start()
            startButton.visibility = GONE
        } else {
            play()
        }
    }

    protected fun play() {
        val src = source ?: return
        release()
        current?.release()
        current = this
        startButton.visibility = GONE
        loadingBar.visibility = VISIBLE
        val mp = MediaPlayer()
        mediaPlayer = mp
        try {
            mp.setDataSource(src)
            surface?.let { mp.setSurface(it) }
            mp.setOnPreparedListener {
                loadingBar.visibility = GONE
                thumbImageView.visibility = GONE
                it.start()
                post(ticker)
            }
            mp.setOnCompletionListener {
                bottomProgress.progress = 100
                release()
            }
            mp.setOnErrorListener { _, what, _ ->
                release()
                onPlayError(what)
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            release()
            onPlayError(-1)
        }
    }

    /** Called when a clip cannot be played. */
    protected open fun onPlayError(code: Int) {}

    /** Called when the phone is turned sideways while this player plays. */
    protected open fun onAutoFullscreen() {}

    /** Stops and frees the MediaPlayer and shows the thumbnail and start button again. */
    fun release() {
        removeCallbacks(ticker)
        mediaPlayer?.release()
        mediaPlayer = null
        if (current === this) current = null
        thumbImageView.visibility = VISIBLE
        startButton.visibility = VISIBLE
        loadingBar.visibility = GONE
        percentText.visibility = GONE
    }

    /** Resumes a paused clip. */
    protected fun resume() {
        val mp = mediaPlayer ?: return
        if (!mp.isPlaying) {
            mp.start()
            startButton.visibility = GONE
        }
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(st).also { mediaPlayer?.setSurface(it) }
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        mediaPlayer?.setSurface(null)
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }

    companion object {
        private var current: JCVideoPlayer? = null

        fun releaseAllVideos() {
            current?.release()
        }
    }

    /**
     * Accelerometer listener: turning the phone sideways while a clip plays asks that player's
     * screen for full screen (at most once every two seconds).
     */
    class JCAutoFullscreenListener : SensorEventListener {
        private var last = 0L

        override fun onSensorChanged(event: SensorEvent) {
            val now = System.currentTimeMillis()
            if (abs(event.values[0]) > 9 && abs(event.values[1]) < 3 && now - last > 2000) {
                val player = current ?: return
                if (player.isPlaying()) {
                    last = now
                    player.onAutoFullscreen()
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }
}
