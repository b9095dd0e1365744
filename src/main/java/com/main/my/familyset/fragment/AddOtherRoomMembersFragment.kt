/*
 * Drives one edit screen in three modes, chosen by the integer stored under Config.Frag.fragment
 * in the arguments: adding a room, renaming a home, or changing a member's alias. initView reads
 * the mode and its arguments, sets the labels and the prefilled text, and wires the confirm button
 * to the matching FamilyManageViewModel call. Results from the rename calls arrive through three
 * LiveData observers that all feed onDataCallBack. On success, onDataCallBack sends the new alias
 * or home name back to the target fragment and pops the back stack. The add-room path closes the
 * screen at once instead of waiting for a response.
 */
package com.main.my.familyset.fragment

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
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.main.my.familyset.viewModel.FamilyManageViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel

class AddOtherRoomMembersFragment : FamilyMvvmBaseFragment() {

    private val LOG = LogCtrl.getLog()

    private lateinit var viewModel: FamilyManageViewModel
    /**
     * Holds the last room name sent by sendAddRoom; nothing else in this class reads it.
     */
    private var roomName: String? = null
    private var memberAlias: String? = null

    /**
     * memberAccount and memberAuth are only filled in the member-rename mode; in the other modes
     * they stay null.
     */
    private var memberAccount: String? = null
    private var memberAuth: String? = null

    /**
     * The home fields are filled only in the home-rename and member-rename modes; in the add-room
     * mode they keep null and 0.
     */
    private var homeName: String? = null
    private var homeDB: String? = null
    private var homeID: Int = 0

    /**
     * Set only in the member-rename mode and passed unchanged to setChangeMemberName.
     */
    private var memberID: Int = 0
    private var memberDB: String? = null

