/*
 * Shows a device's recorded audio clips and lets the user record new ones from a bottom dialog.
 * The list comes from FeedViewModel: onResume and handleMessage ask it to scan audioNamePath, and
 * the observer set up in initViewModel replaces fileNameList, refreshes the adapter and switches
 * between the empty tip and the edit button. A press in the record dialog calls initAudio and then
 * startAudio, which hand the AudioRecord and the wave view to WaveCanvas, while a Timer counts
 * elapsed seconds; dismissing the dialog stops both. Device info callbacks are registered in
 * onCreate and removed in onDestroy, and only those for this deviceId reach the view model.
 */
package com.zalvovel.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.PixelFormat
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.zalvovel.FeedCtrl
import com.zalvovel.setting.adapter.RecordAudioAdapter
import com.zalvovel.setting.mode.AudioFeedBean
import com.zalvovel.view.wavelibrary.draw.WaveCanvas
import com.zalvovel.view.wavelibrary.view.WaveSurfaceView
import com.zalvovel.viewModel.FeedViewModel
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.SpaceItemDecoration
import com.alralix.WhileDialogBuilder
import com.alralix.dp2px
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * 录音
 */
class RecordAudioFragment:SetMvvmBaseFragment(),DeviceInfoCallBack,RecordAudioAdapter.OnItemClickListener,Handler.Callback{
    /**
     * Sample rate in Hz, used both to query the minimum buffer size and to build the AudioRecord,
     * so the two always agree.
     */
    private val FREQUENCY = 16000
    private val CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO//单声道
    private val AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT //音频格式
    val AUDIO_SOURCE = MediaRecorder.AudioSource.MIC//音频源
    /**
     * Builds the timestamp part of each new clip name: year, month and day, an underscore, then
     * hour, minute and second; Locale.US keeps the digits the same whatever the device language.
     */
    val sDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    private val LOG = LogCtrl.getLog()
    /**
     * Filled by initAudio and passed to WaveCanvas with the recorder; it stays 0 until the first
     * recording starts.
     */
    private var recBufSize = 0
    /**
     * Shared by the back and edit buttons: when true, back leaves edit mode instead of leaving the
     * screen.
     */
    private var isEdit = false
    private var mAdapter: RecordAudioAdapter? = null
    private lateinit var viewModel: FeedViewModel
    private var deviceId:String? = null
    private var productId:String? = null
    /**
     * Directory that holds the clips, built in initView from the user name, deviceId and fileName;
     * it is both scanned for the list and used to resolve files to delete.
     */
    private var audioNamePath = ""
    private var fileName = "audio"
    /**
     * A new AudioRecord is built by initAudio for every recording that starts.
     */
    private var audioRecord:AudioRecord? = null

    private var waveSfv:WaveSurfaceView? = null
    /**
     * Non-null only while a recording session is open; every stop path calls Stop and then sets it
     * to null.
     */
    private var waveCanvas:WaveCanvas? = null
    private var timer:Timer? = null
    /**
     * Replaced as a whole by the LiveData observer; deletions remove single entries from it.
     */
    private var fileNameList = ArrayList<AudioFeedBean>()

