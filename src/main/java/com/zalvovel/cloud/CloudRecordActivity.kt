/*
 * Shows one device's cloud-recorded alarm clips for a single day in a three-column grid, with a
 * video player above it that previews or plays the selected clip. Every list query goes through
 * viewModel.sendGetCloudAlarm with the day window bTime..eTime, the bookmark filter, a page size
 * of 20, the random value and the last response dataBean. Results come back through the
 * alarmViewLiveData observers, which replace dataList, refresh the adapter and may preview the
 * first clip. The player reports full screen, download, bookmark and share requests back through
 * the JCFeedCallBack overrides. onResume sends the first query only after initViewModel has
 * assigned viewModel and set initViewModleFlags, and only once.
 */
package com.zalvovel.cloud

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.ZViewCtrl
import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.PermissionUtils
import com.base.utils.ToastUtil
import com.zallano.CalendarDialog
import com.zalvovel.BaseActivity
import com.zalvovel.FeedCtrl
import com.zalvovel.view.RefreshHeaderFooter
import com.zalvovel.viewModel.FeedViewModel
import com.pellanor.JCCloudRecordBean
import com.pellanor.JCFeedCallBack
import com.pellanor.JCVideoPlayer
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener
import com.squareup.picasso.Picasso
import com.alralix.DialogBuilder
import com.alralix.MyDialog
import com.alralix.SpaceItemDecoration
import com.alralix.StatusBarUtils
import com.alralix.dp2px

import kotlinx.android.synthetic.main.activity_cloud_record.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements JCFeedCallBack so that itemCloudVideo, which receives this activity in initView, can
 * hand its full-screen, download, bookmark and share actions back here.
 */
class CloudRecordActivity : BaseActivity(), JCFeedCallBack {

    /**
     * Assigned in initViewModel; the click and refresh handlers dereference it directly, so they
     * depend on that call having run first.
     */
    lateinit var viewModel: FeedViewModel
    /**
     * True while the shown day is today; the right arrow ignores clicks while it is set, so the
     * view cannot move past today.
     */
    var isTodayFlag = true
    /**
     * Today as yyyyMMdd, set in initData and compared with both the calendar result and the right
     * arrow's TimeStamp2Date output.
     */
    var ymdDateToday = ""
    /**
     * Cleared on the first onResume that finds the view model ready, so later resumes do not
     * re-query.
     */
    private var initGetHistory = true

    private val LOG = LogCtrl.getLog()
    /**
     * Comes from the intent extras (getInt yields 0 when the key is absent), then is replaced by
     * the matching device bean's id if one is found.
     */
    private var devIdInt = 0

    /**
     * Vertical offset computed in initRecycleView; setSreen applies it negated as the player's
     * translationY.
     */
    private var mHigh = 0f
    /**
     * Local file path for the selected clip, built in showVideoUI and used by the download button.
     */
    private var fileVideoPath: String? = null

    //分页页数
    private var page = 1
    private var curAlarmId = 0

    //表示视频是否是全屏状态
    private var isFullSeen = false

    //是否有视频
    private var isHaveVideo = false
    /**
     * bTime and eTime are Unix seconds for the first and last second of the shown day; the arrows
     * shift both by 86400.
     */
    private var bTime = 0
    private var eTime = 0
    private var isBookMark = 0 // 默认 0为获取全部，1为获取bookMark

    /**
     * Seconds since the epoch taken once in initView and passed unchanged to every query.
     */
    private var random = 0

