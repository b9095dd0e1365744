/*
 * Lets the user type a name for a new room and asks RoomManageViewModel to add it to the home
 * given in the fragment arguments. initView reads homeID and homeDB from the arguments and wires
 * the back, confirm and clear controls. initViewModel must have assigned viewModel before confirm
 * is pressed, because sendAddRoom calls it. Responses come back through two LiveData observers
 * that both end in onDataCallBack, which pops the back stack on success or shows mapped error text
 * on failure. The submitted name is kept in roomName so that sendResult can hand it to the target
 * fragment.
 */
package com.main.my.share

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
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel

/**
    Fragment new room with a name set
 */
class AddShareRoomFragment : ShareMvvmBaseFragment() {
    /**
     * Assigned only in initViewModel, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: RoomManageViewModel
    private val LOG = LogCtrl.getLog()
    private var homeID: Int = 0
    private var homeDB:String? = null
    private var deviceID:String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_share_add_other_room
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(),R.color.C8_color)
        requireView().findViewById<TextView>(R.id.addOtherRoom_name_tv).setText(R.string.SmartHome_Me_HomeManagement_Add_AddRoom)
        requireView().findViewById<TextView>(R.id.addOtherRoom_tv).setText(R.string.SmartHome_Me_HomeManagement_RoomSettings_Room_Title)
        // Missing arguments leave homeID at 0 and homeDB null and deviceID "0", and those values are
        // still sent when a room is added.
        if(arguments != null){
            homeID = requireArguments().getInt("homeID")
            homeDB = requireArguments().getString("homeDB")
            deviceID= requireArguments().getInt("devIdInt").toString()
        }
        requireView().findViewById<LinearLayout>(R.id.addOtherRoom_back_llt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onBack()
            }
        })
        requireView().findViewById<ImageView>(R.id.addOtherRoom_ok_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                sendAddRoom()
            }
        })
        requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // The delete icon is visible only while the field holds at least one character.
                if(s.length > 0){
                    requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility=View.VISIBLE
                }else
                    requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility=View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText("")
                requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility=View.GONE
            }

        })
    }
    /**
     * Set only when a non-empty name is submitted, so sendResult reports the last submitted name,
     * or null if nothing was sent.
     */
    private var roomName: String? = null

    private fun sendAddRoom(){
        val text = requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).text
        val newName = text.toString()
        // Empty input is ignored without feedback; the length is checked untrimmed, so a single
        // space (length 1) is sent as a name.
        if(newName.length > 0){
            roomName = newName
            viewModel.sendAddHomeRoomData(homeID,homeDB,newName)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(RoomManageViewModel::class.java)
        // The observers are bound to this fragment's lifecycle, so they fire only while it is
        // started and are removed when it is destroyed.
        viewModel.addRoomLiveData.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(it: AmMsgRespBean?) {
                onDataCallBack(it)
            }

        })
        viewModel.changeRoomNameLiveData.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(it: AmMsgRespBean?) {
                // RESULT_OK and roomName go to the target fragment on every emission, before
                // onDataCallBack looks at the status.
                sendResult(Activity.RESULT_OK)
                onDataCallBack(it)
            }
        })

        return viewModel

    }

    private fun onDataCallBack(it: AmMsgRespBean?) {
        // Success requires a non-null response whose status equals AmApiUrlReq.SUCCESS;
        // setUpdateUi runs before the fragment is popped.
        if (it != null && it.status == AmApiUrlReq.SUCCESS) {
            BaseCtrl.setUpdateUi()
            onBack()
        } else {
            val errorString = mainCtrl.isCheckErrorCode(requireActivity(),it!!.status)
            // An empty string from isCheckErrorCode means no toast is shown.
            if(errorString.length>0)
                ToastUtil.showToast(requireActivity(), errorString)
        }
    }

    override fun onBack(): Boolean {
        // Pops this fragment off the activity's back stack and always returns true; nothing
        // happens when the fragment is detached and activity is null.
        activity?.supportFragmentManager?.popBackStack();
        return true
    }

    private fun sendResult(OK: Int) {
        // With no target fragment set, no result is delivered.
        if (targetFragment == null) {
            return;
        }
        var intent:Intent = Intent();
        intent.putExtra("roomName", roomName )
        // Calls onActivityResult on the target fragment directly, using the request code that was
        // stored with the target.
        targetFragment!!.onActivityResult(targetRequestCode, OK, intent);
    }
}
