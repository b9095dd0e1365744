/*
 * Shows the current home's scenes in a two-column grid, lets the user reorder them by long-press
 * drag, and opens a detail dialog that can send each scene task to its devices. initViewModel
 * observes the scene LiveData, and onStart, onResume (only when the home changed) and refresh
 * request the sort order and the scene list for the home id read from mainCtrl.mCache. Adapter
 * callbacks route taps to SceneInfoSetActivity, drags to ItemTouchHelper and reorders back to the
 * view model. The homeId field carries the last fetched home between lifecycle calls.
 */
package com.main.smart

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.Config.Scene
import com.dragrecyclerview.MyItemTouchHelperCallback
import com.dragrecyclerview.OnStartDragListener
import com.main.home.MainBaseFragment
import com.main.mainCtrl
import com.main.smart.adapter.SceneCtrlDialogAdapter
import com.main.smart.adapter.SceneListAdapter
import com.main.smart.mode.TriggerTaskAllBean
import com.main.smart.setting.SceneInfoSetActivity
import com.main.smart.viewModel.SceneViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.am.AmCallBack
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

import kotlinx.android.synthetic.main.frag_scene_set.*

class SceneListFragment : MainBaseFragment()
, OnStartDragListener
, SceneListAdapter.OnItemDragClickListener{

    val LOG = LogCtrl.getLog()
    // Read lazily from the arguments bundle under the CID key, so it is null when the fragment was
    // created without arguments.
    private val cid: Int? by lazy { arguments?.getInt(CID) }

    private var mItemTouchHelper: ItemTouchHelper? = null
    private var mAdapter: SceneListAdapter? = null
    private lateinit var viewModel: SceneViewModel

    // Home id of the last fetch, which onResume compares against the cache to decide whether to
    // reload.
    private var homeId = 0

    companion object {
        private val SceneSet = "isSceneSet"
        private val CID = "projectCid"
        private val LASTED ="lasted"

        /**
         * Only the cid goes into the bundle; it is what the lazy cid property later reads back.
         */
        fun newInstance(cid: Int, sceneSet: Int): SceneListFragment{
            val fragment = SceneListFragment()
            val bundle = Bundle()
            bundle.putInt(CID, cid)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLayoutId(): Int
    = R.layout.frag_scene_set

    override fun initView() {

        // Two columns, with 8dp spacing converted to pixels for each item.
        sceneSet_recy.layoutManager = GridLayoutManager(activity,2)
        sceneSet_recy.addItemDecoration(SpaceItemDecoration(sceneSet_recy.dp2px(8)))
        mAdapter = SceneListAdapter(requireActivity(), this).apply {
            notifyDataSetChanged()
        }
        sceneSet_recy.adapter = mAdapter
        // The callback gets the same adapter instance, so drag moves reorder the list the grid
        // shows.
        val callback = MyItemTouchHelperCallback(mAdapter!!)
        mItemTouchHelper = ItemTouchHelper(callback)
        // Drags start on long press; swiping is turned off so items cannot be swiped away.
        callback.setLongPressDragEnabled(true)
        callback.setItemViewSwipeEnabled(false)
        mItemTouchHelper?.attachToRecyclerView(sceneSet_recy)
        // Opens the editor in add mode, the same way as the grid's add entry does in
        // onItemAddSceneClick.
        addScene_btn.setOnClickListener{
            val intent = Intent(activity, SceneInfoSetActivity::class.java)
            var bundle = Bundle()
            bundle.putBoolean("addScene", true)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun onItemAddSceneClick(){
        val intent = Intent(activity, SceneInfoSetActivity::class.java)
        var bundle = Bundle()
        bundle.putBoolean("addScene", true)
        intent.putExtras(bundle)
        startActivity(intent)
    }


    // Opens the editor in edit mode, passing the tapped scene as a Serializable extra.
    override fun onItemSceneClick(item: TriggerTaskAllBean.TriggerTaskBean){
        val intent = Intent(activity, SceneInfoSetActivity::class.java)
        var bundle = Bundle()
        bundle.putBoolean("addScene", false)
        bundle.putSerializable("SceneBean", item)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onItemShowDialogSceneClick(item: TriggerTaskAllBean.TriggerTaskBean) {
        ShowSceneBuilder(item)
    }


    // The whole reordered list is sent as the new order for the current user and home, and homeId
    // is refreshed from the cache first.
    override fun onStarItemMove(list: List<TriggerTaskAllBean.TriggerTaskBean>, fromPosition: Int, toPosition: Int) {
        val dstuId = mainCtrl.mCache.userId
        homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        viewModel.sendSetSceneSort(dstuId, homeId, list)

    }

    override fun onStart() {
        super.onStart()
        // Updating homeId here means the onResume that follows sees no change and does not fetch a
        // second time.
        homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        var dstuId = mainCtrl.mCache.userId
        viewModel.sendGetSceneSort(dstuId, homeId)
        viewModel.sendGetAllScene(homeId)
    }

    override fun onResume() {
        super.onResume()
        val currentHomeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        // Reloads only when the cached home differs from the last fetched one, e.g. after the user
        // switched homes while another screen was showing.
        if (homeId != currentHomeId) {
            homeId = currentHomeId
            val dstuId = mainCtrl.mCache.userId
            viewModel.sendGetSceneSort(dstuId, homeId)
            viewModel.sendGetAllScene(homeId)
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        if (mItemTouchHelper != null) {
            // Throws if a null holder is passed in.
            mItemTouchHelper!!.startDrag(viewHolder!!)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = this.getViewModel(SceneViewModel::class.java)
        val dstuId = mainCtrl.mCache.userId
        val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        // Only the sort order is requested here; the scene list itself is first requested in
        // onStart.
        viewModel.sendGetSceneSort(dstuId, homeId)

        // This observer is bound to the fragment's lifecycle, so it is removed when the fragment
        // is destroyed; the views are still reached through safe calls.
        viewModel.sceneAllBeanLiveData.observe(this, object: Observer<TriggerTaskAllBean>{
            override fun onChanged(t: TriggerTaskAllBean) {
                // With no scenes the empty-state layout is shown and no add entry is appended, so
                // the adapter gets an empty list.
                if (t.sceneList.size == 0) {
                    noScene_llt?.visibility = View.VISIBLE

                }else {
                    // keep a trailing "add" entry at the end of the list
                    if (t.sceneList[t.sceneList.size - 1].sceneId != "add") {
                        var data = TriggerTaskAllBean.TriggerTaskBean()
                        data.sceneId = "add"
                        t.sceneList.add(data)
                    }
                    noScene_llt?.visibility = View.GONE

                }
                // The adapter receives the bean's own list, including the appended add entry.
                mAdapter?.setDataList(t.sceneList)
                mAdapter?.notifyDataSetChanged()
            }
        })

        return viewModel
    }

    // Reloads using locals without updating the homeId field, so onResume still compares against
    // the value stored in onStart or onResume.
    fun refresh(){

        val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        val dstuId = mainCtrl.mCache.userId
        viewModel.sendGetSceneSort(dstuId, homeId)
        viewModel.sendGetAllScene(homeId)
    }

    // Builds a full-screen dialog with the scene's name, timer, weekdays and task list, where each
    // task can be sent on its own.
    private fun ShowSceneBuilder(sceneBean: TriggerTaskAllBean.TriggerTaskBean){


        val dialog = Dialog(requireActivity(), R.style.dialog)
        // 设置它的ContentView
        val window = dialog.window
        // A width and height of MATCH_PARENT fill the screen, so the root layout covers it and a tap on that
        // layout closes the dialog.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.start_scene_dialog) // 自定义布局


        // 点击外部让dialog消失
        dialog.setCanceledOnTouchOutside(true)

        // 由于dialog自定义，所以字要自己设置，用dialog.findViewById
        val deviceRlt: RecyclerView = dialog.findViewById(R.id.sceneDevices_listRev)
        val sceneName: TextView = dialog.findViewById(R.id.sceneModeName_tv)
        val modeTimer: TextView = dialog.findViewById(R.id.sceneTimer_tv)
        val modeWeek: TextView = dialog.findViewById(R.id.sceneTimerDay_tv)
        val clickModel: LinearLayout = dialog.findViewById(R.id.sceneMode_llt)
        val layout: RelativeLayout = dialog.findViewById(R.id.sceneDialog_rlt)
        val sceneNote: TextView = dialog.findViewById(R.id.sceneNote_tv)
        var isTimer = false

        val time = sceneBean.timer
        val name = sceneBean.name
        val isAutoTimer = sceneBean.autoTimer
        sceneName.text = name
        // For autoTimer 1 the time and weekday views are shown and isTimer is false; any other
        // value hides them and sets isTimer true for the dialog adapter.
        if (isAutoTimer == 1){
            modeTimer.visibility = View.VISIBLE
            modeWeek.visibility = View.VISIBLE
            modeTimer.text = time
            isTimer = false
            // The grid's list also counts the add entry, and the !! throws if the adapter or its
            // list is null.
            if (mAdapter?.dataList?.size!! > 0){
                sceneNote.visibility = View.VISIBLE
            }else{
                sceneNote.visibility = View.GONE
            }

        }else{
            modeTimer.text = ""
            modeTimer.visibility = View.GONE
            modeWeek.visibility = View.GONE
            isTimer = true
        }
        val ctrlEnv = sceneBean.taskList
        val checkWeekList = sceneBean.checkWeekList
        modeWeek.text = mainCtrl.getCheckWeekText(requireActivity(), checkWeekList)
        // An empty weekday list hides the weekday text even for auto-timer scenes.
        if (checkWeekList.size == 0){
            modeWeek.visibility = View.GONE
        }

        val adapter = SceneCtrlDialogAdapter(requireActivity(), isTimer, object : SceneCtrlDialogAdapter.OnItemClickListener {
            override fun onItemClickListener(item: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, position: Int) {
            }

            override fun onSendCtrlSet(item: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, position: Int, pbar: ProgressBar, checkView: ImageView) {

                // The progress bar is hidden once a status comes back, and the check view is then
                // made visible.
                viewModel.sendCtrlSet(item, object : AmCallBack{
                    override fun onResponseStatus(status: Int) {
                        LOG.d("onSetDeviceLiveData status : $status")
                        pbar.visibility = View.GONE
                        if (status == 200){
                            checkView.visibility = View.VISIBLE
                        }else{
                            checkView.visibility = View.VISIBLE
                        }
                    }

                    override fun onResponse(status: Int, respMsg: String?) {

                    }
                })
            }
        })
        // A scene with no timer text has its "*" tasks expanded into one task per matching device;
        // a scene with a timer shows its task list as given.
        if (time == null || time.isEmpty()){
            // expand "*" tasks into one task per matching device
            val list = mutableListOf<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>()
            ctrlEnv.mapIndexed { index, ctrl ->
                if(ctrl.deviceIds == "*"){
                    val dtype = ctrl.dtype
                    val parms = ctrl.parms
                    // Throws if the account has no device list.
                    var devList = mainCtrl.accountMger.deviceList
                    devList!!.forEachIndexed { n, dev ->
                        var scene = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean()
                        // Each copy keeps the wildcard task's parms, dtype and sid and targets one
                        // device by devIdInt. For example, an LT wildcard with two single lights
                        // and one light group yields two entries, since groups are skipped.
                        if ( dtype == Scene.SA && CGI.isHub(dev.product_id)){
                            scene.deviceIds = "${dev.devIdInt}"
                            scene.parms = parms
                            scene.dtype = ctrl.dtype
                            scene.sid = ctrl.sid
                            list.add(scene)

                        }else if(dtype == Scene.IPC && CGI.isIPC(dev.product_id)){
                            scene.deviceIds = "${dev.devIdInt}"
                            scene.parms = parms
                            scene.dtype = ctrl.dtype
                            scene.sid = ctrl.sid
                            list.add(scene)

                        }else if( dtype == Scene.LT && CGI.isLight(dev.product_id)){
                            if (!dev.isGroup){
                                scene.deviceIds = "${dev.devIdInt}"
                                scene.parms = parms
                                scene.dtype = ctrl.dtype
                                scene.sid = ctrl.sid
                                list.add(scene)

                            }
                        }else if(dtype == Scene.RV && CGI.isSweeper(dev.product_id)){
                            scene.deviceIds = "${dev.devIdInt}"
                            scene.parms = parms
                            scene.dtype = ctrl.dtype
                            scene.sid = ctrl.sid
                            list.add(scene)
                        }
                    }
                }else{
                    // Tasks aimed at specific devices are kept as they are, so expanded entries
                    // sit where their wildcard was in the order.
                    list.add(ctrl)
                }
            }
            adapter.setData(list)
        }else{
            adapter.setData(ctrlEnv)
        }
        deviceRlt.layoutManager = LinearLayoutManager(activity)
        deviceRlt.addItemDecoration(SpaceItemDecoration(deviceRlt.dp2px(1)))
        deviceRlt.adapter = adapter
        // Nested scrolling is turned off, so the task list does not pass its scroll on to an
        // enclosing scrolling parent.
        deviceRlt.isNestedScrollingEnabled = false

        // An empty listener makes the content area clickable, so taps inside it are consumed and
        // never reach the root layout's dismiss listener.
        clickModel.setOnClickListener{
        }
        // The root layout fills the window, so a tap anywhere outside the content area closes the
        // dialog.
        layout.setOnClickListener {
            dialog.dismiss() // 弹框消失

        }
        dialog.show()
    }

}
