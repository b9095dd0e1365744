/*
 * Shows a device's SD-card event recordings and plays the chosen clip in a JCVideoPlayerStandard.
 * A three-tab pager of AiEventSdPagerFragment pages reports picks through onCallBackItem, and the
 * player reports play requests through JcPlayVideoCallBack. For each pick the fragment looks for a
 * local MP4 under the app directory's "sd" folder. If the file exists it asks MotionVideoViewModel
 * for a thumbnail; if not, it may request a P2P download through NativeP2pSend. Native chunks
 * arrive in onP2pMp4CallBack, are written to that file and are passed on as live data, which
 * drives the progress display and the final player setup. curTime and isDowloading are shared by
 * every path and mark the one clip in flight, so an old download must be stopped before curTime
 * changes.
 */
package com.alvelor.record.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ZViewCtrl
import com.alvelor.viewmodel.MotionVideoViewModel
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.callBack.P2pMp4CallBack
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.jallevan.ipcCtrl
import com.jallevan.mode.MotionAlarm
import com.pellanor.JCCloudRecordBean
import com.pellanor.JCVideoCallBack
import com.pellanor.JCVideoPlayerStandard
import com.material.MyViewPager2
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.viewpager2.FragmentStateAdapter
import com.viewpager2.ViewPager2
import java.io.File

/**
 * Acts as the pages' item callback, the native MP4 chunk receiver and the player's callback, so
 * all three feed the same curTime/isDowloading state.
 */
