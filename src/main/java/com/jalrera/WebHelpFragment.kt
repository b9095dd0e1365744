/*
 * Shows the setup guide for one step of adding a device: a title for the chosen network-config
 * mode, a tip text, and either a looping raw video or a GIF or still image picked from the product
 * id. The arguments WifiWay, deviceProID and Frag.fragment are read first, and they decide the
 * title, the media and where the main button leads: the LTE400 SIM flow (after a GPS check), SSID
 * and password entry, or back. The view model's SSID LiveData fills curSSID, and it is refreshed
 * on resume and after returning from location settings. The player is built in initView, restarted
 * in onResume, paused in onStop and released in onBack or onDestroy, while isStopPlayer decides
 * whether a finished clip loops.
 */
package com.jalrera

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView

import com.base.LogCtrl
import com.base.utils.CGI.isCat
import com.base.utils.CGI.isChuangoAp
import com.base.utils.CGI.isFeedVideo
import com.base.utils.CGI.isIPC
import com.base.utils.CGI.isLTE400Hub
import com.base.utils.CGI.isLight
import com.base.utils.CGI.isOV300Hub
import com.base.utils.CGI.isOV300HubV2
import com.base.utils.CGI.isSweeper
import com.base.utils.CGI.isSweeperV2
import com.base.utils.CGI.isWater
import com.base.utils.Config.ApSet
import com.base.utils.Config.Frag
import com.base.utils.FCI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.main.mainCtrl
import com.main.smart.SimplePlayer
import com.module.main.R
import com.lorvinix.AddViewModel
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools

class WebHelpFragment : AddMvvmBaseFragment() {

    /**
     * Assigned in initViewModel, and onResume and onActivityResult dereference it, so
     * initViewModel must run before either of them.
     */
    private lateinit var viewModel: AddViewModel
    /**
     * Taken from the Frag.fragment argument and compared with Frag.wifiWayChooseFragment to choose
     * what the main button opens. Bundle.getInt gives 0 when the key is absent.
     */
    private var mFragmentUI: Int = 0

    /**
     * Tags the location-settings launch so that onActivityResult can tell its return apart.
     */
    private val GPS_REQUEST_CODE = 1

    /**
     * Stays ONE_SET only when there are no arguments, because when arguments exist a missing key
     * reads as 0.
     */
    private var WifiWay = ApSet.ONE_SET // 一键配网

    private val LOG = LogCtrl.getLog()
    /**
     * Non-null only for the video product groups, from initView until onBack or onDestroy releases
     * it.
     */
    private var player: SimplePlayer? = null // 播放器

    /**
     * Last accepted SSID from the view model. It is forwarded to EnterSSidPwdFragment and may
     * still be null if the LiveData has not emitted yet.
     */
    private var curSSID: String? = null
    /**
     * Set from WifiWay in initTitle alongside the title text.
     */
    private var viewName: String? = null

    override fun getLayoutId() = R.layout.frag_add_wifi_help

    override fun initView() {
        super.initView()

        // The arguments are read before initTitle because the title depends on WifiWay.
        if (arguments != null) {
            WifiWay = requireArguments().getInt("WifiWay")
            // A missing product id falls back to "0", which every is* check then has to handle.
            proID = requireArguments().getString("deviceProID", "0")
            mFragmentUI = requireArguments().getInt(Frag.fragment)
        }

        initTitle()

        language = FCI.getLanguage()
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)