    /**
     * Mode code taken from the arguments; it stays 0 when no arguments were given, so no label is
     * set and the confirm button matches no branch.
     */
    private var mFragmentUI = 0
    override fun getLayoutId(): Int {
        return R.layout.frag_add_other_room
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        if (arguments != null) {
            mFragmentUI = requireArguments().getInt(Config.Frag.fragment)
            if (mFragmentUI == Config.Frag.addOtherRoom) {
                requireView().findViewById<TextView>(R.id.addOtherRoom_name_tv)
                    .setText(R.string.SmartHome_Me_HomeManagement_RoomSettings_Room_Title)
                requireView().findViewById<TextView>(R.id.addOtherRoom_tv)
                    .setText(R.string.SmartHome_Me_HomeManagement_Settings_Members_Name)
            } else if (mFragmentUI == Config.Frag.familySetName) {
                // In home-rename mode the field is prefilled with the current name, or with the
                // default home-name string when the name is null or empty.
                homeID = requireArguments().getInt("homeID")
                homeName = requireArguments().getString("homeName")
                homeDB = requireArguments().getString("homeDB")
                if(!homeName.isNullOrEmpty())
                    requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText(homeName)
                else
                    requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText(getString(R.string.SH_Me_HomeManagement_HomeNameDefault))

                requireView().findViewById<TextView>(R.id.addOtherRoom_name_tv)
                    .setText(R.string.SmartHome_Me_HomeManagement_Settings_Name_Title)
                requireView().findViewById<TextView>(R.id.addOtherRoom_tv)
                    .setText(R.string.SmartHome_Me_HomeManagement_Settings_Name_Title)
            } else if (mFragmentUI == Config.Frag.familyMemberChangeName) {
                homeName = requireArguments().getString("homeName")
                homeID = requireArguments().getInt("homeID")
                homeDB = requireArguments().getString("homeDB")
                memberID = requireArguments().getInt("memberID")
                memberDB = requireArguments().getString("memberDB")
                memberAccount = requireArguments().getString("memberAccount")
                memberAuth = requireArguments().getString("memberAuth")
                memberAlias = requireArguments().getString("alias")
                // An empty or missing alias leaves the input as the layout defines it, so the user
                // starts from a blank field.
                if (!memberAlias.isNullOrEmpty())
                    requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText(memberAlias)

                requireView().findViewById<TextView>(R.id.addOtherRoom_name_tv)
                    .setText(R.string.SmartHome_Me_HomeManagement_Settings_AddMembers_Nickname_Title)
                requireView().findViewById<TextView>(R.id.addOtherRoom_tv)
                    .setText(R.string.SmartHome_Me_HomeManagement_Settings_AddMembers_Nickname)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.addOtherRoom_back_llt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBack()
                }
            })
        requireView().findViewById<ImageView>(R.id.addOtherRoom_ok_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each rename mode ignores empty input and keeps the screen open; closing
                    // happens only in onDataCallBack after a successful response.
                    when {
                        mFragmentUI == Config.Frag.addOtherRoom -> {
                            sendAddRoom()
                        }

                        mFragmentUI == Config.Frag.familySetName -> {
                            val data =
                                requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).text.toString()
                            if (data.isNotEmpty()) {
                                // The new name is stored before the request so sendResult can
                                // report it on success; after a failed request the field still
                                // holds the attempted name.
                                homeName = data
                                viewModel.sendChangeHomeName(homeID, homeDB, data)
                            }
                        }

                        mFragmentUI == Config.Frag.familyMemberChangeName -> {
                            val data =
                                requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).text.toString()
                            if (data.isNotEmpty()) {
                                // Stored for the same reason as homeName, because sendResult puts
                                // it into the "newAlias" extra.
                                memberAlias = data
                                viewModel.setChangeMemberName(
                                    homeID, homeDB,
                                    memberDB,
                                    memberID,
                                    memberAccount,
                                    data
                                )
                            }
                        }

                    }
                }
            })

        requireView().findViewById<EditText>(R.id.addOtherRoom_set_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // The clear icon and its label are shown only while the field has text; s is
                // assumed to be non-null here.
                override fun afterTextChanged(s: Editable?) {
                    val content = s.toString()
                    if (s!!.length > 0) {
                        requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.GONE
                    }
                }
            })
        requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing the text also makes the watcher above hide both views; they are
                    // hidden here directly as well.
                    requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText("")
                    requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.GONE
                }
            })
    }

    /**
     * Non-empty names go to addDefRoomData, and the screen is popped in every case, with or
     * without a name, without waiting for any result.
     */
    private fun sendAddRoom() {
        val roomName =
            requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).text.toString()
        if (roomName.isNotEmpty()) {
            this.roomName = roomName
            viewModel.addDefRoomData(roomName)
        }
        onBack()
    }

    /**
     * All three streams share onDataCallBack, so a success on any of them closes this screen,
     * whichever mode it is in.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FamilyManageViewModel::class.java)
        // These observers are bound to this fragment's lifecycle, so onDataCallBack runs only while
        // the screen is started and they are removed when it is destroyed.
        viewModel.changeMemberDataLiveData.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(resp: AmMsgRespBean?) {
                onDataCallBack(resp)
            }
        })
        viewModel.changeRoomNameLiveData.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(resp: AmMsgRespBean?) {
                onDataCallBack(resp)
            }
        })
        viewModel.changeHomeNameDataLiveData.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(resp: AmMsgRespBean?) {
                onDataCallBack(resp)
            }
        })
        return viewModel
    }

    /**
     * Does nothing without a target fragment; otherwise it calls the target's onActivityResult
     * directly with both extras, so in home-rename mode "newAlias" may be null and in
     * member-rename mode "newHomeName" may be null.
     */
    private fun sendResult(resultOK: Int) {
        if (targetFragment == null) {
            return
        }
        val intent = Intent()
        intent.putExtra("newAlias", memberAlias)
        intent.putExtra("newHomeName", homeName)
        targetFragment!!.onActivityResult(
            targetRequestCode, resultOK, intent
        )
    }

    /**
     * On a success status it reports RESULT_OK, calls BaseCtrl.setUpdateUi and pops the screen.
     * Any other status is turned into a message by isCheckErrorCode and shown only when that
     * message is non-empty, and the screen stays open so the user can retry.
     */
    private fun onDataCallBack(it: AmMsgRespBean?) {
        if (it != null && it.status == AmApiUrlReq.SUCCESS) {
            sendResult(Activity.RESULT_OK)
            BaseCtrl.setUpdateUi()
            onBack()
        } else {
            val status = mainCtrl.isCheckErrorCode(requireActivity(), it!!.status)
            if (status.isNotEmpty()) {
                ToastUtil.showToast(requireActivity(), status)
            }
        }
    }

    /**
     * Pops the top entry of the activity's fragment back stack and returns true, so the back press
     * counts as handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