class AiMainSdVideoFragment : MvvmBaseFragment(), AiEventSdPagerFragment.onCallBackBean,
    P2pMp4CallBack, JCVideoCallBack {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: MotionVideoViewModel
    private val cid: Int? by lazy {
        arguments?.getInt(CID)
    }
    private val productId: String? by lazy {
        arguments?.getString("productId")
    }
    private val deviceId: String? by lazy {
        arguments?.getString("deviceId")
    }
    private val alias: String? by lazy {
        arguments?.getString("alias")
    }
    /**
     * Force-unwrapped wherever a clip path is built; Bundle.getInt gives 0 for a missing key, but
     * the value is null if arguments itself is null.
     */
    private val devIdInt: Int? by lazy {
        arguments?.getInt("devIdInt")
    }

    /**
     * Recomputed in every onResume from the device bean and passed to every player setUp call.
     */
    private var isAuthFlag = true
    /**
     * True only between a P2PStartDownloadMp4 for curTime and either its completion or a
     * P2PStopDownloadMp4; it gates the progress observer and the stop calls.
     */
    private var isDowloading = false
    /**
     * Set in initViewModel; onSelected and the native callback check it before touching the
     * lateinit viewModel.
     */
    private var isInitViewModel = false
    /**
     * Lets onSelected set up the player only once; it is reset to false whenever the player view
     * cannot be found, so a later onSelected tries again.
     */
    private var isInitJcVideoPlayerFlags = false
    /**
     * Recording time of the selected clip; it keys the file name, the download requests and the
     * filtering of live-data events. It is 0 until the first pick.
     */
    private var curTime = 0

    /**
     * Whether the current pick asked for playback; download progress is shown only when it is set.
     */
    private var isPlayFlag = false

    /**
     * Holds the last pick's isUser value, or true after a player request; the bitmap observer
     * reads it to choose between re-downloading and a bare setUp.
     */
    private var isUserFlags = false
    /**
     * Pages are added in the order the adapter creates them; the tab listener indexes this list by
     * tab position.
     */
    private val fragmentList = ArrayList<AiEventSdPagerFragment>()

    companion object {
        private const val CID = "projectCid"

        private const val LASTED = "lasted"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment AiMainSdVideoFragment.
         */
        fun newInstance(
            cid: Int,
            productId: String?,
            deviceId: String?,
            devIdInt: Int,
            alias: String?
        ): AiMainSdVideoFragment {
            val fragment = AiMainSdVideoFragment()
            val bundle = Bundle()
            bundle.putInt(CID, cid)
            // The bundle is attached before the remaining puts, but it is the same Bundle object,
            // so the lazy readers still see every key.
            fragment.arguments = bundle
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            bundle.putInt("devIdInt", devIdInt)
            bundle.putString("alias", alias)
            return fragment
        }
    }

    /**
     * On first selection, a cached file for curTime only gets a thumbnail request with autoplay
     * off. Without one, the player is set up with no thumbnail and no download starts.
     */
    fun onSelected() {
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.onSelected()
        if (!isInitJcVideoPlayerFlags) {
            isInitJcVideoPlayerFlags = true
            val fileVideoUrl = FCI.getAppPathDir() + "/sd/" + FCI.returnThisName(devIdInt!!, curTime)
            val file = File(fileVideoUrl)
            if (file.exists()) {
                if (isInitViewModel) {
                    viewModel.getMp4Bitmap(curTime, fileVideoUrl, false)
                }
            } else {
                // Stays true only if the player view exists, so a selection made before the player
                // is in the activity will retry.
                isInitJcVideoPlayerFlags =
                    activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo) != null
                activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                    ?.setJCVideoCallBack(this)
                activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.setUp(
                    null,
                    fileVideoUrl,
                    curTime,
                    isAuthFlag,
                    activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)!!.SCREEN_LAYOUT_LIST,
                    ""
                )
            }
        }
    }

    /**
     * Stops playback and any running download before the player is told it is unselected.
     */
    fun onUnSelected() {
        onStopPlayer()
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.onUnSelected()
    }

    /**
     * Unregistering here pairs with the registration in onResume, so chunks that arrive while
     * stopped are not written through this fragment.
     */
    override fun onStop() {
        super.onStop()
        onStopPlayer()
        NativeCallBackMsg.getInstance().unregisterP2pMp4CallBack(this)
    }

    fun onStopPlayer() {
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.stopPlayer()
        // The stop request is sent only while a download is marked active, and the progress bar is
        // then reset to 0.
        if (isDowloading) {
            isDowloading = false
            NativeP2pSend.getInstance().P2PStopDownloadMp4(deviceId, curTime)
            // requireView throws if the view is not created, so this path needs a live view,
            // unlike the activity lookups above.
            requireView().findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                ?.setDownLoadingProgress(0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_ai_sd_event_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The player is found through the activity, so this resolves the first view with that id
        // in the whole activity hierarchy.
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.onSelected()
    }

    override fun onResume() {
        super.onResume()
        // Registration happens on every resume to pair with the unregistration in onStop.
        NativeCallBackMsg.getInstance().registerP2pMp4CallBack(this)
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.onSelected()



        // Kotlin's nullable String plus makes the cache key "nulonline"-style text from "null"
        // when deviceId is null, instead of throwing.
        val devState: String? = ipcCtrl.mMemoryCache.get(deviceId.plus("online"))
        val bean: DevicesBean.ListBean? =
            ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)


        // isAuthFlag is the negation of CGI.isAuthGeneral for the device bean found in the home
        // list.
        isAuthFlag = !CGI.isAuthGeneral(bean)

        // When the device is not online, only the offline label changes; the no-SD overlay keeps
        // whatever visibility it had before.
        if (devState == Config.DEVICE_STATE.ONLINE) {

            requireView().findViewById<TextView>(R.id.offline_tv).visibility = View.GONE

            //检查卡状态
            if (ipcCtrl.mMemoryCache.get(deviceId.plus("sd_s")) == "1") {
                requireView().findViewById<RelativeLayout>(R.id.no_sd_rlt).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.no_sd_rlt).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.offline_tv).visibility = View.VISIBLE
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(MotionVideoViewModel::class.java)
        isInitViewModel = true
        viewModel.imageCache.clear()
        // Progress and completion events for any clip arrive here; those for a clip other than
        // curTime, or when no download is active, are ignored.
        viewModel.P2pMp4LiveData.observe(this, {
            if (isDowloading && it.time == curTime) {
                // On completion the download flag clears before showVideoUI, so a later pick of
                // the same clip takes the cached-file path.
                if (it.isComd) {
                    isDowloading = false
                    if (isPlayFlag) {
                        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                            ?.setDownLoadingProgress(100)
                    }
                    val fileVideoUrl =
                        FCI.getAppPathDir() + "/sd/" + FCI.returnThisName(devIdInt!!, it.time)
                    showVideoUI(it.time, fileVideoUrl, isPlayFlag)
                } else {
                    if (isPlayFlag) {
                        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                            ?.setDownLoadingProgress(it.isProgress)
                    }
                }
            }
        })

        // Receives getMp4Bitmap results; a result for an older curTime is dropped, so a late
        // thumbnail cannot replace the current clip.
        viewModel.P2pMp4BitmapLiveData.observe(this) {
            val time = it.time
            val bitmap = it.bitmap
            val fileName = it.fileName
            val file = File(fileName)

            if (time == curTime) {

                // A non-null thumbnail means the cached file is usable, so the player is set up
                // with it and started according to the request's isPlay.
                if (bitmap != null) {
                    isDowloading = false
                    activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                        ?.setJCVideoCallBack(this)
                    activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.setUp(
                        bitmap,
                        fileName,
                        time,
                        isAuthFlag,

                        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)!!.SCREEN_LAYOUT_LIST,
                        ""
                    )

                    activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                        ?.startplay(it.isPlay)

                } else {
                    // A null thumbnail means the cached file is unusable, so it is deleted. A
                    // user-driven pick downloads it again; any other pick only shows the player
                    // without a thumbnail.
                    file.delete()
                    if (isUserFlags) {
                        isDowloading = true
                        NativeP2pSend.getInstance()
                            .P2PStartDownloadMp4(deviceId, curTime, curTime.toString())
                    } else {
                        isInitJcVideoPlayerFlags =
                            activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo) != null
                        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                            ?.setJCVideoCallBack(this)
                        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                            ?.setUp(
                                null,
                                fileName,
                                curTime,
                                isAuthFlag,
                                activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)!!.SCREEN_LAYOUT_LIST,
                                ""
                            )
                    }
                }
            }
        }

        return viewModel
    }

    /**
     * The player UI type must be set before the pager and layout are built.
     */
    fun initView() {
        ipcCtrl.setBarColor(requireActivity(), R.color.C8_color)
        requireView().findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
            .setVideoUiType(ZViewCtrl.CloudPlayView_AlveLor_FromSD)
        initViewPager()
        initVideoWindowLayout()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeLayout(newConfig)
    }

    /**
     * The new configuration is ignored; the layout is derived again from the current display size.
     */
    private fun changeLayout(newConfig: Configuration) {
        initVideoWindowLayout()
    }

    /**
     * Portrait (height > width, e.g. 1080x2340) shows the title bars and history list and enables
     * swiping of the outer record pager. Landscape goes fullscreen, hides them and disables that
     * swiping. The player gets the size either way.
     */
    private fun initVideoWindowLayout() {
        val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val height = windowManager.defaultDisplay.height
        val width = windowManager.defaultDisplay.width
        if (height > width) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.findViewById<RelativeLayout>(R.id.record_title_rt)?.visibility = View.VISIBLE
            activity?.findViewById<LinearLayout>(R.id.all_room_title_lt)
                ?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.sd_history_lt).visibility = View.VISIBLE
            requireView().findViewById<MyViewPager2>(R.id.sd_history_Pager).visibility =
                View.VISIBLE
            activity?.findViewById<ViewPager2>(R.id.recordViewPager)?.isUserInputEnabled = true
        } else {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.findViewById<RelativeLayout>(R.id.record_title_rt)?.visibility = View.GONE
            activity?.findViewById<LinearLayout>(R.id.all_room_title_lt)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.sd_history_lt).visibility = View.GONE
            requireView().findViewById<MyViewPager2>(R.id.sd_history_Pager).visibility = View.GONE
            activity?.findViewById<ViewPager2>(R.id.recordViewPager)?.isUserInputEnabled = false
        }
        requireView().findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
            ?.setChangeLayout(height, width)
    }

    /**
     * Builds three tabs: tab 0 shows text, and tabs 1 and 2 show icons. The two empty strings
     * exist only to set the page count. fragListIcon holds the unselected icons and fragListIcon2
     * the selected ones, each indexed by position minus 1.
     */
    private fun initViewPager() {
        val fragList = ArrayList<String>()
        fragList.add(getString(R.string.SH_IPC_Home_History_RecentActivity_All))
        fragList.add("")
        fragList.add("")
        val fragListIcon = ArrayList<Int>()
        fragListIcon.add(R.drawable.event_grey_move)
        fragListIcon.add(R.drawable.record_unchecked)
        val fragListIcon2 = ArrayList<Int>()
        fragListIcon2.add(R.drawable.even_blue_move_select)
        fragListIcon2.add(R.drawable.record_select)

        requireView().findViewById<MyViewPager2>(R.id.sd_history_Pager).adapter =
            object : FragmentStateAdapter(this@AiMainSdVideoFragment) {
                override fun getItemCount(): Int {
                    return fragList.size
                }

                override fun createFragment(position: Int): Fragment {
                    return chooseFragment(position)
                }
            }
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.ai_tabLayout),
            requireView().findViewById<MyViewPager2>(R.id.sd_history_Pager)
        ) { tab, position ->
            if (position == 0) {
                tab.text = fragList[position]
            } else if (position == 1) {
                tab.icon =
                    activity?.getDrawable(fragListIcon[0])
            } else if (position == 2) {
                tab.icon =
                    activity?.getDrawable(fragListIcon[1])
            }
        }.attach()
        requireView().findViewById<TabLayout>(R.id.ai_tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Tabs 0 and 1 disable swiping of the outer record pager and tab 2 enables it.
                // Tabs 1 and 2 also switch to their selected icon.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val position = tab?.position
                    if (position == 0) {
                        activity?.findViewById<ViewPager2>(R.id.recordViewPager)?.isUserInputEnabled =
                            false
                    } else if (position == 1) {
                        activity?.findViewById<ViewPager2>(R.id.recordViewPager)?.isUserInputEnabled =
                            false
                        tab?.icon =
                            activity?.getDrawable(fragListIcon2[0])
                    } else if (position == 2) {
                        tab?.icon =
                            activity?.getDrawable(fragListIcon2[1])
                        activity?.findViewById<ViewPager2>(R.id.recordViewPager)?.isUserInputEnabled =
                            true
                    }

                    // The size check skips tabs whose page has not been created yet; the lookup
                    // relies on list index equalling tab position.
                    if (fragmentList.size > position!!) {
                        fragmentList[position].onSelected()
                    }
                }

                // Restores the unselected icon and tells the matching page it lost selection,
                // under the same size check as selection.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val position = tab?.position
                    if (position == 1) {
                        tab?.icon =
                            activity?.getDrawable(fragListIcon[0])
                    } else if (position == 2) {
                        tab?.icon =
                            activity?.getDrawable(fragListIcon[1])
                    }

                    if (fragmentList.size > position!!)
                        fragmentList[position].onUnSelected()
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
    }

    /**
     * Broadcasts the selection to every page so each can mark the same item.
     */
    private fun updataSelect(CurfragType: Int?, timePts: Int) {
        val size = fragmentList.size
        for (index in 0 until size) {
            fragmentList[index].updataSelect(CurfragType, timePts)
        }
    }

    override fun onCallBackBookMark(recordBeanJC: JCCloudRecordBean.ItemsBean, view: ImageView) {
    }

    /**
     * A non-user pick only prepares the clip: it uses a thumbnail if cached, otherwise a bare
     * player, and never downloads. A user pick goes through startPlayUI, which downloads when
     * needed.
     */
    override fun onCallBackItem(
        bean: MotionAlarm,
        isPlay: Boolean,
        isUser: Boolean,
        CurfragType: Int?,
        timePts: Int
    ) {
        updataSelect(CurfragType, timePts)
        // Saved before branching because the bitmap observer reads it later to decide whether to
        // re-download.
        isUserFlags = isUser
        if (!isUser) {
            // A download for the same clip is left running, so picking it again does not restart
            // the transfer.
            if (isDowloading && curTime != bean.recTime) {
                isDowloading = false
                NativeP2pSend.getInstance().P2PStopDownloadMp4(deviceId, curTime)
            }
            curTime = bean.recTime
            isPlayFlag = isPlay
            val fileVideoUrl = FCI.getAppPathDir() + "/sd/" + FCI.returnThisName(devIdInt!!, curTime)
            val file = File(fileVideoUrl)
            //是否存在
            if (file.exists()) {
                viewModel.getMp4Bitmap(curTime, fileVideoUrl, isPlay)
            } else {
                isInitJcVideoPlayerFlags =
                    activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo) != null
                activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                    ?.setJCVideoCallBack(this)
                activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.setUp(
                    null,
                    fileVideoUrl,
                    curTime,
                    isAuthFlag,
                    activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)!!.SCREEN_LAYOUT_LIST,
                    ""
                )
            }
        } else {
            startPlayUI(bean.recTime, isPlay)
        }
    }

    /**
     * If a download is running for the same time, the only change allowed is upgrading to play
     * once; e.g. downloading 1000 with no play, then (1000, true), sets isPlayFlag and shows
     * buffering. A different time, e.g. (2000, false), stops the 1000 download and continues
     * below.
     */
    private fun startPlayUI(newTime: Int, isPlay: Boolean) {

        if (isDowloading) {
            if (curTime == newTime) {
                if (isPlayFlag) return
                if (isPlay) {
                    isPlayFlag = true
                    activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                        ?.startDownloadBuffing()
                }
                return
            } else {
                isDowloading = false
                NativeP2pSend.getInstance().P2PStopDownloadMp4(deviceId, curTime)
            }
        }
        curTime = newTime
        isPlayFlag = isPlay
        val fileVideoUrl =
            FCI.getAppPathDir() + "/sd/" + FCI.returnThisName(devIdInt!!, curTime)
        val file = File(fileVideoUrl)
        // Buffering is shown before the file check, so play requests show it both for cached files
        // and for downloads.
        if (isPlay) {
            activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
                ?.startDownloadBuffing()
        }
        //是否存在
        if (file.exists()) {
            viewModel.getMp4Bitmap(curTime, fileVideoUrl, isPlay)
        } else {
            // The flag is set with the request so that progress events for curTime are accepted by
            // the observer.
            isDowloading = true
            NativeP2pSend.getInstance().P2PStartDownloadMp4(deviceId, curTime, curTime.toString())
        }
    }


    /**
     * Chunks for any time are written, not only curTime; filtering by time and download state
     * happens in the P2pMp4LiveData observer.
     */
    override fun onP2pMp4CallBack(byte: ByteArray, time: Int, isCom: Boolean, i: Int) {
        val fileVideoUr = FCI.getAppPathDir() + "/sd"
        val fileNanme: String = FCI.returnThisName(devIdInt!!, time)

        // The directory and file are created before each write.
        FCI.mkdirFile(fileVideoUr, fileNanme)
        FCI.writeBytesToFileClassic(byte, "$fileVideoUr/$fileNanme")

        // The time, completion flag and i are forwarded only after the view model exists; chunks
        // before that are written but not reported.
        if (isInitViewModel) viewModel.SetP2pMp4LiveData(time, isCom, i)
    }

    /**
     * Builds a MINI_KIND thumbnail from the finished file; any failure leaves it null and the
     * player is still set up and started.
     */
    private fun showVideoUI(time: Int, fileVideoUrl: String, isPlay: Boolean) {
        val file = File(fileVideoUrl)
        var bitmap: Bitmap? = null
        if (file.exists()) {
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(
                    fileVideoUrl,
                    MediaStore.Video.Thumbnails.MINI_KIND
                )
            } catch (e: Exception) {
                // no thumbnail, the player is set up without one
            }
        }
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)
            ?.setJCVideoCallBack(this)

        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.setUp(
            bitmap,
            fileVideoUrl,
            time,
            isAuthFlag,
            activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)!!.SCREEN_LAYOUT_LIST,
            ""
        )

        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.startplay(isPlay)
    }


    override fun onItemClickListener(position: Int) {

    }

    override fun onLongClickListener() {

    }

    override fun onShareVideo(url: String?, fileVideoUrl: String?) {

    }

    /**
     * Each created page gets this fragment as its callback and is appended to fragmentList. Page 0
     * is marked selected at creation.
     */
    private fun chooseFragment(Position: Int): Fragment {
        val fragment = AiEventSdPagerFragment.newInstance(
            Config.APPUI.aISDEventFrag, Position,
            productId, deviceId, alias
        )
        fragment.setCallBack(this)
        fragmentList.add(fragment)

        if (Position == 0) {
            fragment.onSelected()
        }
        return fragment
    }

    /**
     * Any orientation other than landscape, including unspecified, switches to landscape;
     * landscape switches back to portrait.
     */
    override fun setFullScreen() {
        if (activity?.requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
            activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity?.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Stops the download for curTime whether or not isDowloading is set.
     */
    override fun onDestroy() {
        super.onDestroy()
        NativeP2pSend.getInstance().P2PStopDownloadMp4(deviceId, curTime)
    }

    /**
     * A play request from the player counts as user-driven, so an unusable cached file leads to a
     * new download, then follows the same path as a user pick.
     */
    override fun JcPlayVideoCallBack(newTime: Int, isPlay: Boolean) {
        isUserFlags = true
        startPlayUI(newTime, isPlay)
    }

}