    override fun getLayoutId() = R.layout.frag_set_record_audio
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy, so onDeviceInfo is delivered for the whole
        // life of the fragment.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this@RecordAudioFragment)
    }

    override fun initView() {
        super.initView()
        // Without arguments deviceId stays null, and audioNamePath is then built with a null
        // deviceId.
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            FCI.sendGetDeviceConf(productId,deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        audioNamePath = FCI.getFileNameDirNoAppPath(FeedCtrl.mCache.username, deviceId, fileName)
        requireView().findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener {
            // Leaving edit mode here resets the same views as the edit button's save branch,
            // except that the edit label is also made visible again.
            if (isEdit){//退出编辑模式
                isEdit = false
                mAdapter?.setEditFlag(isEdit)
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<ImageButton>(R.id.back_ibtn).setImageResource(R.drawable.public_back)
                requireView().findViewById<TextView>(R.id.back_ibtn_word).text = "Back"
                requireView().findViewById<TextView>(R.id.edit_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.edit_tv).setText(R.string.SH_General_Edit)
            }else{
                onBack()
            }
        }
        // activity!! throws if the fragment is not attached when the view is set up.
        mAdapter = RecordAudioAdapter(activity!!,audioNamePath,this@RecordAudioFragment)
        requireView().findViewById<RecyclerView>(R.id.record_recy).apply {
            layoutManager = LinearLayoutManager(context)
            // Puts 10 dp of spacing between rows, converted to pixels against the list view.
            addItemDecoration(SpaceItemDecoration(dp2px(requireView().findViewById(R.id.record_recy), 10)))
            isNestedScrollingEnabled = false
            adapter = mAdapter
        }
        mAdapter?.setMItemClickListener(object :BaseRecyclerViewAdapter.OnItemClickListener<AudioFeedBean>{
            override fun onItemClick(item: AudioFeedBean, position: Int) {
                // A plain row tap only moves the selection; playback and deletion go through the
                // listener callbacks below.
                mAdapter?.setSelectIndex(position)
            }
        })
        requireView().findViewById<ImageView>(R.id.recordSet_iv).setOnClickListener { showBottomDialog(activity!!) }
        //编辑操作
        requireView().findViewById<TextView>(R.id.edit_tv).setOnClickListener {
            // Toggles edit mode and updates the adapter flag, the back icon and label, and the
            // edit text to match the new state.
            if (isEdit){
                isEdit = false
                mAdapter?.setEditFlag(isEdit)
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<ImageButton>(R.id.back_ibtn).setImageResource(R.drawable.public_back)
                requireView().findViewById<TextView>(R.id.back_ibtn_word).text = "Back"
                requireView().findViewById<TextView>(R.id.edit_tv).setText(R.string.SH_General_Edit)
            }else{
                isEdit = true
                mAdapter?.setEditFlag(isEdit)
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<ImageButton>(R.id.back_ibtn).setImageResource(R.drawable.public_black_cancel)
                requireView().findViewById<TextView>(R.id.back_ibtn_word).text = "Cancel"
                requireView().findViewById<TextView>(R.id.edit_tv).setText(R.string.SH_General_Save)
            }
        }
    }

    /**
     * Stops any clip the adapter is playing so audio does not keep playing while the screen is not
     * visible.
     */
    override fun onStop() {
        super.onStop()
        mAdapter?.onStopPlayer()
    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    /**
     * Shows a name-entry dialog with the edit field made visible; both buttons only dismiss it,
     * and the typed text is not read.
     */
    private fun onRecordBuilder(mContext: Context, productId: String?, deviceId: String?) {
        //        todo 填写录音名称
        val alertDialog = Dialog(mContext, R.style.dialog)
        val view = View.inflate(mContext, R.layout.view_while_dialog_custom, null)
        alertDialog.setContentView(view)
        alertDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val cancel = view.findViewById<TextView>(R.id.custom_dialog_cancel)
        val title = view.findViewById<TextView>(R.id.tv_dialog_title)
        val enter = view.findViewById<TextView>(R.id.custom_dialog_ok)
        val editText = view.findViewById<EditText>(R.id.editText)
        editText.visibility = View.VISIBLE
        title.setText(R.string.SH_General_VoiceRecording_EditName)
        enter.setOnClickListener {
            alertDialog.dismiss()
        }
        cancel.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Asks for confirmation before deleting a clip; the OK text is set on the negative button and
     * Cancel on the positive one.
     */
    private fun onDelBuilder(mContext: Context,bean:AudioFeedBean,productId: String?, deviceId: String?) {

//        todo 是否删除
        WhileDialogBuilder(mContext).setTitle(R.string.SH_General_VoiceRecording_Delete).setPositiveBtnTextColor(R.color.C10_color).setPositiveButton(R.string.SmartHome_Global_Cancel, object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, i: Int) {
                di?.dismiss()
            }
        }).setNegativeButton(R.string.SH_Global_OK, object :DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, i: Int) {
                // The bean's filePath is resolved under audioNamePath, and delete is attempted
                // only when that file exists.
                val filePath = bean.filePath
                val file = File(audioNamePath, filePath)
                if (file.exists()){
                    file.delete()
                }
                // Clears the selection, since positions after the removed row shift down by one.
                mAdapter?.setSelectIndex(-1)
                fileNameList.remove(bean)
                mAdapter?.notifyDataSetChanged()
                di?.dismiss()
            }
        }).setNegativeBtnTextColor(R.color.C10_color).create().show()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FeedViewModel::class.java)
        // Each list delivered by the view model replaces fileNameList and the adapter data; an
        // empty list hides the edit button and shows the tip.
        viewModel.onAudioFileLiveData.observe(this) {
            this@RecordAudioFragment.fileNameList = it
            mAdapter?.setData(it)
            mAdapter?.notifyDataSetChanged()
            if (fileNameList.size > 0){
                requireView().findViewById<TextView>(R.id.recordTips_tv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.edit_tv).visibility = View.VISIBLE
            }else{
                requireView().findViewById<TextView>(R.id.edit_tv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.recordTips_tv).visibility = View.VISIBLE
            }
        }
        return viewModel
    }

    override fun onResume() {
        super.onResume()
        // Rescans the clip directory every time the screen becomes visible, so clips added or
        // removed elsewhere appear.
        viewModel.getAudioFile(audioNamePath)
    }

    /**
     * Pops the back stack when an activity is attached and always reports the back press as
     * handled.
     */
    override fun onBack(): Boolean {
        activity?.let { mActivity ->
            mActivity.supportFragmentManager?.let {
                it.popBackStack()
            }
        }
        return true
    }

    override fun onMoreClickListener(bean: AudioFeedBean, position: Int) {
        showMoreBottomDialog(activity!!,bean)
    }

    override fun onDelItemClickListener(bean: AudioFeedBean, position: Int) {
        onDelBuilder(activity!!,bean,productId,deviceId)
    }

    /**
     * The fragment passes itself to WaveCanvas.Start as its last argument; a message with arg1
     * equal to 1 reloads the clip list, and any other value is ignored but still reported as
     * handled.
     */
    override fun handleMessage(mMsg: Message): Boolean {
        when(mMsg.arg1){
            1->{
                viewModel.getAudioFile(audioNamePath)/**更新文件*/
            }
        }
        return true
    }
    /**
     * 语音编辑dialog
     */
    private fun showMoreBottomDialog(mContext: Context,bean: AudioFeedBean){
        // Bottom sheet for one clip, with the same window setup as the record dialog: bottom
        // gravity, slide animation and full width.
        val dialog = Dialog(mContext, R.style.dialog)
        val view = View.inflate(mContext, R.layout.dialog_record_more, null)
        dialog.setContentView(view)
        dialog.window!!.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.can_main_menu_animStyle)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val cancel = view.findViewById<Button>(R.id.cancle_btn)
        val rl = view.findViewById<RelativeLayout>(R.id.dialog_home_rt)
        val bottom_open_txt = view.findViewById<TextView>(R.id.edit_title_tv)
        val bottom_share_txt = view.findViewById<TextView>(R.id.use_tv)
        // Tapping the sheet's outer layout dismisses it, the same as Cancel.
        rl.setOnClickListener {
            dialog.dismiss()
        }

        // Closes this sheet before opening the name dialog, so the two dialogs are never shown
        // together.
        bottom_open_txt.setOnClickListener {
            dialog.dismiss()
            onRecordBuilder(activity!!,productId,deviceId)
        }

        cancel.setOnClickListener {
            dialog.dismiss()
        }
        bottom_share_txt.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, msg: String?) {
        // Callbacks arrive for every device; only ones matching this screen's deviceId go on, and
        // a null id matches a null deviceId.
        if (this@RecordAudioFragment.deviceId == deviceId){
            viewModel.onUpdateDeviceInfo(deviceId,msg)
        }
    }
    /**
     * Record dialog: each new press-and-hold session starts a timestamped clip, a release pauses
     * it, and the next press resumes it.
     */
    private fun showBottomDialog(mContext: Context){
        val dialog = Dialog(mContext, R.style.dialog)
        val view = View.inflate(mContext, R.layout.dialog_record_audio, null)
        dialog.setContentView(view)
        dialog.window!!.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.can_main_menu_animStyle)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val rl = view.findViewById<View>(R.id.record_view)
        waveSfv = view.findViewById<WaveSurfaceView>(R.id.wavesfv)
        waveSfv?.let {
            it.setLine_off(10)
            // Draws the surface above the dialog window with a translucent pixel format, so the
            // wave shows over the dialog background.
            it.setZOrderOnTop(true)
            it.holder.setFormat(PixelFormat.TRANSLUCENT)
        }
        val recordPlay_iv = view.findViewById<ImageView>(R.id.recordPlay_iv)
        val recordTime_tv = view.findViewById<TextView>(R.id.recordTime_tv)
        val recordName_tv = view.findViewById<TextView>(R.id.recordName_tv)
        recordTime_tv.text = "00:00"
        recordName_tv.setText(R.string.SH_General_VoiceRecording)
        // Local to this dialog, so every dialog opened starts a new clip and counts from 00:00;
        // both values are captured by the listeners below.
        var isRecording = true
        var time = 0
        recordPlay_iv.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN){
                // True only on the first press after the dialog opens, since every release sets it
                // to false; later presses take the Resume branch.
                if (isRecording){
                    // Stops any earlier canvas before a new recorder and canvas replace it.
                    waveCanvas?.Stop()
                    waveCanvas = null
                    val fileName = sDateFormat.format(Date())
                    val saveName = getString(R.string.SH_General_VoiceRecording) + "_"+ fileName
                    recordName_tv.text = saveName
                    initAudio()
                    // waveSfv!! relies on the dialog layout containing the wavesfv view.
                    startAudio(waveSfv!!,saveName)
                    // Cancels the previous timer first so two timers never advance the same
                    // counter.
                    timer?.cancel()
                    timer = null
                    timer = Timer(true)
                    // The first tick comes after 300 ms, then one each second; the task runs on
                    // the timer's own thread, so the text update is posted to the UI thread.
                    timer?.schedule(object :TimerTask(){
                        override fun run() {
                            activity?.runOnUiThread(object :Runnable{
                                override fun run() {
                                    // Ticks while the button is released do not count, so the time
                                    // shows only seconds spent holding.
                                    if (isRecording){
                                        time++
                                        val minute = time/60
                                        val second = time%60
                                        val second_str = if (second < 10) "0$second" else "$second"
                                        val min_str = if (minute < 10) "0$minute" else "$minute"
                                        recordTime_tv.text = "$min_str:$second_str"
                                    }
                                }
                            })
                        }
                    },300,1000)
                }else{
                    // Continues the open clip rather than starting a new file.
                    waveCanvas?.Resume()
                }
                isRecording = true
            }else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL){
                // Cancel is treated like a release, so a gesture taken over by the system still
                // pauses recording.
                waveCanvas?.Pause()
                isRecording = false
            }
            true
        }
        // The outer layout dismisses the dialog and stops recording; the dismiss listener then
        // repeats the stop, which does nothing the second time because both fields are already
        // null.
        rl.setOnClickListener {
            dialog.dismiss()
            waveCanvas?.Stop()
            waveCanvas = null
            timer?.cancel()
            timer = null
        }
        // Also covers back presses and outside taps, so no timer or canvas outlives the dialog.
        dialog.setOnDismissListener {
            waveCanvas?.Stop()
            waveCanvas = null
            timer?.cancel()
            timer = null
        }

        dialog.show()
    }

    /**
     * Must follow initAudio, because it hands the freshly built audioRecord and recBufSize to the
     * canvas, which saves under audioNamePath with the given name.
     */
    fun startAudio(waveSfv:WaveSurfaceView,mFileName: String) {
        waveCanvas = WaveCanvas()
        // The baseline is half the view's height, so a 400-pixel-high view draws its zero level at
        // 200.
        waveCanvas?.baseLine = waveSfv.height / 2
        waveCanvas?.Start(audioRecord, recBufSize, waveSfv,context!!.getColor(R.color.C1_color),mFileName,audioNamePath,this@RecordAudioFragment)
    }

    fun initAudio(){
        //调用AudioRecord的getMinBufferSize方法可以获得录音对象所能接受的最小缓冲区大小
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY,
            CHANNELCONGIFIGURATION, AUDIOENCODING)
        // Built with the mono channel and 16 kHz settings used for the buffer size query just
        // above, with recBufSize as the buffer size.
        audioRecord = AudioRecord(AUDIO_SOURCE, FREQUENCY,
            CHANNELCONGIFIGURATION, AUDIO_SOURCE, recBufSize)
    }
}