        activity?.run {
            findViewById<LinearLayout>(R.id.add_title_rlt)
                ?.setBackgroundColor(resources.getColor(R.color.C9_color))
        }
        activity?.run {
            findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener { onBack() }
        }
        requireView().findViewById<Button>(R.id.addWifiHelp_btn).setOnClickListener {
            // 进入wifi配置页面
            if (isLTE400Hub(proID) && WifiWay == ApSet.SIM_SET) {
                if (!checkGpsIsOpen()) {
                    openGpsBuilder()
                } else {
                    val fragment = ConnceApFragment()
                    val bundle = Bundle()
                    bundle.putInt("WifiWay", WifiWay)
                    bundle.putString("deviceProID", proID)
                    fragment.arguments = bundle
                    FragmentTools.startFragment(
                        activity,
                        fragment, R.id.add_frame
                    )
                }
                return@setOnClickListener
            }
            // Opened from the wifi-way chooser, the next step is SSID and password entry carrying
            // the current SSID. Opened from anywhere else, the button just returns to the previous
            // screen.
            if (mFragmentUI == Frag.wifiWayChooseFragment) {
                val fragment = EnterSSidPwdFragment()
                val bundle = Bundle()
                bundle.putInt("WifiWay", WifiWay)
                bundle.putString("deviceProID", proID)
                bundle.putString("curSSID", curSSID)
                fragment.arguments = bundle
                FragmentTools.startFragment(
                    activity,
                    fragment, R.id.add_frame
                )
            } else {
                activity?.supportFragmentManager?.popBackStack()
            }
        }
        // 使用视频链接替换gif方式
        if (isIPC(proID) || isOV300HubV2(proID) || isOV300Hub(proID) || isLTE400Hub(proID) || isSweeper(proID) || isSweeperV2(proID)) {
            // For these product groups the video card replaces the GIF view, and the scroll
            // container holding it is made visible.
            requireView().findViewById<NestedScrollView>(R.id.animation_scroll).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.gifView_iv).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.guidVideo_cad).visibility = View.VISIBLE

            // The first matching branch wins, and each branch sets the tip text as a side effect
            // and yields the raw video resource id. OV300 and OV300HubV2 share one clip, and
            // LTE400 picks its clip and tip from WifiWay.
            val raw = when {
                isOV300HubV2(proID) || isOV300Hub(proID) -> {
                    requireView().findViewById<TextView>(R.id.guidTips_tv)
                        .setText(R.string.OV300_ConfigTips_APMode);R.raw.add_ov300
                }

                isLTE400Hub(proID) -> {
                    if (WifiWay == ApSet.SIM_SET) {
                        requireView().findViewById<TextView>(R.id.guidTips_tv)
                            .setText(R.string.LTE400_SimCardConfigTips)
                        R.raw.add_lte400_sim
                    } else {
                        requireView().findViewById<TextView>(R.id.guidTips_tv)
                            .setText(R.string.LTE400_ConfigTips_APMode)
                        R.raw.add_lte400_ap
                    }
                }

                isSweeper(proID) -> {
                    val tip = getString(R.string.RV500_ConfigTips_APMode)
                    // A translated tip containing the XX placeholder is drawn with two inline
                    // icons. Non-Chinese text is shrunk to 15dp because setDrawableInTxt also puts
                    // it across an extra line. A tip without XX is shown as plain text.
                    if (tip.length > 2 && tip.contains("XX")) {
                        if (!FCI.isLanguageZh()) {
                            requireView().findViewById<TextView>(R.id.guidTips_tv)
                                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                        }
                        setDrawableInTxt(
                            requireView().findViewById(R.id.guidTips_tv),
                            tip,
                            R.mipmap.ad_recharge_icon,
                            R.mipmap.ad_spot_icon
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.guidTips_tv).text = tip
                    }
                    R.raw.add_rv500
                }

                // Same handling as the sweeper branch above, but with the RV600 tip and the laser
                // icon pair.
                isSweeperV2(proID) -> {
                    val tip = getString(R.string.RV600_ConfigTips_APMode)
                    if (tip.length > 2 && tip.contains("XX")) {
                        if (!FCI.isLanguageZh()) {
                            requireView().findViewById<TextView>(R.id.guidTips_tv)
                                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                        }
                        setDrawableInTxt(
                            requireView().findViewById(R.id.guidTips_tv),
                            tip,
                            R.mipmap.ad_recharge_laser_icon,
                            R.mipmap.ad_power_laser_icon
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.guidTips_tv).text = tip
                    }
                    R.raw.add_rv600

                }

                isIPC(proID) -> {
                    requireView().findViewById<TextView>(R.id.guidTips_tv)
                        .setText(R.string.PT300Q_ConfigTips_APMode);R.raw.add_pt300q

                }

                else -> {
                    R.raw.add_ov300
                }
            }
            requireView().findViewById<TextureView>(R.id.guidVideoView_iv).visibility = View.VISIBLE
            player = SimplePlayer(
                activity,
                requireView().findViewById<TextureView>(R.id.guidVideoView_iv),
                "android.resource://${activity?.packageName}/$raw"
            ).also { play ->
                // 播放回调
                play.setSimplePlayCallback(object : SimplePlayer.SimplePlayCallback {
                    override fun onCompletion(mediaPlayer: MediaPlayer) {
                        if (!isStopPlayer) {
                            player!!.restart()
                        }
                    }

                    override fun onPrepared(mediaPlayer: MediaPlayer) {}
                    override fun onBufferingUpdate(mediaPlayer: MediaPlayer, percent: Int) {}
                })
            }
            // Playback starts as soon as the view is set up, without waiting for onPrepared.
            player!!.play()
        } else {
            // The remaining product groups use the image view. Light and cat load animated GIFs
            // through Glide, while water and feed-video both show the same still image. Any other
            // product keeps the layout's default tip and image.
            requireView().findViewById<ImageView>(R.id.gifView_iv).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.guidVideo_cad).visibility = View.GONE
            if (isLight(proID)) {
                requireView().findViewById<TextView>(R.id.guidTips_tv)
                    .setText(R.string.SmartLighting_ConfigTips_APMode)
                onGlideGif(R.mipmap.manshan)
            } else if (isCat(proID)) {
                requireView().findViewById<TextView>(R.id.guidTips_tv)
                    .setText(R.string.PCL100_ConfigTips_APMode)
                onGlideGif(R.mipmap.pcl_100_ap)
            } else if (isWater(proID)) {
                requireView().findViewById<TextView>(R.id.guidTips_tv)
                    .setText(R.string.PWT80_ConfigTips_APMode)
                requireView().findViewById<ImageView>(R.id.gifView_iv)
                    .setImageResource(R.mipmap.pwt_80_config)
            } else if (isFeedVideo(proID)) {
                requireView().findViewById<TextView>(R.id.guidTips_tv)
                    .setText(R.string.PFD60C_ConfigTips_APMode)
                requireView().findViewById<ImageView>(R.id.gifView_iv)
                    .setImageResource(R.mipmap.pwt_80_config)
            }
        }

    }

    /**
     * Rebuilds tv's text from str, replacing the first XX with drawable1 and the second with
     * drawable2, each drawn as an ImageSpan on a one-space string. For example, "Press XX then XX"
     * becomes "Press * then *" in Chinese. Otherwise it becomes "Press \n* then *", so the first
     * icon starts a new line. Characters are then appended one by one, and any third or later * is
     * dropped because stat stays at 2.
     */
    fun setDrawableInTxt(
        tv: TextView?,
        str: String?,
        drawable1: Int,
        drawable2: Int,
        gravity: Int = ImageSpan.ALIGN_BOTTOM
    ) {
        try {
            var drawable = activity?.getDrawable(drawable1)
            val d: Drawable
            val d2: Drawable
            var s = SpannableString(" ")
            // Bounds must be set to the intrinsic size, or ImageSpan draws the drawable with empty
            // bounds.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val imageSpan = ImageSpan(drawable!!, gravity)
            s.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The text is cleared first because everything below is appended onto whatever tv
            // already shows.
            tv?.setText("")
            d = activity?.getDrawable(drawable2)!!
            d2 = d
            d2.setBounds(0, 0, d2.intrinsicWidth, d2.intrinsicHeight)
            val s2 = SpannableString(" ")
            val imageSpan2 = ImageSpan(d2, gravity)
            s2.setSpan(imageSpan2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val text = if (str != null) {
                if (FCI.isLanguageZh()) {
                    str.replace("XX", "*")
                } else {
                    str.replace("XX", "*").replaceFirst("*", "\n*")
                }
            } else {
                null
            }
            // 第一个*换成第一个图标，第二个*换成第二个图标
            var stat = 0
            text!!.forEach {
                if (it == '*') {
                    if (stat == 0) {
                        stat = 1
                        tv?.append(s)
                    } else if (stat == 1) {
                        stat = 2
                        tv?.append(s2)
                    }
                } else {
                    tv?.append(it.toString())
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    // 加载gif
    fun onGlideGif(gifView: Int) {
        // Glide's memory cache is cleared before each load, so earlier GIF frames are not kept in
        // memory. The resource id is then decoded as a GIF into gifView_iv, with automatic disk
        // caching.
        Glide.get(requireActivity()).clearMemory()
        Glide.with(this)
            .asGif()
            .load(gifView)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
            .into(requireView().findViewById<ImageView>(R.id.gifView_iv))
    }


    /**
     * 设置头部
     */
    private fun initTitle() {
        // 标题
        var titleString: String = ""
        // Maps WifiWay to a view name and title. Any other value leaves the title empty and
        // viewName unchanged. The title bar, its text and its visibility are then set on the
        // hosting activity.
        when {
            (WifiWay == ApSet.ONE_SET) -> {
                viewName = "swifiConfig"
                titleString = getString(R.string.SH_AddDevice_NetConfig_Title_4)
            }


            (WifiWay == ApSet.AP_SET) -> {
                viewName = "apConfig"
                titleString = getString(R.string.SH_AddDevice_NetConfig_Title_1)
            }


            (WifiWay == ApSet.SIM_SET) -> {
                viewName = "simCardConfig"
                titleString = getString(R.string.SH_AddDevice_NetConfig_Title_5)
            }

        }
        // 头部
        activity?.run {
            findViewById<LinearLayout>(R.id.add_title_rlt)
                ?.setBackgroundColor(resources.getColor(R.color.C9_color))
        }
        activity?.run {
            findViewById<TextView>(R.id.addDeviceTitle_tv)
                ?.text = titleString
        }
        activity?.run {
            findViewById<TextView>(R.id.addDeviceTitle_tv)
                ?.visibility = View.VISIBLE
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AddViewModel::class.java)
        // Observed with the fragment as lifecycle owner. In ONE_SET and AP_SET modes, names that
        // isChuangoAp accepts are ignored, so curSSID keeps the previous other network. SIM mode
        // accepts any name.
        viewModel.wifiNameDataLiveData.observe(this) {
            when {

                WifiWay == ApSet.ONE_SET || WifiWay == ApSet.AP_SET -> {

                    if (!isChuangoAp(it.getWiFiName())) {
                        curSSID = it.getWiFiName()
                    }
                }

                WifiWay == ApSet.SIM_SET -> {
                    curSSID = it.getWiFiName()
                }
            }
        }
        return viewModel
    }

    /**
     * Resumes the clip, re-enables looping, and asks the view model for the SSID again, which
     * flows back through the LiveData observer into curSSID.
     */
    override fun onResume() {
        super.onResume()
        player?.restart()
        isStopPlayer = false
        isFrag = true
        viewModel.getSSID(requireActivity(), 0)
    }

    /**
     * The listed product groups close the whole activity. Others, such as LTE400, OV300HubV2 and
     * lights, restore the C8 title colour and pop back one step. In every case the player is
     * stopped and released, and nulling it lets onDestroy skip a second release.
     */
    override fun onBack(): Boolean {
        if (isFeedVideo(proID) || isIPC(proID) || isSweeper(proID) || isSweeperV2(proID) || isCat(
                proID
            ) || isWater(
                proID
            ) || isOV300Hub(proID)
        ) {
            activity?.finish()
        } else {
            activity?.run {
                findViewById<LinearLayout>(R.id.add_title_rlt)
                    ?.setBackgroundColor(requireActivity().getColor(R.color.C8_color))
            }
            activity?.supportFragmentManager?.popBackStack()
        }
        // 暂停播放声音
        player?.pause()
        player?.release()
        player = null

        return true
    }

    /**
     * The single OK button is attached as the negative button. It dismisses the dialog and opens
     * system location settings under GPS_REQUEST_CODE.
     */
    private fun openGpsBuilder(
    ) {
        DialogBuilder(requireActivity()).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_NetConfig_AP_LocationPermission))
            .setNegativeButton(
                R.string.SH_Global_OK,
                DialogInterface.OnClickListener { di, i ->

                    di?.dismiss()

                    // 跳转到开启GPS页面
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, GPS_REQUEST_CODE)

                }).create().show()
    }

    /**
     * Set true in onResume and false in onStop.
     */
    private var isFrag = false
    private var language: String? = null
    /**
     * Starts true so that no clip loops before the first onResume, and onStop sets it back so that
     * onCompletion stops restarting.
     */
    private var isStopPlayer = true// 控制播放状态
    private var proID = "0"

    /**
     * 判断GPS是否开启
     *
     * @return true表示开启
     */
    private fun checkGpsIsOpen(): Boolean {
        // Only the GPS provider is checked, so network-based location alone counts as off.
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from location settings refreshes the SSID. The GPS state is checked again
        // only on the next button press.
        if (requestCode == GPS_REQUEST_CODE) {
            viewModel.getSSID(requireActivity(), 0)
        }
    }

    override fun onStop() {
        super.onStop()
        isStopPlayer = true
        isFrag = false
        // The player is paused rather than released so onResume can restart it, and the GIF view
        // is shown again while the video is stopped.
        if (player != null) {
            player?.pause()
            requireView().findViewById<ImageView>(R.id.gifView_iv).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player if onBack has not already done so.
        if (player != null) {
            player?.release()
            player = null
        }
    }
}
