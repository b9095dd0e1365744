/*
 * Lets the user type a room name and either create a new room or rename an existing one, depending
 * on a mode integer passed in the arguments. initView reads the arguments, prefills the field in
 * rename mode, and wires up the back, confirm and clear controls plus a text watcher. A confirm
 * click sends the non-empty text through RoomManageViewModel, and initViewModel subscribes to that
 * view model's add and rename results. On success the screen refreshes the UI through BaseCtrl and
 * leaves; a successful rename also returns the new name to the target fragment first. viewModel is
 * lateinit, so initViewModel must run before any confirm click.
 */
package com.main.roomset

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel

class AddRoomNameFragment : RoomMvvmBaseFragment() {

    private val LOG = LogCtrl.getLog()
    /**
     * Mode read from the Config.Frag.fragment argument; it stays 0 without arguments, and a
     * confirm click does nothing when it matches none of the checked constants.
     */
    private var mFragmentUI: Int = 0
    private lateinit var viewModel: RoomManageViewModel
    private var homeID : Int = 0
    private var homeDB : String? = null

    /**
     * Read from the arguments only in rename mode; roomName is then overwritten with each
     * submitted name, so sendResult reports the new name, not the old one.
     */
    private var roomID : Int = 0
    private var roomName : String? = null
    override fun getLayoutId(): Int {
        return R.layout.frag_add_other_room
    }
    override fun initData() {
        super.initData()
    }
    override fun initView() {
        super.initView()

        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)

        requireView().findViewById<TextView>(R.id.addOtherRoom_name_tv).setText(R.string.SmartHome_Me_HomeManagement_Add_AddRoom)
        requireView().findViewById<TextView>(R.id.addOtherRoom_tv).setText(R.string.SmartHome_Me_HomeManagement_RoomSettings_Room_Title)
        // homeID and homeDB are needed in both modes because both view model calls take them.
        if(arguments != null){
            homeID = requireArguments().getInt("homeID")
            homeDB = requireArguments().getString("homeDB")
            mFragmentUI = requireArguments().getInt(Config.Frag.fragment)
            // In rename mode the field starts with the current name and the title switches to the
            // room-settings string.
            if(mFragmentUI == Config.Frag.changeRoomName){
                roomID = requireArguments().getInt("roomID")
                roomName = requireArguments().getString("roomName")

                requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText(roomName)
                requireView().findViewById<TextView>(R.id.addOtherRoom_name_tv).setText(R.string.SmartHome_Me_HomeManagement_RoomSettings_Room_Title)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.addOtherRoom_back_llt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBack()
            }
        })

        // Add mode and the home-screen entry both create a room; only changeRoomName renames.
        requireView().findViewById<ImageView>(R.id.addOtherRoom_ok_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(mFragmentUI == Config.Frag.addRoomName || mFragmentUI == Config.Frag.homeFragToAddRoom){
                    sendAddRoom()
                } else if(mFragmentUI == Config.Frag.changeRoomName){
                    sendChangeRoomName()
                }

            }
        })
        requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //限制输入字符
                FCI.limitEditTextSize(requireView().findViewById<EditText>(R.id.addOtherRoom_set_et))

            }

            // The clear icon and its label are shown only while the field has text, e.g. "a" shows
            // them and deleting it hides them.
            override fun afterTextChanged(p0: Editable) {
                val input = p0.toString()
                if (p0.length > 0) {
                    requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.GONE
                }
            }
        })

        // setText("") also fires afterTextChanged with length 0, which hides the same views.
        requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText("")
                requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.GONE
            }
        })
    }

    private fun sendChangeRoomName() {
        val name = requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).text.toString()

        // An empty name sends no request and gives no feedback.
        if(name.isNotEmpty()){
            roomName = name
            viewModel.sendChangeRoomName(homeID, homeDB, roomID, name)
        }
    }

    private fun sendAddRoom() {
        val name = requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).text.toString()

        // Same empty-name rule as the rename path.
        if(name.isNotEmpty()){
            roomName = name
            viewModel.sendAddHomeRoomData(homeID, homeDB, name)
        }
    }
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(RoomManageViewModel::class.java)
        // These observers are bound to the fragment's lifecycle, so they are removed when the
        // fragment is destroyed.
        viewModel.addRoomLiveData.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(it: AmMsgRespBean?) {
                onDataCallBack(it)
            }
        })

        viewModel.changeRoomNameLiveData.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(it: AmMsgRespBean?) {
                // The result goes back only when the rename succeeded.
                if (it != null && it.status == AmApiUrlReq.SUCCESS) {
                    // This runs before onDataCallBack pops the screen, so the target fragment gets
                    // the new name before this fragment is removed.
                    sendResult(Activity.RESULT_OK)
                }
                onDataCallBack(it)
            }
        })


        return viewModel

    }

    /**
     * Shared by both results: success refreshes the UI and closes the screen. Otherwise the status
     * code is mapped to a message, and an empty message shows no toast.
     */
    private fun onDataCallBack(it: AmMsgRespBean?) {

        if (it != null && it.status == AmApiUrlReq.SUCCESS) {
            BaseCtrl.setUpdateUi()
            onBack()
        }else{
            val context = mainCtrl.isCheckErrorCode(requireActivity(), it!!.status)
            if(context.isNotEmpty()){
                ToastUtil.showToast(requireActivity(), context)
            }
        }
    }


    /**
     * Opened from the home screen, this fragment is the activity's first fragment, so the whole
     * activity is finished. Otherwise only this fragment is popped. It returns true in both cases.
     */
    override fun onBack(): Boolean {
        if(mFragmentUI == Config.Frag.homeFragToAddRoom){
            getActivity()?.finish()
        }else {
            getActivity()?.getSupportFragmentManager()?.popBackStack()
        }
        return true
    }

    /**
     * Without a target fragment nothing is delivered; the request code is passed back unchanged so
     * the target can tell which request this answers.
     */
    private fun sendResult(resultOK: Int) {
        if (targetFragment == null) {
            return
        }

        val intent = Intent()
        intent.putExtra("roomName", roomName)
        targetFragment!!.onActivityResult(targetRequestCode, resultOK, intent)
    }
}
