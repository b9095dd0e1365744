/*
 * Lets the user type a room name and add it to a home. initView restyles the shared activity title
 * bar into a cancel/done layout, reads homeID and homeDB from the arguments, and wires the text
 * field's clear control. The done button calls sendAddRoom, which passes non-empty names to
 * RoomManageViewModel. The reply arrives on addRoomLiveData, observed in initViewModel, and
 * onDataCallBack either pops back to the previous screen or shows an error toast. The view model
 * must be set in initViewModel before the done button is tapped.
 */
package com.jalrera

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel

class AddOtherRoomFragment : AddMvvmBaseFragment() {

    private val LOG = LogCtrl.getLog()

    /**
     * Stays 0 if no arguments were given, because getInt returns 0 for a missing key.
     */
    private var homeID = 0

    /**
     * May be null; it is passed to the view model unchanged.
     */
    private var homeDB: String? = null

    /**
     * Records the last name sent; it is set only when a non-empty name goes out.
     */
    private var roomName: String? = null

    private lateinit var viewModel: RoomManageViewModel


    override fun getLayoutId(): Int {
        return R.layout.frag_add_device_other_room
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)

        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBack()
            }
        })

        // Reuses the activity's back button as a cancel control with a cancel icon and label; its
        // click still calls onBack.
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setImageResource(R.drawable.public_black_cancel)
        activity?.findViewById<TextView>(R.id.addBack_ibtn_word)?.setText(R.string.SH_Global_Cancel)
        // Shows the done controls and hides light_find in the title bar that this activity shares
        // with other fragments.
        activity?.findViewById<ImageButton>(R.id.selectRoomDone_ibt)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.selectRoomDone_ibt_word)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.light_find)?.visibility = View.GONE


        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)?.setBackgroundColor(requireActivity().getColor(R.color.C8_color))

        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setText(R.string.SmartHome_Me_HomeManagement_Add_AddRoom)
        requireView().findViewById<TextView>(R.id.addOtherRoom_tv).setText(R.string.SmartHome_Me_HomeManagement_RoomSettings_Room_Title)

        if (arguments != null) {
            homeID = requireArguments().getInt("homeID")
            homeDB = requireArguments().getString("homeDB")
        }

        activity?.findViewById<ImageButton>(R.id.selectRoomDone_ibt)?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                sendAddRoom()
            }
        })

        requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs FCI.limitEditTextSize on the field after each change.
                FCI.limitEditTextSize(requireView().findViewById<EditText>(R.id.addOtherRoom_set_et))
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear icon and its label show only while the field has text; for example,
                // typing "A" shows them and deleting that last character hides them.
                if(s.toString().length > 0) {
                    requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.GONE
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View) {
                // Clearing the text also fires afterTextChanged with an empty value, which hides
                // the same views, so the explicit hiding below repeats that result.
                requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText("")
                requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.GONE
            }
        })

    }

    private fun sendAddRoom() {
        var roomView = requireView().findViewById<EditText>(R.id.addOtherRoom_set_et)
        var roomName = roomView.text.toString()
        // An empty field sends nothing and gives no feedback; the text is not trimmed, so a name
        // of only spaces is still sent.
        if(roomName.length > 0) {
            this.roomName = roomName
            viewModel.sendAddHomeRoomData(homeID, homeDB, roomName)
        }
    }

    override fun initViewModel(): BaseViewModel {
        // The observer is what delivers the add-room reply; without it sendAddRoom would have no
        // visible effect.
        viewModel = getViewModel(RoomManageViewModel::class.java)
        // The observer is tied to the fragment's lifecycle, so it is removed when the fragment
        // goes away.
        viewModel.addRoomLiveData.observe(this, object: Observer<AmMsgRespBean>{
            override fun onChanged(it: AmMsgRespBean?) {
                onDataCallBack(it)
            }
        })
        return viewModel
    }

    private fun onDataCallBack(it: AmMsgRespBean?) {
        // Only a SUCCESS status leaves the screen; any other status goes through
        // mainCtrl.isCheckErrorCode, and a toast appears only when that returns non-empty text.
        if (it != null && it.status == AmApiUrlReq.SUCCESS) {
            // 返回上一页
            onBack()
        }else{
            var resultStr = mainCtrl.isCheckErrorCode(requireActivity(), it!!.status)
            if(resultStr.length > 0){
                ToastUtil.showToast(requireActivity(), resultStr)
            }
        }
    }

    /**
     * Pops the fragment back stack, returning to the previous screen instead of closing the
     * activity.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
