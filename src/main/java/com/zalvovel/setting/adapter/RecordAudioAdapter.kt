/*
 * Lists recorded audio files, and each AudioFeedBean carries its own MediaPlayer. Binding a row
 * stops and resets that player, then prepares it from audioNamePath plus the bean's filePath. The
 * prepare and completion listeners fill in the row's total time and seek bar. Tapping play starts
 * or pauses the player, and the playing field keeps only one player active. runPlayer's background
 * thread pushes progress to the row once a second for as long as that player stays in playing. In
 * edit mode, setSelectIndex shows the seek panel on a single row. The more and delete taps only go
 * to the listener.
 */
package com.zalvovel.setting.adapter

import android.app.Activity
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.zalvovel.FeedCtrl
import com.zalvovel.setting.mode.AudioFeedBean
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter

import java.io.File

import kotlin.concurrent.thread

class RecordAudioAdapter(var ctx: Activity, val audioNamePath: String?, val onItemClickListener: OnItemClickListener) : BaseRecyclerViewAdapter<AudioFeedBean, RecordAudioAdapter.ViewHolder>(ctx) {

    private val LOG = LogCtrl.getLog()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * isSelect holds the one row whose seek_rlt panel is shown in edit mode; -1 means no row is
     * selected.
     */
    private var isEdit = false
    private var isSelect = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_set_record_audio, parent, false)
        return ViewHolder(view)
    }

    interface OnItemClickListener {
        fun onDelItemClickListener(bean: AudioFeedBean, position: Int)
        fun onMoreClickListener(bean: AudioFeedBean, position: Int)

    }

    /**
     * The one player that plays; runPlayer polls it, so clearing it or playing another row ends
     * that player's progress thread within about a second.
     */
    private var playing: MediaPlayer? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val dataBean = dataList[position]

        val title = dataBean.title
        val time = dataBean.time
        holder.itemView.findViewById<TextView>(R.id.recordName_tv).setText(title)
        holder.itemView.findViewById<TextView>(R.id.day_tv).setText(time)
        holder.itemView.findViewById<TextView>(R.id.startTime_tv).setText("00:00")


        val mediaPlayer = dataBean.mediaPlayer
        val audioTestPath = audioNamePath
        val fileName = dataBean.filePath
        val time_tv = holder.itemView.findViewById<TextView>(R.id.time_tv)
        val startTime_tv = holder.itemView.findViewById<TextView>(R.id.startTime_tv)
        val play_iv = holder.itemView.findViewById<ImageView>(R.id.play_iv)
        val seekBar = holder.itemView.findViewById<SeekBar>(R.id.seekBar)
        // Each bind re-prepares the bean's player from the start, so rebinding a row loses its
        // playback position.
        initMediaPlayer(mediaPlayer, audioTestPath, fileName,time_tv,startTime_tv,play_iv, seekBar)

        if (isEdit) {
            if (isSelect == position){
                holder.itemView.findViewById<LinearLayout>(R.id.seek_rlt).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.seek_rlt).visibility = View.GONE
            }
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.seek_rlt).visibility = View.GONE
        }

        // Rebinding the playing row ends its progress thread; the player was just stopped and
        // reset, so the row shows the play icon again. Other rows play on.
        if (playing === mediaPlayer) playing = null
        play_iv.setImageResource(R.mipmap.record_play_button)
        holder.itemView.findViewById<ImageView>(R.id.play_iv).setOnClickListener {
            // This requires the bean to hold a non-null MediaPlayer, or the tap throws.
            dataBean.mediaPlayer!!.let {
                if (it.isPlaying) {
                    playing = null
                    it.pause()
                    holder.itemView.findViewById<ImageView>(R.id.play_iv).setImageResource(R.mipmap.record_play_button)
                } else {
                    // The row playing before is paused and redrawn, so only one recording plays.
                    playing?.let { p -> p.pause(); notifyItemChanged(dataList.indexOfFirst { b -> b.mediaPlayer === p }) }
                    holder.itemView.findViewById<ImageView>(R.id.play_iv).setImageResource(R.mipmap.record_suspend_button)
                    it.start()
                    // Setting playing before runPlayer starts means the thread's loop condition
                    // holds on its first check.
                    playing = it
                    runPlayer(ctx,it, holder, holder.itemView.findViewById<TextView>(R.id.startTime_tv),holder.itemView.findViewById<SeekBar>(R.id.seekBar))
                }

            }
        }

        holder.itemView.findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Seeking happens only when the thumb is released. The progress is in milliseconds
            // because the seek bar's max was set to the player's duration.
            override fun onStopTrackingTouch(seekBar: SeekBar) {

                dataBean.mediaPlayer?.seekTo(seekBar.progress)
            }

        })
       // Neither tap changes dataList here; any removal or refresh is left to the listener.
       holder.itemView.findViewById<ImageView>(R.id.more_iv).setOnClickListener {
           onItemClickListener.onMoreClickListener(dataBean,position)
       }
       holder.itemView.findViewById<ImageView>(R.id.delete_iv).setOnClickListener {
           onItemClickListener.onDelItemClickListener(dataBean,position)
       }

    }

    /**
     * Clearing playing ends the progress thread within about a second, but the player itself is
     * not paused here.
     */
    fun onStopPlayer() {
        playing = null
    }
    /**
     * The thread waits 1.2 s before the first update, then posts one UI update per second. It
     * stops once playing no longer refers to mp, whether through a pause, another row starting,
     * completion, a rebind or onStopPlayer.
     */
    private fun runPlayer(ctx: Activity,mp: MediaPlayer, holder: ViewHolder, starttimeTv: TextView?, seekBar: SeekBar?) {
        thread {
            SystemClock.sleep(1200)
            while (playing === mp) {
                ctx.runOnUiThread {
                    // A row scrolled away may have its views rebound to another recording.
                    if (dataList.getOrNull(holder.adapterPosition)?.mediaPlayer !== mp) return@runOnUiThread
                    // currentPosition is in milliseconds, matching the seek bar max set from the
                    // duration. For example, 65000 ms moves the bar to 65000 and is passed to
                    // FeedCtrl.getMusicTime for the elapsed-time text.
                    val currentPosition = mp.currentPosition
                    seekBar?.progress = currentPosition
                    val musicTime = FeedCtrl.getMusicTime(currentPosition)
                    starttimeTv?.text = musicTime
                }
                SystemClock.sleep(1000)
            }
        }
    }
    private fun initMediaPlayer(mediaPlayer: MediaPlayer?, audioNamePath: String?, fileName: String, timeTv: TextView,playtimeTv: TextView, playIv: ImageView, seekBar: SeekBar) {
        LOG.e("fileName :$fileName")

        try {
            // Because this runs inside the try, a null player throws and is caught below, and the
            // row gets no listeners.
            mediaPlayer!!.let { md ->
                // 停止播放
                if (md.isPlaying) {
                    md.stop()
                }
                // java.io.File treats a null parent as absent, so a null audioNamePath resolves
                // fileName on its own.
                val file = File(audioNamePath, fileName)
                md.setAudioStreamType(AudioManager.STREAM_MUSIC)
                // reset returns a used player to its idle state, which setDataSource needs before
                // it will accept a new source.
                md.reset()
                md.setDataSource(file.path)
                //准备播放
                md.prepare()
                //播放完成监听
                md.setOnCompletionListener {
                    // Only the finished player clears playing, so another row that started
                    // meanwhile keeps its progress thread running.
                    if (playing === it) playing = null
                    playIv.setImageResource(R.mipmap.record_play_button)
                    val duration = it.duration

                    //播放结束，更新播放时间
                    seekBar.setMax(duration)//音乐时间设置成最大值
                    // On completion, the bar is filled and both time labels show the full
                    // duration.
                    val musicTime = FeedCtrl.getMusicTime(duration)
                    timeTv.text = musicTime //最大时间
                    seekBar.setProgress(duration)//播放最长时间
                    playtimeTv.text = musicTime //进度时间最大值
                }
                //准备时监听
                md.setOnPreparedListener {
                    // When the player is prepared, the bar runs from 0 to the duration in
                    // milliseconds and the total time label is set.
                    val duration = it.duration

                    seekBar.setMax(duration)//音乐时间设置成最大值
                    val musicTime = FeedCtrl.getMusicTime(duration)
                    timeTv.text = musicTime //最大时间
                    seekBar.setProgress(0)
                }
            }


        } catch (e: Exception) {
            // Any failure here, such as a missing file, is only printed, and the row keeps its
            // "00:00" start label.
            e.printStackTrace()
        }

    }
    /**
     * Leaving or entering edit mode clears the selection without redrawing, so the caller has to
     * refresh the list.
     */
    fun setEditFlag(isEdit: Boolean) {
        this.isEdit = isEdit
        isSelect = -1
    }

    fun setSelectIndex(position: Int) {
        // The list redraws only in edit mode and only when the selection changes. A full
        // notifyDataSetChanged also hides the panel on the row that was selected before.
        if(isEdit && isSelect !=position){
            isSelect = position
            notifyDataSetChanged()
        }
    }


}
