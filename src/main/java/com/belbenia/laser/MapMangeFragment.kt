/*
 * Lists a robot's saved laser maps and lets the user restore, delete, rename or bookmark each one.
 * initView reads the device and map ids from the arguments, builds the adapter and shows a loading
 * dialog. onResume registers for device-info callbacks and asks the view model for every map.
 * Results come back through the LiveData observers set up in initViewModel, which refresh the
 * adapter, close the loading dialog or show a failure toast. Row actions reach this class through
 * MapMangeAdapter.OnListener and go through confirmation dialogs before calling the view model or
 * BaseCtrl.
 */
package com.belbenia.laser

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.laser.mode.BookMarkBean
import com.belbenia.laser.mode.MapsBean
import com.belbenia.laser.viewModel.HistoryViewModel
import com.belbenia.setting.SetMvvmBaseFragment
import com.alralix.MyDialog
import com.alralix.SpaceItemDecoration
import com.alralix.WhileDialogBuilder
import com.alralix.dp2px
import kotlin.concurrent.thread

class MapMangeFragment : SetMvvmBaseFragment(), MapMangeAdapter.OnListener, DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    /**
     * Map id asked for by the latest restore. It is copied into currentMapId only when
     * restorMapStatus reports 0, so a failed restore leaves the map in use unchanged.
     */
    private var isNewCurrentMapId = 0
    private var currentMapId = 0 //当前使用地图id
    /**
     * Adapter position of the row last opened for renaming.
     */
    private var viewPosition = 0
    /**
     * The rename dialog. modifyMapNameDialog dismisses any earlier one before building a new one,
     * so at most one stays referenced.
     */
    var dialog: Dialog? = null
    private var productId: String? = null
    private var deviceId: String? = null
    /**
     * Integer device id, passed to the view model calls that take devIdInt.
     */
    var devIdInt = 0
    /**
     * Assigned only in initViewModel. onResume and every observer use it, so initViewModel must
     * have run before them, or Kotlin throws on access.
     */
    private lateinit var viewModel: HistoryViewModel
    private var mAdapter: MapMangeAdapter? = null
    /**
     * Row holder of the map being renamed, handed to the view model with the new name.
     */
    private var holder  : MapMangeAdapter.ViewHolder? = null
    /**
     * Set by checkDeviceStatus and read by restorMap to decide whether a restore may be sent.
     */
    private var isCleaning = false
    override fun getLayoutId(): Int {
        return R.layout.frag_map_mange
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * If arguments is null, deviceId and productId stay null and the two map ids stay 0.
     */
    override fun initView() {
        super.initView()
        /* app 页面沉浸式状态栏设置参考 */
        SweeperCtrl.setBarColor(
            requireActivity(),
            com.module.sweeper.R.color.color_F5F5F5
        )
        /* 接收数据 */
        if (arguments != null) {
            deviceId = requireArguments().getString("deviceId")
            productId = requireArguments().getString("productId")
            devIdInt = requireArguments().getInt("devIdInt")
            currentMapId = requireArguments().getInt("mapId")
            // Both ids start equal, so before any restore the "new" id and the current id agree.
            isNewCurrentMapId = currentMapId
            LOG.d("deviceId: $deviceId productId:$productId currentMapId $currentMapId")
        }
        /* mBack_ibtn */
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener { view -> this.onBack() }

        /* recycleview适配器初始化 */
        mAdapter = MapMangeAdapter(requireActivity(), currentMapId, this)
        // The adapter is built with currentMapId from the arguments. The map-list observer passes
        // the id again before each refresh.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.map_rev)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Spacing between rows is 20 dp, converted to pixels with dp2px.
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                requireView().findViewById<RecyclerView>(R.id.map_rev).dp2px(20)
            )
        )
        recyclerView.adapter = mAdapter
        /* 显示加载中... */
        MyDialog.showUploading().show(activity, 10000) {
            // Callback given to the loading dialog together with 10000. It switches to the
            // empty-state layout, the same view the map-list observer shows for a null or empty
            // list.
            requireView().findViewById<View>(R.id.maps_scroll).visibility = View.GONE
            requireView().findViewById<View>(R.id.maps_no_llt).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onStop, so onDeviceInfo only runs while the fragment
        // is visible.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        /* 入口进来获取历史地图 */
        viewModel.getLaserAllMapInfo(requireActivity(), devIdInt, currentMapId)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    /**
     * isCleaning becomes true only when the status is one of the eight listed states and the clean
     * mode is not noCleanTask. For example, PAUSE with noCleanTask counts as not cleaning.
     */
    private fun checkDeviceStatus() {
        val laserCurrentStatus = BaseCtrl.getLaserCurrentStatus(deviceId)
        val laserCleanMode = BaseCtrl.getLaserCleanMode(deviceId)
        // Reset first so that a true left from an earlier tap does not stick once the robot is
        // idle.
        isCleaning = false
        /* 机器正在清扫时，提示先停止清扫 */
        if ((laserCurrentStatus == Config.SweepV600_ROBOT_STATE.POINTING || laserCurrentStatus == Config.SweepV600_ROBOT_STATE.areAREAING ||
                    laserCurrentStatus == Config.SweepV600_ROBOT_STATE.TOTALING || laserCurrentStatus == Config.SweepV600_ROBOT_STATE.SWEEP ||
                    laserCurrentStatus == Config.SweepV600_ROBOT_STATE.CURPOINTING || laserCurrentStatus == Config.SweepV600_ROBOT_STATE.SELECTROOM
                    || laserCurrentStatus == Config.SweepV600_ROBOT_STATE.GENERAL || laserCurrentStatus == Config.SweepV600_ROBOT_STATE.PAUSE) && laserCleanMode != Config.SweepV600_CLEAN_MODE.noCleanTask
        ) {
            isCleaning = true
            isCleaningStopToIdle(requireActivity(), productId, deviceId)
        }
    }

    private fun isCleaningStopToIdle(activity: Activity, productId: String?, deviceId: String?) {
        // The button labelled Cancel only dismisses. The one labelled OK sends the off switch
        // through BaseCtrl.sendLaserClean and clears isCleaning, but it does not start the
        // restore.
        WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Global_Reminder)
            .setTitleSize(18f)
            .setMessage(getString(R.string.SH_Cleaner_Clean_Tip9))
            .setMessageTisSize(16f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface?.dismiss() })
            .setNegativeButton(
                R.string.SH_Global_OK,
                DialogInterface.OnClickListener { dialogInterface, _ ->
                    BaseCtrl.sendLaserClean(
                        productId, deviceId,
                        Config.SweeperV600Switch.off
                    )
                    isCleaning = false
                    dialogInterface?.dismiss()
                })
            .setNegativeBtnTextColor(R.color.C10_color).create().show()
    }

    /**
     * Every observer is tied to this fragment's lifecycle. Each one closes the shared loading
     * dialog, except the restore-success path and the map-image observer.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(HistoryViewModel::class.java)
        /* 获取历史地图 */
        viewModel.mSweepAllMapsViewLiveData.observe(this) { mapsBeanList ->
            if (mapsBeanList != null && mapsBeanList.size > 0) {
                // The in-use map id is set before the data, so the adapter has the current id when
                // it rebinds after notifyDataSetChanged.
                mAdapter?.setMapId(currentMapId)
                mAdapter?.setDataList(mapsBeanList)
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<View>(R.id.maps_scroll).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.maps_no_llt).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.maps_scroll).visibility = View.GONE
                requireView().findViewById<View>(R.id.maps_no_llt).visibility = View.VISIBLE
            }
            // Closed in both branches, so an empty result also ends the loading state.
            MyDialog.showUploading().close()
        }
        /* 恢复地图结果返回 */
        viewModel.restorMapStatus.observe(this) { integer ->
            if (integer == null || integer != 0) {
                // A null result or any nonzero code counts as failure.
                MyDialog.showUploading().close()
                ToastUtil.showToast(
                    activity,
                    getString(com.module.sweeper.R.string.SH_General_OperationFailed)
                )
            } else {
                // On 0 the requested map becomes current. The list is then reordered by
                // sortMapInuse and area data is requested from the device.
                currentMapId = isNewCurrentMapId
                viewModel.sortMapInuse(mAdapter!!.getDataList(), currentMapId)
                BaseCtrl.getSweeperV2Area(productId, deviceId)
            }
        }
        /* 显示历史地图图片 */
        viewModel.mapRecordLiveData.observe(this) { mapsBean ->
            if (mapsBean != null && mapsBean.mapImageView != null && mapsBean.bitmap != null) {
                // Each bean carries the ImageView it belongs to. The bitmap is set only when both
                // the view and the bitmap are present.
                mapsBean.mapImageView.setImageBitmap(mapsBean.bitmap)
            }
        }
        /* 删除地图 */
        viewModel.deleteMapStatus.observe(this) { position ->
            MyDialog.showUploading().close()
            // Any position of 0 or more counts as success; -1 shows the failure toast.
            if (position >= 0) {
                if (mAdapter != null) {
                    // Guards against a stale position. With 3 maps in the list, position 3 is
                    // ignored instead of throwing.
                    if (position < mAdapter!!.getDataList().size) {
                        mAdapter!!.getDataList().removeAt(position)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                ToastUtil.showToast(
                    activity,
                    getString(com.module.sweeper.R.string.SH_General_OperationFailed)
                )
            }
        }

        /* 修改地图名字、修改书签 */
        viewModel.updateMapNameAndMapBookMark.observe(this) { result ->
            MyDialog.showUploading().close()
            // Only the exact string "success" is quiet. Any other value, including an empty
            // string, shows the failure toast.
            if(result != "success") {
                ToastUtil.showToast(
                    activity,
                    getString(com.module.sweeper.R.string.SH_General_OperationFailed)
                )
            }
        }

        return viewModel
    }

    /* 地图删除提示框 */
    private fun deleteMapDialog(activity: Activity, mapId: Int, position: Int) {
        // On OK, the loading dialog is shown before deleteLaserMap is called. The position is
        // passed along so the deleteMapStatus observer can remove that row.
        WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Cleaner_Map_Settings_Map_Delete_Tip)
            .setTitleSize(14f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, _: Int -> dialogInterface?.dismiss() })
            .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { dialogInterface: DialogInterface?, _: Int ->
                /* 显示加载中... */
                MyDialog.showUploading().show(this.activity, 10000) {
                    ToastUtil.showToast(activity, R.string.SH_Global_TimeOut)
                }
                /* 删除地图 */
                viewModel.deleteLaserMap(devIdInt, mapId, position)
                /* dialog 消失 */
                dialogInterface?.dismiss()
            })
            .setNegativeBtnTextColor(R.color.C10_color).create().show()
    }

    /* 地图名字更改 */
    private fun modifyMapNameDialog(
        context: Context,
        devIdInt: Int,
        bean: MapsBean.CmapsBean,
        holder: MapMangeAdapter.ViewHolder
    ) {
        // Drops any rename dialog still open from an earlier tap before a new one is built.
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        dialog = Dialog(context, R.style.dialog)
        val view = View.inflate(context, R.layout.view_while_dialog_custom, null)
        dialog!!.setContentView(view)
        dialog!!.setCanceledOnTouchOutside(false)
        val win = dialog!!.window
        // Full-width, content-height window for the custom dialog layout.
        win!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tv_custom_cancel = view.findViewById<TextView>(R.id.custom_dialog_cancel)
        val tv_main_title = view.findViewById<TextView>(R.id.tv_dialog_title)
        val tv_custom_ok = view.findViewById<TextView>(R.id.custom_dialog_ok)
        val et_main_system = view.findViewById<EditText>(R.id.editText)
        et_main_system.visibility = View.VISIBLE
        tv_main_title.textSize = 20f
        tv_main_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tv_main_title.setText(R.string.SH_Cleaner_Map_Settings_Map_Name)
        et_main_system.setText(bean.mapname)                                    // 显示原来的地图名字
        et_main_system.setSelection(et_main_system.text.toString().length)      // 光标移动到最后
        tv_custom_ok.setOnClickListener {
            val mapName = et_main_system.text.toString()
            // An empty name shows a toast and returns before dismiss, so the dialog stays open for
            // editing. A name of only spaces is not empty and is sent.
            if (mapName.isEmpty()) {
                /* 地图名字不能为空 */
                ToastUtil.showToastCenter(activity, getString(R.string.SH_Me_HomeManagement_Add_Name_Input))
                return@setOnClickListener
            }else {
                // modifyMapName runs on a new thread. The updateMapNameAndMapBookMark observer
                // closes the loading dialog shown next, or the 10000 callback shows a timeout
                // toast.
                thread{viewModel.modifyMapName(devIdInt, bean, mapName, holder)}
                /* 地图名字更新 */
                MyDialog.showUploading().show(activity, 10000) {
                    ToastUtil.showToast(activity, R.string.SH_Global_TimeOut)
                }
            }
            // Reached only after a non-empty name has been sent.
            dialog?.dismiss()
        }
        tv_custom_cancel.setOnClickListener { dialog?.dismiss() }
        dialog!!.show()
    }

    /**
     * Pops this fragment off the activity's back stack and reports the back press as handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * The status is checked first. When the robot is not cleaning, the restore command goes out on
     * a background thread with the map's URL and MD5. The answer arrives through restorMapStatus.
     */
    override fun restorMap(bean: MapsBean.CmapsBean, position: Int) {
        checkDeviceStatus()
        // isCleaning is re-evaluated from the robot status on every tap. After confirming, the
        // user must tap restore again.
        if (!isCleaning) {
            /* 显示加载中... */
            MyDialog.showUploading().show(activity, 10000) {
                ToastUtil.showToast(activity, R.string.SH_Global_TimeOut)
            }
            thread {
                /* 恢复地图 */
                isNewCurrentMapId = bean.mapid
                // isNewCurrentMapId is written before the command is sent, so the restore observer
                // reads the id of this request.
                BaseCtrl.setLaserRestorMap(productId, deviceId, bean.cmapUrl, bean.cmapMd5)
            }
        }
    }

    /* 删除地图 */
    override fun deleteMap(
        bean: MapsBean.CmapsBean,
        position: Int,
        mHolder: MapMangeAdapter.ViewHolder
    ) {
        // The holder is not used. Deletion waits for the confirmation dialog.
        deleteMapDialog(requireActivity(), bean.mapid, position)
    }

    /* 修改地图名字 */
    override fun modifyMapName(
        bean: MapsBean.CmapsBean,
        position: Int,
        mHolder: MapMangeAdapter.ViewHolder
    ) {
        this.holder = mHolder
        viewPosition = position
        // The holder was stored just above, so the non-null assertion holds.
        modifyMapNameDialog(requireActivity(), devIdInt, bean, holder!!)
    }

    /****** 修改书签   */
    override fun mapBookMark(position: Int, data: BookMarkBean) {
        // Null when beanNew is null. Null is not "1", so it is treated like an unmarked entry.
        val mark = data.beanNew?.mark

        // If a bookmark already exists and this entry is not marked "1", the user is warned first.
        // For example, isHasOneBookMark true with mark "0" opens the dialog, while mark "1" sends
        // at once.
        if (viewModel.isHasOneBookMark && mark != "1") {
            bookMarkDialog(requireActivity(), data)
        } else {
            sendSetBookMark(data)
        }
    }

    /**
     * The loading dialog is shown before the request. The 10000 callback shows a timeout toast if
     * nothing closes it first.
     */
    private fun sendSetBookMark(bean: BookMarkBean) {
        /* 显示加载中... */
        MyDialog.showUploading().show(activity, 10000) {
            ToastUtil.showToast(activity, R.string.SH_Global_TimeOut)
        }
        viewModel.bookMarkMap(requireActivity(), devIdInt, bean)
    }

    /* 设置书签提示框 */
    private fun bookMarkDialog(activity: Activity, data: BookMarkBean) {
        // OK calls sendSetBookMark, the same path mapBookMark takes when no warning is needed.
        WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Global_Reminder)
            .setMessage(getString(R.string.SH_Cleaner_Map_Settings_Map_Tip2))
            .setTitleSize(18f)
            .setMessageTisSize(17f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, _: Int -> dialogInterface?.dismiss() })
            .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { dialogInterface: DialogInterface?, _: Int ->
                sendSetBookMark(data)
                /* dialog 消失 */
                dialogInterface?.dismiss()
            })
            .setNegativeBtnTextColor(R.color.C10_color).create().show()
    }

    /**
     * Status pushes are ignored. checkDeviceStatus reads the status from BaseCtrl when needed.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Only messages for this fragment's deviceId are passed to the view model.
        if (deviceId == mDeviceId) {
            viewModel.onUpdateDeviceInfo(mMsg)
        }
    }
}
