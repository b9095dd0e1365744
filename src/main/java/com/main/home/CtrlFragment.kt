/*
 * Shows playback video on a SurfaceView. initData registers the fragment as the receiver of
 * decoded frames, initView stores the surface holder, and the button asks the native agent to
 * start playback. Frames then arrive in onDecFrame, which copies each one into an RGB_565 bitmap
 * and draws it scaled onto the surface; frames must not arrive before initView has run, because
 * mHolder is dereferenced with !!. onStop stops the native player.
 */
package com.main.home

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Button
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.LogCtrl
import com.module.main.R
import java.nio.ByteBuffer

class CtrlFragment : MainBaseFragment(), PlayDecFrame {
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_ctrl
    }

    private var mHolder: SurfaceHolder? = null
    /**
     * Registering here sends every decoded frame from the native side into onDecFrame.
     */
    override fun initData() {
        super.initData()
        NativeCallBackMsg.getInstance().setPlayDecFrame(this)

    }

    override fun initView() {
        super.initView()
        val surfaceView = requireView().findViewById<SurfaceView>(R.id.playback_surface)
        mHolder = surfaceView.holder

        requireView().findViewById<Button>(R.id.btn).setOnClickListener {
            NativeAgent.getInstance().onPlayBackImage(
                56066716,
                "ABCDEFGHIJ1234567890",
                1578470257,
                1578470287
            )
        }

    }

    private var c_width = -1
    private var c_height = -1
    private var bitmap: Bitmap? = null
    private var mWidth = 1080 //控件绘图区宽
    private var mheight = 720 //控件绘图区高
    private var dst: Rect? = null
    override fun onDecFrame(
        iport: Int, data: ByteArray, size: Int, width: Int, height: Int,
        timestamp: Long, itype: Int, userdata: Int
    ) {
        val buffer = ByteBuffer.wrap(data)
        // The bitmap is rebuilt only on the first frame or when the frame size changes. RGB_565
        // takes two bytes per pixel, so data must hold at least width*height*2 bytes, for example
        // 1,843,200 bytes for a 1280x720 frame.
        if (bitmap == null || (c_height != height || c_width != width)) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            c_height = height
            c_width = width
            // Non-square frames are stretched over the whole 1080x720 area, while a square frame
            // gets Rect(180, 0, 900, 720).
            if (width != height) {
                dst = Rect(0, 0, mWidth, mheight)
            } else {
                // 方形画面在绘图区内水平居中
                dst = Rect((mWidth - mheight) / 2, 0, (mWidth - mheight) / 2 + mheight, mheight)
            }
        }
        if (bitmap != null) {
            timeDecFrame = System.currentTimeMillis()
            // lockCanvas returns null while the surface is unavailable, and the frame is then
            // dropped.
            val canvas = mHolder!!.lockCanvas()
            if (canvas != null) {
                buffer.rewind()  //将指针移动到0
                bitmap!!.copyPixelsFromBuffer(buffer)
                // Clearing to black first keeps old pixels out of the bars on either side of a
                // centred square frame.
                canvas.drawColor(Color.BLACK)
                canvas.drawBitmap(bitmap!!, null, dst!!, null)
                mHolder?.unlockCanvasAndPost(canvas)
            }
        }
    }

    private var timeDecFrame: Long = 0
    private var t0: Long = 0
    private var clicks: Int = 0
    override fun onStop() {
        super.onStop()
        NativeAgent.getInstance().stopPlayer()
    }

}
