// Stand-in for the outside video player library (JCVideoPlayer): small working replacement, members the app calls only.
package com.pellanor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ZViewCtrl
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * The app's clip player. Three setUp forms: a cloud event (JCCloudRecordBean item, for the camera
 * cloud pages and the feeder), a cloud list row (JCCallBack) and an SD clip (thumbnail and local
 * file). Cloud clips are downloaded to the given local path before they play, so share and save
 * find the file; for the feeder the download goes to "<path>.tmp" and the screen turns it into
 * the path (JCFeedCallBack.JCDownloadFile, then JCDownloadFileSuccess). A missing SD clip is
 * asked from the screen through JcPlayVideoCallBack(time, true).
 */
class JCVideoPlayerStandard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    JCVideoPlayer(context, attrs) {

    private val titleText = TextView(context)
    private val bookmarkView = ImageView(context)
    private val shareView = ImageView(context)
    private val fullscreenView = ImageView(context)

    private var videoCallBack: JCVideoCallBack? = null
    private var feedCallBack: JCFeedCallBack? = null
    private var listCallBack: JCCallBack? = null
    private var uiType = ZViewCtrl.cloudPlayView
    private var recordBean: JCCloudRecordBean.ItemsBean? = null
    private var cloudBean: CloudBean.ItemsBean? = null
    private var filePath: String? = null
    private var videoUrl: String? = null
    private var sdTime = 0
    private var isAuth = true
    private var isFull = false
    private var downloading = false
    private var playAfterDownload = false
    private var saveAfterDownload = false

