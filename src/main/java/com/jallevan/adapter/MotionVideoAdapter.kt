/*
 * Lists motion-alarm records as RecyclerView cards and plays one recording inline on the card that
 * was tapped. A tap stops any current playback and stores that card's surface, progress bar and
 * thumbnail container in adapter-wide fields. It then posts PLAY_START after 500 ms, which asks
 * the native layer for playback from recOffset over mTime to mTime + 30. Decoded frames come in
 * through onDecFrame, are copied into an RGB_565 bitmap and drawn scaled onto the stored surface,
 * and each frame's time feeds the handler's buffering check. Only one card plays at a time because
 * the playback state is shared, and stopPlay resets it.
 */
package com.jallevan.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.jninative.NativeAgent
import com.base.jninative.NativeP2pSend
import com.jallevan.fragment.viewmodel.MotionVideoViewModel
import com.jallevan.mode.MotionAlarm
import com.module.ipc.R

import java.nio.ByteBuffer
import java.util.ArrayList

/**
 * screenWidth sizes every card, and onCallback reports when playback starts or stops.
 */
class MotionVideoAdapter(
    var mContext: Context, var device: String?, var alias: String?, var viewModel: MotionVideoViewModel,var screenWidth : Int, var onCallback : onMotionCallBack
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val LOG = LogCtrl.getLog()

    /**
     * setData swaps this reference and does not notify the RecyclerView, so the list redraws only
     * after the caller notifies it.
     */
    var dataList : List<MotionAlarm> = ArrayList()
    private var isPlay:Boolean = false
    /**
     * Set when a card is tapped; while true, each drawn frame schedules an extra buffering check
     * 100 ms later.
     */
    private var isBuff : Boolean = false
    private var mHolder: SurfaceHolder? = null
    /**
     * recOffset and mTime are copied from the tapped item, and onBindViewHolder compares them to
     * detect that the playing card was rebound to another record.
     */
    private var recOffset: Int = 0
    private var mTime : Int = 0
    /**
     * Defaults used by onDecFrame when the measured surface side is under 100 px, for example
     * before layout.
     */
    private var mWidth : Int = 1080
    private var mheight : Int = 720
    private var bitmap: Bitmap? = null
    private val CHEAK_BUFFERING = 100
    private val PLAY_START = 101
    /**
     * Size of the current bitmap; -1 forces a bitmap to be created on the first frame, and
     * stopPlay sets these to 0.
     */
    private var c_width = -1
    private var c_height = -1
    private var dst: Rect? = null

    private var itemMotionPlay_pBar: ProgressBar? = null
    private var itemMotionPic_rlt: RelativeLayout? = null
    /**
     * Wall-clock milliseconds of the last frame that reached the draw step.
     */
    private var timeDecFrame : Long = 0


    interface onMotionCallBack{
        fun onItemClickListener(mList: MotionAlarm, position: Int)
        fun onPlaying(status : Boolean)
    }

    fun setData(mList : List<MotionAlarm>){

        dataList = mList
    }



    // Shows the buffering indicator when no frame was decoded for 3 s, and starts playback on PLAY_START
    private val mHandler: Handler = Handler { msg ->
        if (msg.what == CHEAK_BUFFERING) {
            // Example: last frame at 10 000 ms and check at 13 500 ms gives 3 500 > 3 000, so the
            // bar appears if playing and not already flagged as buffering.
            if (System.currentTimeMillis() - timeDecFrame > 3 * 1000) {
                if (!isBuff && isPlay) {
                    if (itemMotionPlay_pBar != null) {
                        itemMotionPlay_pBar!!.visibility = View.VISIBLE
                    }
                }
            } else if (isBuff) {
                if (itemMotionPlay_pBar != null) {
                    itemMotionPlay_pBar!!.visibility = View.INVISIBLE
                }
            }
            // The check re-posts itself every 3 s, so it keeps running until its messages are
            // removed on a re-tap or by stopPlay.
            val mhandler = msg.target
            mhandler.sendEmptyMessageDelayed(CHEAK_BUFFERING, (3 * 1000).toLong())
        } else if (msg.what == PLAY_START) {
            // The image player is started before playback is requested, and audio is unmuted last.
            NativeAgent.getInstance().onStartPlayerImage(device)
             NativeP2pSend.getInstance().P2PStartPlaybackHistory(device, recOffset, mTime, mTime + 30)
             NativeAgent.getInstance().onAudioMute(device, false)
        }
        // Returning false also passes the message to the Handler's own handleMessage.
        false
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    )

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adaper_item_motionview, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holderc: RecyclerView.ViewHolder,position : Int) {
        val holder: ViewHolder = holderc as ViewHolder

        val time : Int = dataList[position].recTime
        // The identity check matches only the holder whose view is the playing card; if it now
        // shows a different recording, playback stops and the surface is blanked.
        if (isPlay && holder.itemView.findViewById<RelativeLayout>(R.id.itemMotionPic_rlt) === itemMotionPic_rlt &&
            (mTime != time || recOffset != dataList[position].recOffset)) {
            stopPlay()
            clearCanvas()
        }
        dataList[position].itemEventType
        val itemTimetype: String? = dataList[position].alarmTime
        // Thumbnails are looked up in the view model's cache by recTime as a string; a miss hides
        // the ImageView.
        val bitmap = viewModel.imageCache.get(time.toString()) as Bitmap?
        val layoutParams  = holder.itemView.findViewById<RelativeLayout>(R.id.itemMotion_Rel).layoutParams as RelativeLayout.LayoutParams

        holder.itemView.findViewById<TextView>(R.id.itemMotiontime_tv).text = itemTimetype
        // Integer maths: for a width of 1080, 1080 * 9 / 17 gives a height of 571.
        layoutParams.height = screenWidth*9/17
        layoutParams.width = screenWidth

        if (bitmap != null) {
            holder.itemView.findViewById<ImageView>(R.id.videoPic_iv).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.videoPic_iv).background =
                BitmapDrawable(bitmap)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.videoPic_iv).visibility = View.GONE
        }



        val typeStr = mContext.getString(R.string.SmartHome_Home_IPC_History_SDCard_MotionDetection_Activity)
        // If the string resource has a format placeholder, the alias is inserted into it;
        // otherwise the alias is put in front.
        val alarmStr= if (typeStr.contains("%")) {
            java.lang.String.format(typeStr, alias)
        } else {
            "$alias $typeStr"
        }

        holder.itemView.findViewById<TextView>(R.id.itemMotiontimeType_tv).text = alarmStr
        holder.itemView.findViewById<RelativeLayout>(R.id.itemMotion_Rel).layoutParams = layoutParams
        holder.itemView.findViewById<RelativeLayout>(R.id.itemMotionPic_rlt)
            .setOnClickListener {
                // The listener captures the bound position and reads dataList at click time; a
                // recState of 0 shows a toast and nothing plays.
                if (dataList[position].recState==0){
                    Toast.makeText(mContext, R.string.SmartHome_Home_IPC_History_NoVideo,Toast.LENGTH_SHORT).show()
                }else{
                    // Because stopPlay clears isPlay, the branch below always runs after this one.
                    if (isPlay) {
                        stopPlay()
                        clearCanvas()
                        isPlay =false
                        isBuff = false
                        mHandler.removeMessages(CHEAK_BUFFERING)
                    }
                    if (!isPlay){
                        // The surface size is read at tap time, and onDecFrame later replaces
                        // values under 100.
                        mWidth = holder.itemView.findViewById<SurfaceView>(R.id.itemMotion_iv).width
                        mheight = holder.itemView.findViewById<SurfaceView>(R.id.itemMotion_iv).height
                        mHolder = holder.itemView.findViewById<SurfaceView>(R.id.itemMotion_iv).holder

                        itemMotionPic_rlt = holder.itemView.findViewById<RelativeLayout>(R.id.itemMotionPic_rlt)
                        itemMotionPlay_pBar = holder.itemView.findViewById<ProgressBar>(R.id.itemMotionPlay_pBar)

                        itemMotionPlay_pBar?.visibility= View.VISIBLE
                        itemMotionPic_rlt?.visibility = View.GONE
                        isBuff = true
                        isPlay = true
                        onCallback.onPlaying(isPlay)
                        mHandler.sendEmptyMessageDelayed(CHEAK_BUFFERING, (3 * 1000).toLong())
                        recOffset = dataList[position].recOffset
                        mTime = dataList[position].recTime
                        // Only the latest pending start survives, so quick taps start one playback
                        // 500 ms after the last.
                        mHandler.removeMessages(PLAY_START)
                        mHandler.sendEmptyMessageDelayed(PLAY_START, 500)
                    }
                }
            }
        }


    /**
     * Marks positions that begin a day group: the first row, every row of a one-item list, or a
     * row whose alarmDay differs from the previous row's.
     */
    fun isItemHeader(position: Int): Boolean {
        return if (position == 0) {
            true
        } else if (dataList.size == 1) {
            true
        } else {
            dataList[position - 1].alarmDay != dataList[position].alarmDay
        }
    }


    fun getGroupName(position: Int): String? {
        return dataList[position].alarmDay
    }


    /**
     * Frames are ignored unless playing, and device, type, timestamp and size are not read. data
     * must hold width * height RGB_565 pixels, for example 1280 x 720 needs 1 843 200 bytes, or
     * copyPixelsFromBuffer throws.
     */
    fun onDecFrame(device: String?, type: Int, width: Int, height: Int, timestamp: Long, size: Int, data: ByteArray?) {
        if (isPlay) {
            if (mWidth < 100) {
                mWidth = 1080
            }
            if (mheight < 100) {
                mheight = 720
            }
            var buffer: ByteBuffer? = null
            buffer = ByteBuffer.wrap(data)
            // The bitmap is rebuilt only when the frame size changes; both branches stretch the
            // image over the whole surface.
            if (bitmap == null || c_height != height || c_width != width) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                c_height = height
                c_width = width
                if (width != height) {
                    dst = Rect(0, 0, mWidth, mheight)
                } else {
                    dst = Rect(0, 0, mWidth, mheight)
                }
            }
            if (bitmap != null) {
                // The time is stamped before the canvas is locked, so frames still count for the
                // buffering check while no surface is available.
                timeDecFrame = System.currentTimeMillis()
                var mCanvas: Canvas? = null
                mCanvas = if (mHolder != null) {
                    mHolder!!.lockCanvas()
                } else {
                    null
                }
                if (mCanvas != null) {
                    // Rewinding makes the copy start at the first byte of the frame.
                    buffer!!.rewind()
                    bitmap!!.copyPixelsFromBuffer(buffer)
                    mCanvas.drawColor(Color.BLACK)
                    // The check posted here runs after timeDecFrame was just updated, so it takes
                    // the branch that hides the progress bar.
                    if (isBuff) {
                        mHandler.sendEmptyMessageDelayed(
                            CHEAK_BUFFERING,
                            100.toLong()
                        )
                    }
                    mCanvas.drawBitmap(bitmap!!, null, dst!!, null)
                    if (mHolder != null) {
                        mHolder!!.unlockCanvasAndPost(mCanvas)
                    }
                }
            }
        }
    }

    /**
     * Paints the stored surface black; exceptions from locking or posting the canvas are printed
     * and swallowed.
     */
    fun clearCanvas() {
        try {
            if (mHolder != null) {
                var mCanvas: Canvas? = null
                mCanvas = if (mHolder != null) {
                    mHolder!!.lockCanvas()
                } else {
                    null
                }
                if (mCanvas != null) {
                    mCanvas.drawColor(Color.BLACK)
                    if (mHolder != null) {
                        mHolder!!.unlockCanvasAndPost(mCanvas)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing unless playing. It mutes, reports the stop, brings the thumbnail back, and
     * drops every pending message, including the buffering loop and any queued PLAY_START. Native
     * playback then stops, and the bitmap state is reset so the next session builds a new bitmap.
     */
    private fun stopPlay() {
        if (isPlay) {
            NativeAgent.getInstance().onAudioMute(device, true)
            onCallback.onPlaying(false)
            if (itemMotionPlay_pBar != null) {
                itemMotionPlay_pBar!!.visibility = View.GONE
            }
            if (itemMotionPic_rlt != null) {
                itemMotionPic_rlt!!.visibility = View.VISIBLE
            }
            mHandler.removeCallbacksAndMessages(null)
            NativeP2pSend.getInstance().P2PStopLive(device)
            NativeAgent.getInstance().onStopPlayer(device)
            isPlay = false
            bitmap = null
            c_height = 0
            c_width = 0
            dst = null
        }
    }

    /**
     * Public entry for the host to end playback, for example when the screen goes away.
     */
    fun onStopPlayer() {
        stopPlay()
    }

    /**
     * The item id equals the position, so ids shift whenever the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }



}