    @SuppressLint("SimpleDateFormat")
    private val ymdFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    /**
     * Last response; its hasMore decides whether load-more sends a request, and it is handed to
     * each new request.
     */
    private var dataBean: JCCloudRecordBean = JCCloudRecordBean()
    /**
     * Reassigned to dataBean.items, so it refers to the same list, and removals here also change
     * the response's items.
     */
    private var dataList: ArrayList<JCCloudRecordBean.ItemsBean> = ArrayList()
    private var mAdapter: CloudAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_record
    }

    override fun initView() {
        super.initView()
        historyBack_ibtn.setColorFilter(getColor(R.color.C9_color))
        title_tv.setTextColor(getColor(R.color.C9_color))
        FeedCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
        itemCloudVideo.setVideoUiType(ZViewCtrl.cloudPlayView_FeedVideo_FromSever)
        itemCloudVideo.setJCFeedCallBack(this)
        itemCloudVideo.setVideoUiPlayIcon(R.mipmap.play_icon)
        // Truncated to Int seconds.
        random = (System.currentTimeMillis() / 1000).toInt()
        val metric = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(metric)
        mAdapter = CloudAdapter(this)
        initRecycleView()

        historyBack_ibtn.setOnClickListener { view ->
            onBack()
        }
        date_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Callback delivers the picked day as a yyyyMMdd string.
                CalendarDialog.showCalendarSingleBottomDialog(this@CloudRecordActivity, object : CalendarDialog.onCalendarCallBack {
                    override fun onCallBackDate(mStartTime: String) {
                        LOG.d("mStartTime:" + mStartTime)
                        // Appending 000000 and 235959 gives the first and last second of the
                        // picked day.
                        val bTimeS = mStartTime + "000000"
                        val eTimeS = mStartTime + "235959"
                        bTime = FCI.date2TimeStamp(bTimeS!!, "yyyyMMddHHmmss").toInt()
                        eTime = FCI.date2TimeStamp(eTimeS!!, "yyyyMMddHHmmss").toInt()
                        // Sequence id 0 requests the first page of the new day.
                        viewModel.sendGetCloudAlarm(devIdInt, 0, isBookMark, 20, random, bTime, eTime, dataBean)
                        // Makes the next result preview its first clip.
                        isFistShowVideoUi = true
                        if (mStartTime == ymdDateToday) {
                            getString(R.string.andy_today).also { date_tv.text = it }
                            isTodayFlag = true
                        } else if (mStartTime != null && mStartTime.length > 6) {
                            right_iv.setImageResource(R.mipmap.right_slip_have_icon)
                            // Characters 4–6 are the month and 6–8 the day; toInt drops leading
                            // zeros, so "0907" gives month 9, day 7.
                            val mont0 = mStartTime!!.subSequence(4, 6).toString().toInt()
                            val day0 = mStartTime!!.subSequence(6, 8).toString().toInt()
                            right_iv.setImageResource(R.mipmap.right_slip_have_icon)
                            (mont0.toString() + this@CloudRecordActivity.getString(R.string.SH_Global_Month) + day0 +
                                    this@CloudRecordActivity.getString(R.string.SH_Global_Day)).also { date_tv.text = it }
                            isTodayFlag = false
                        }
                    }

                    override fun onCallBackRangeDate(mStartTime: String, mEndTime: String) {
                    }
                })
            }
        })

        download_iv.setOnClickListener {
            if (isHaveVideo) {
                fileVideoPath?.let {
                    itemCloudVideo?.savePhotoFile(it)
                }
            }
        }

        // Steps back one day with no lower limit, and always shows the right arrow as active.
        left_iv.setOnClickListener {
            bTime -= 3600 * 24
            eTime -= 3600 * 24
            isTodayFlag = false
            // TimeStamp2Date takes milliseconds, hence the factor 1000.
            val curTime = FCI.TimeStamp2Date("yyyyMMdd", bTime.toLong() * 1000)
            val montLeft = curTime.subSequence(4, 6).toString().toInt()
            val dayLeft = curTime.subSequence(6, 8).toString().toInt()

            right_iv.setImageResource(R.mipmap.right_slip_have_icon)
            (montLeft.toString() + this@CloudRecordActivity.getString(R.string.SH_Global_Month) + dayLeft +
                    this@CloudRecordActivity.getString(R.string.SH_Global_Day)).also {
                date_tv.text = it
            }
            isTodayFlag = false
            isFistShowVideoUi = true
            viewModel.sendGetCloudAlarm(devIdInt, 0, isBookMark, 20, random, bTime, eTime, dataBean)
        }
        // Steps forward one day, but only while the shown day is before today.
        right_iv.setOnClickListener {
            if (!isTodayFlag) {
                bTime += 3600 * 24
                eTime += 3600 * 24
                val curTime = FCI.TimeStamp2Date("yyyyMMdd", bTime.toLong() * 1000)
                val montRight = curTime.subSequence(4, 6).toString().toInt()
                val dayRight = curTime.subSequence(6, 8).toString().toInt()
                right_iv.setImageResource(R.mipmap.right_slip_have_icon)
                val titleTime = montRight.toString() + this@CloudRecordActivity.getString(R.string.SH_Global_Month) + dayRight +
                        this@CloudRecordActivity.getString(R.string.SH_Global_Day)
                // On reaching today the label becomes "today" and isTodayFlag is set, which blocks
                // further forward steps.
                if (ymdDateToday == curTime) {
                    getString(R.string.andy_today).also { date_tv.text = it }
                    isTodayFlag = true
                    right_iv.setImageResource(R.mipmap.right_slip_icon)
                } else {
                    titleTime.also { date_tv.text = it }
                    isTodayFlag = false
                    right_iv.setImageResource(R.mipmap.right_slip_have_icon)
                }
                isFistShowVideoUi = true
                viewModel.sendGetCloudAlarm(devIdInt, 0, isBookMark, 20, random, bTime, eTime, dataBean)
            }
        }
        bookMark_llt.setOnClickListener {
            // The filter only turns on while a clip with a video is shown, and can always be turned off.
            if (isHaveVideo || isBookMark == 1) {
                // Each toggle recolours the bookmark button and re-queries the first page with the
                // new filter.
                if (isBookMark == 0) {
                    isBookMark = 1
                    bookMark_iv.setColorFilter(getColor(R.color.C1_color))
                    bookMark_tv.setTextColor(getColor(R.color.C1_color))
                    viewModel.sendGetCloudAlarm(devIdInt, 0, isBookMark, 20, random, bTime, eTime, dataBean)
                } else {
                    isBookMark = 0
                    bookMark_iv.setColorFilter(getColor(R.color.C5_color))
                    bookMark_tv.setTextColor(getColor(R.color.C5_color))
                    viewModel.sendGetCloudAlarm(devIdInt, 0, isBookMark, 20, random, bTime, eTime, dataBean)
                }
            }
        }

        share_iv.setOnClickListener {
            // The player then calls back onJCShareVideo with its URL and local path.
            if (isHaveVideo) {
                itemCloudVideo?.onShareVideo()
            }
        }
        // Starts in the non-full-screen layout.
        setSreen()
    }

    override fun initData() {
        super.initData()
        intent.extras?.let {
            devIdInt = it.getInt("devIdInt")
            productId = it.getString("productId")
        }
        val deviceBean = FeedCtrl.getAccountMger().getDeviceBeanFromHome(devIdInt)
        // Stored inverted and later passed to the player's setUp.
        isAuthFlags = !CGI.isAuthGeneral(deviceBean)
        deviceBean?.let {
            devIdInt = it.devIdInt
        }
        if (deviceBean != null && deviceBean.alias != null) {
            title_tv.text = deviceBean.alias
        }
        isFullSeen = false
        // ymdFormat uses the device's default time zone, so "today" is the local calendar day.
        ymdDateToday = ymdFormat.format(Date())
        val bTime0 = ymdDateToday + "000000"
        val eTime0 = ymdDateToday + "235959"
        // date2TimeStamp returns seconds that are stored as Int.
        bTime = FCI.date2TimeStamp(bTime0, "yyyyMMddHHmmss").toInt()
        eTime = FCI.date2TimeStamp(eTime0, "yyyyMMddHHmmss").toInt()
        getString(R.string.andy_today).also { date_tv.text = it }
        bookMark_iv.setColorFilter(getColor(R.color.C5_color))
        bookMark_tv.setTextColor(getColor(R.color.C5_color))

    }

    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null

    /**
     * Sets up the pull-to-refresh layout, the grid and the fixed sizes of the panel below the
     * player.
     */
    private fun initRecycleView() {
        header = RefreshHeaderFooter.getHeader(this@CloudRecordActivity, smartRefresh)
        footer = RefreshHeaderFooter.getFooter(this@CloudRecordActivity, smartRefresh)
        RefreshHeaderFooter.initRefresh(smartRefresh)
        //下拉刷新
        smartRefresh.setOnRefreshListener(OnRefreshListener { refreshlayout ->
            footer?.setEnabled(false)
            header?.setEnabled(false)
            viewModel?.updatePullRefreshing(2000)
            page = 1
            viewModel.sendGetCloudAlarm(devIdInt, 0, isBookMark, 20, random, bTime, eTime, dataBean)
        })
        //上拉加载
        smartRefresh.setOnLoadMoreListener(OnLoadMoreListener { refreshlayout ->
            viewModel?.updatePullLoading(2000)
            footer?.setEnabled(false)
            header?.setEnabled(false)
            // hasMore == 1 from the last response means another page exists; the last shown item's
            // alarmID is the cursor for it.
            if (dataBean.hasMore == 1) {
                val index = dataList.size - 1
                val itemsBean = dataList[index]
                val seqId = itemsBean.alarmID
                viewModel.sendGetCloudAlarm(devIdInt, seqId, isBookMark, 20, random, bTime, eTime, dataBean)
            } else {
                ToastUtil.showToast(this@CloudRecordActivity, getString(R.string.SmartHome_Me_MessageCenter_NoMore))
            }
        })
        history_recycleView.layoutManager = GridLayoutManager(this@CloudRecordActivity, 3)//默认垂直方向 1行3列
        history_recycleView.addItemDecoration(SpaceItemDecoration(dp2px(history_recycleView, 10)))
        history_recycleView.adapter = mAdapter
        // A tap on a grid item shows and plays that clip, unlike the automatic preview.
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<JCCloudRecordBean.ItemsBean> {
            override fun onItemClick(item: JCCloudRecordBean.ItemsBean, position: Int) {
                showVideoUI(item, true)
            }
        })

        val wm = this@CloudRecordActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //屏幕宽度
        val width = wm.defaultDisplay.width
        // For a 1080 px wide screen: high = 1920 and the 16:9 player is 607.5 px tall. With 56 dp
        // as 168 px, contactHigh = 1920 − 775.5 = 1144.5.
        val high = (width.toFloat() * 16 / 9f).toInt()
        val contactHigh = high - (width.toFloat() * 9 / 16f + FCI.dip2px(this@CloudRecordActivity, 56f))
        mHigh = contactHigh
        val layoutParams = ai_Screen_rl.layoutParams as RelativeLayout.LayoutParams
        // With those numbers topMargin = 1920 − 1144 = 776, so the panel starts below the player
        // strip and the 56 dp bar.
        layoutParams.topMargin = high - (contactHigh).toInt()
        layoutParams.width = width
        ai_Screen_rl.layoutParams = layoutParams

    }

    /**
     * True means the next list result previews its first clip without playing it; the result
     * handler then clears it.
     */
    private var isFistShowVideoUi = true
    override fun onBackPressed() {
        onBack()
    }

    /**
     * The first fetch waits for initViewModel, because the request needs the view model.
     */
    override fun onResume() {
        super.onResume()
        if (initViewModleFlags && initGetHistory) {
            initGetHistory = false
            share_iv.setColorFilter(getColor(R.color.C6_color))
            viewModel?.sendGetCloudAlarm(devIdInt, 0, isBookMark, 20, random, bTime, eTime, dataBean)
        }
    }

    private var initViewModleFlags = false

    private var productId: String? = null
    private var isAuthFlags = false

    /**
     * Two observers are registered on alarmViewLiveData, and both handle every result: one also
     * closes the uploading dialog, the other also updates the preview.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FeedViewModel::class.java)
        initViewModleFlags = true
        //云录像，获取成功
        viewModel.alarmViewLiveData.observe(this, Observer {
            dataBean = it
            dataList = dataBean.items
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            if (dataList.size == 0) {
                historyNo_tv.visibility = View.VISIBLE
            } else {
                historyNo_tv.visibility = View.GONE
            }
            viewModel.onStopTimer()
            MyDialog.showUploading.close()
        })
        // The refresh and load-more observers undo the header and footer disabling done when the
        // gesture starts.
        viewModel.pullRefreshingLiveData.observe(this, Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            smartRefresh.finishRefresh()
        })
        viewModel.pullLoadingLiveData.observe(this, Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            smartRefresh.finishLoadMore()
        })
        //获取数据成功
        viewModel.alarmViewLiveData.observe(this, Observer {
            dataBean = it
            dataList = dataBean.items
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            if (dataList.size == 0) {
                historyNo_tv.visibility = View.VISIBLE
                // With no clips the player is reset to an empty item and does not play.
                showVideoUI(JCCloudRecordBean.ItemsBean(), isPlay = false)
            } else {
                // Only the first result after opening or a day change drives the preview, so
                // paging does not replace the clip being watched.
                if (isFistShowVideoUi) showVideoUI(dataList[0], isPlay = false)//第一个为当前预览，默认为需要显示
                isFistShowVideoUi = false
                historyNo_tv.visibility = View.GONE
            }
            viewModel.onStopTimer()
        })
        viewModel.bookmarkCancelLiveData.observe(this, Observer {
            // Removes the un-bookmarked item by equality from the shared list and redraws.
            if (dataList.size > 0 && dataList.contains(it)) {
                dataList.remove(it)
            }
            mAdapter?.notifyDataSetChanged()
        })
        //下载完成
        viewModel.onJCDownloadLiveData.observe(this, Observer {
            itemCloudVideo?.JCDownloadFileSuccess(it)
        })
        viewModel.bookmarkLiveData.observe(this, Observer {
            it?.let {
            }
        })
        return viewModel
    }

    /**
     * A null videoUrl means the clip has no video; isHaveVideo then gates download, share and
     * enabling the bookmark filter.
     */
    fun upDataView(recordBeanJC: JCCloudRecordBean.ItemsBean) {
        if (recordBeanJC.videoUrl == null) {
            isHaveVideo = false
            share_iv.setColorFilter(getColor(R.color.C6_color))
            download_iv.setImageResource(R.mipmap.no_download_icon)
            collection_iv.setImageResource(R.mipmap.collection_icon_no)
        } else {
            isHaveVideo = true
            val bookmark = recordBeanJC.bookmark
            share_iv.setColorFilter(getColor(R.color.C3_color))
            download_iv.setImageResource(R.drawable.downlod_selector)
            if (bookmark == 1) {
                collection_iv.setImageResource(R.mipmap.collection_pressed)
            } else {
                collection_iv.setImageResource(R.mipmap.collection_icon)
            }
        }
    }

    /**
     * 点击播放控件，获取对应的视频
     */
    private fun showVideoUI(recordBeanJC: JCCloudRecordBean.ItemsBean, isPlay: Boolean) {
        upDataView(recordBeanJC)
        val strTime = recordBeanJC.time
        val cachePath = FCI.getAppPathDir() + "/cloud"
        // The local file name is derived from the device id and the clip's time, inside the app's
        // cloud cache directory.
        val fileName = FCI.returnThisName(devIdInt, strTime)
        fileVideoPath = "$cachePath/$fileName" //本地视频路径
        curAlarmId = recordBeanJC.alarmID
        itemCloudVideo?.let {
            // The player receives the clip, its ids, local and remote paths and the auth flag; the
            // values 1 and "" are passed as they stand.
            itemCloudVideo.setUp(recordBeanJC, recordBeanJC.alarmID, recordBeanJC.bookmark, fileVideoPath, cachePath, fileName, recordBeanJC.videoUrl, isAuthFlags, 1, "")
        }
        if (recordBeanJC.photoUrl != null && recordBeanJC.photoUrl.isNotEmpty()) {
            // Both branches load the thumbnail rotated by 90 degrees.
            Picasso.get().load(recordBeanJC.photoUrl).rotate(90f).into(itemCloudVideo?.thumbImageView)
        } else {
            Picasso.get().load("www").rotate(90f).into(itemCloudVideo?.thumbImageView)
        }
        // isPlay is false for the automatic preview and true after a grid tap.
        itemCloudVideo?.startplay(isPlay)
        // Any newly shown clip returns the screen to the non-full-screen layout.
        setSreen()
    }

    /**
     * Full screen: sizes the player from the display height, hides the panel and list and makes
     * the title bar transparent.
     */
    override fun setJCFullScreen() {
        isFullSeen = true
        itemCloudVideo?.setFullSceen(true)
        val wm = this@CloudRecordActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //屏幕高度
        val width = wm.defaultDisplay.height
        // A 1920 px display height gives a 1080 px player height.
        val high = (width.toFloat() * 9 / 16f).toInt()
        itemCloudVideo?.setChangeLayout(width, high)
        itemCloudVideo.translationY = 0f
        ai_Screen_rl.visibility = View.GONE
        smartRefresh.visibility = View.GONE
        title_rlt.setBackgroundColor(0)
    }

    fun setSreen() {
        isFullSeen = false
        itemCloudVideo?.setFullSceen(false)
        val wm = this@CloudRecordActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //屏幕宽度
        val width = wm.defaultDisplay.width
        wm.defaultDisplay.width
        // For a 1080 px width this passes 1920 and 1080 and moves the player up by mHigh, which is
        // 1144.5 px with the numbers above.
        val high = (width.toFloat() * 16 / 9f).toInt()
        itemCloudVideo?.setChangeLayout(high, width)
        itemCloudVideo.translationY = -mHigh
        ai_Screen_rl.visibility = View.VISIBLE
        smartRefresh.visibility = View.VISIBLE
        title_rlt.setBackgroundColor(getColor(R.color.C10_color))
    }

    /**
     * While in full screen, back only restores the normal layout; otherwise it resets the status
     * bar and closes the activity.
     */
    override fun onBack() {
        if (isFullSeen) {
            setSreen()
        } else {
            StatusBarUtils.setStatusBarBlack(this)
            finish()
        }
    }

    override fun JCDownloadFile(file: File?, fileLocalPath: String, isPlay: Boolean) {
        // Passes the file's absolute path, or null when no file is given, to the view model's
        // download handling.
        viewModel?.onJCDownloadFile(file?.absolutePath, fileLocalPath, isPlay)
    }

    /**
     * Acts only when both the icon view and the clip are given; collection_iv is passed so the top
     * bookmark icon can be updated too.
     */
    override fun onJCBookMark(recordBeanJC: JCCloudRecordBean.ItemsBean?, view: ImageView?) {
        view?.let {
            recordBeanJC?.let {
                val liveBookMarkTop = collection_iv
                //设置视频的书签
                viewModel?.sendSetBookMark(recordBeanJC, view, liveBookMarkTop)
            }
        }
    }

    override fun onJCShareVideo(url: String?, localPath: String?) {
        shareMultipleHistory(url, localPath)
    }

    override fun onStop() {
        // Releases the players when the activity stops.
        JCVideoPlayer.releaseAllVideos()
        super.onStop()
    }

    fun shareMultipleHistory(url: String?, fileLocalPath: String?) {

        val file = File(fileLocalPath)

        // Without a downloaded local file, a reminder dialog is shown instead of sharing.
        if (!file!!.exists()) {
            showDownLoadVideoTips()
            return
        }

        val uri = Uri.parse(fileLocalPath)
        // Asks the media scanner to index the local file before sharing.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.setData(uri)
        (this@CloudRecordActivity).sendBroadcast(intent)

        val imageUri: Uri
        imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this@CloudRecordActivity, ConfigAPK.fileprovider, File(fileLocalPath))
        } else {
            Uri.fromFile(File(fileLocalPath))
        }
        autoObtainContactsPermission(imageUri)
    }

    private fun showDownLoadVideoTips() {
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_General_Reminder))
            .setMessage(getString(R.string.SmartHome_Home_IPC_History_NoVideo))
            .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { dialog, which -> if (dialog != null) dialog.dismiss() })
            .create().show()
    }

    private fun autoObtainContactsPermission(imageUri: Uri) {
        // Shares only when READ_CONTACTS is already granted; otherwise a toast is shown and the
        // permission is requested.
        if (!isContactPermission()) {
            ToastUtil.showToast(this, R.string.SH_IPC_ScrennshotVideoShare_ContactNotEnabled)
        } else {
            itemCloudVideo?.stopPlayer()
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            // EXTRA_STREAM carries the clip URI to whichever app the chooser opens.
            shareIntent.type = "video/*"//此处可发送多种文件
            startActivity(Intent.createChooser(shareIntent, ""))
        }
    }


    /**
     * 权限请求
     */
    private fun isContactPermission(): Boolean {
        // Returns the state before any request, so a grant given now does not share during this
        // call.
        val isHasPermission = PermissionUtils.isPermissionOpen(this, Manifest.permission.READ_CONTACTS)
        if (!isHasPermission) {
            PermissionUtils.onRequestPermissions(this, Manifest.permission.READ_CONTACTS)
        }
        return isHasPermission
    }

}