    init {
        titleText.setTextColor(Color.WHITE)
        titleText.setPadding(16, 8, 16, 8)
        addView(titleText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        val bar = LinearLayout(context)
        for (v in arrayOf(bookmarkView, shareView, fullscreenView)) {
            v.setPadding(12, 12, 12, 12)
            bar.addView(v)
        }
        shareView.setImageResource(android.R.drawable.ic_menu_share)
        fullscreenView.setImageResource(android.R.drawable.ic_menu_zoom)
        addView(bar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        bookmarkView.setOnClickListener {
            when {
                feedCallBack != null -> feedCallBack?.onJCBookMark(recordBean, bookmarkView)
                videoCallBack != null && recordBean != null -> videoCallBack?.onCallBackBookMark(recordBean, bookmarkView)
                else -> cloudBean?.let { listCallBack?.onCallBackBookMark(it, bookmarkView) }
            }
        }
        shareView.setOnClickListener { onShareVideo() }
        fullscreenView.setOnClickListener {
            feedCallBack?.setJCFullScreen()
            videoCallBack?.setFullScreen()
            listCallBack?.setFullScreen()
        }
        setOnLongClickListener {
            videoCallBack?.onLongClickListener()
            listCallBack?.onLongClickListener()
            true
        }
        updateBar()
    }

    fun setJCVideoCallBack(callBack: JCVideoCallBack?) {
        videoCallBack = callBack
    }

    fun setJCFeedCallBack(callBack: JCFeedCallBack?) {
        feedCallBack = callBack
    }

    /** One of ZViewCtrl.cloudPlayView*: chooses which buttons the player shows. */
    fun setVideoUiType(type: Int) {
        uiType = type
        updateBar()
    }

    fun setVideoUiPlayIcon(resId: Int) {
        startButton.setImageResource(resId)
    }

    /** Bookmark and share only for the cloud pages and rows, and only for a user with full rights. */
    private fun updateBar() {
        val cloud = uiType == ZViewCtrl.cloudPlayView || uiType == ZViewCtrl.cloudPlayView_AlveLor_FromSever
        bookmarkView.visibility = if (cloud && isAuth) VISIBLE else GONE
        shareView.visibility = bookmarkView.visibility
    }

    private fun reset(path: String?, url: String?, auth: Boolean) {
        release()
        filePath = path
        videoUrl = url
        isAuth = auth
        downloading = false
        playAfterDownload = false
        saveAfterDownload = false
        updateBar()
    }

    /** A cloud event: played from filePath once downloaded from videoUrl. */
    fun setUp(bean: JCCloudRecordBean.ItemsBean?, alarmId: Int, bookmark: Int, filePath: String?, folder: String?,
              fileName: String?, videoUrl: String?, isAuth: Boolean, screen: Int, extra: String?) {
        reset(filePath, videoUrl, isAuth)
        recordBean = bean
        folder?.let { File(it).mkdirs() }
        bookmarkView.setImageResource(if (bookmark == 1) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }

    /** A row of the cloud list: title, day and time shown over the clip. */
    fun setUp(callBack: JCCallBack?, alarmId: Int, filePath: String?, folder: String?, fileName: String?, videoUrl: String?,
              alarmTime: String?, alarmDay: String?, time: String?, timeZone: String?, dst: String?, itemEvent: String?,
              title: String?, screen: Int, extra: String?) {
        reset(filePath, videoUrl, true)
        listCallBack = callBack
        folder?.let { File(it).mkdirs() }
        cloudBean = CloudBean.ItemsBean().also {
            it.alarmID = alarmId
            it.videoUrl = videoUrl
            it.alarmTime = alarmTime
            it.alarmDay = alarmDay
            it.time = time?.toIntOrNull() ?: 0
            it.timeZone = timeZone
            it.dst = dst
            it.itemEvent = itemEvent?.toIntOrNull() ?: 0
        }
        bookmarkView.setImageResource(android.R.drawable.btn_star_big_off)
        titleText.text = listOfNotNull(title, alarmDay, alarmTime).filter { it.isNotEmpty() }.joinToString("  ")
    }

    /** An SD clip recorded at time (seconds), with its first frame as thumbnail. */
    fun setUp(bitmap: Bitmap?, filePath: String?, time: Int, isAuth: Boolean, screen: Int, extra: String?) {
        reset(filePath, null, isAuth)
        sdTime = time
        thumbImageView.setImageBitmap(bitmap)
    }

    private fun hasLocalFile(): Boolean = filePath?.let { File(it).length() > 0 } == true

    fun startplay(isPlay: Boolean) {
        if (isPlay) onStartClick()
    }

    override fun onStartClick() {
        if (isPlaying() || downloading) return
        if (hasLocalFile()) {
            source = filePath
            super.onStartClick()
        } else if (videoUrl.isNullOrEmpty()) {
            videoCallBack?.JcPlayVideoCallBack(sdTime, true)
        } else {
            download(play = true, save = false)
        }
    }

    private fun download(play: Boolean, save: Boolean) {
        playAfterDownload = playAfterDownload || play
        saveAfterDownload = saveAfterDownload || save
        if (downloading) return
        val url = videoUrl ?: return
        val path = filePath ?: return
        downloading = true
        startDownloadBuffing()
        val feed = feedCallBack != null && uiType == ZViewCtrl.cloudPlayView_FeedVideo_FromSever
        val target = File(if (feed) "$path.tmp" else path)
        thread(name = "JCDownload") {
            val ok = try {
                target.parentFile?.mkdirs()
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15000
                conn.readTimeout = 15000
                val total = conn.contentLength
                conn.inputStream.use { input ->
                    target.outputStream().use { out ->
                        val buf = ByteArray(16 * 1024)
                        var done = 0L
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            done += n
                            if (total > 0) post { setDownLoadingProgress((done * 100 / total).toInt()) }
                        }
                    }
                }
                conn.disconnect()
                true
            } catch (e: Exception) {
                target.delete()
                false
            }
            post {
                // A clip set up again in the meantime has its own path; this result is dropped.
                if (path != filePath) return@post
                downloading = false
                if (!ok) {
                    release()
                    videoCallBack?.JcPlayVideoCallBack(-1, false)
                    listCallBack?.JcPlayVideoCallBack(-1, false)
                } else if (feed) {
                    feedCallBack?.JCDownloadFile(target, path, playAfterDownload)
                } else {
                    JCDownloadFileSuccess(path)
                }
            }
        }
    }

    /** The clip is at path now: save it and/or play it as was asked before the download. */
    fun JCDownloadFileSuccess(path: String?) {
        if (path == null || path != filePath) return
        downloading = false
        percentText.visibility = GONE
        loadingBar.visibility = GONE
        if (saveAfterDownload) {
            saveAfterDownload = false
            savePhotoFile(path)
        }
        if (playAfterDownload) {
            playAfterDownload = false
            source = path
            play()
        } else {
            startButton.visibility = VISIBLE
        }
    }

    fun startDownloadBuffing() {
        startButton.visibility = GONE
        loadingBar.visibility = VISIBLE
    }

    /** Download progress in percent; 100 hides the label. */
    fun setDownLoadingProgress(progress: Int) {
        percentText.text = "$progress%"
        percentText.visibility = if (progress in 1..99) VISIBLE else GONE
    }

    /** Copies the clip into the public Movies folder (downloading it first when needed). */
    fun savePhotoFile(path: String) {
        val src = File(path)
        if (src.length() <= 0) {
            download(play = false, save = true)
            return
        }
        thread {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            dir.mkdirs()
            val dest = File(dir, src.name)
            src.copyTo(dest, true)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)))
        }
    }

    fun onShareVideo() {
        feedCallBack?.onJCShareVideo(videoUrl, filePath)
        videoCallBack?.onShareVideo(videoUrl, filePath)
        listCallBack?.onShareVideo(videoUrl, filePath)
    }

    fun setFullSceen(full: Boolean) {
        isFull = full
        titleText.visibility = if (full) GONE else VISIBLE
    }

    /**
     * Sizes the player for a screen of height x width: full size in landscape; in portrait the
     * full width at 16:9 (the feeder's upright clips keep the given height).
     */
    fun setChangeLayout(height: Int, width: Int) {
        val lp = layoutParams ?: return
        lp.width = width
        lp.height = if (height > width && uiType != ZViewCtrl.cloudPlayView_FeedVideo_FromSever) width * 9 / 16 else height
        layoutParams = lp
    }

    fun stopPlayer() {
        release()
    }

    /** Back on screen: a paused clip goes on. */
    fun onResume() {
        resume()
    }

    fun onSelected() {
        resume()
    }

    fun onUnSelected() {
        release()
    }

    fun releaseAllVideos() {
        JCVideoPlayer.releaseAllVideos()
    }

    override fun onPlayError(code: Int) {
        videoCallBack?.JcPlayVideoCallBack(code, false)
        listCallBack?.JcPlayVideoCallBack(code, false)
    }

    override fun onAutoFullscreen() {
        if (isFull) return
        feedCallBack?.setJCFullScreen()
        videoCallBack?.setFullScreen()
        listCallBack?.setFullScreen()
    }
}
