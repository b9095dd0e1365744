/*
 * Shows a shared user's alias, account and avatar from the fragment arguments and offers two
 * actions: edit the alias and remove the share. Editing opens SetUserAliasFragment with this
 * fragment as target and request code 100. Its RESULT_OK comes back through onActivityResult,
 * which stores the new alias and sets isSetAliasFlag, so a later initView shows that alias instead
 * of the argument value. Removal goes from a confirmation dialog to sendDelShareUser. The response
 * code arrives on deleteUserData and is handled in onRemoveMemberData, which either refreshes and
 * closes the screen or shows an error toast.
 */
package com.main.my.share

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.DevManageViewModel
import com.rounded.RoundedImageView
import com.squareup.picasso.Picasso
import com.alralix.DialogBuilder
import com.alralix.FragmentTools

class ShareUserInfoFragment : ShareMvvmBaseFragment() {

    private lateinit var viewModel: DevManageViewModel
    private val LOG = LogCtrl.getLog()
    private var usernick: String? = null
    private var devIdInt = 0
    private var userAccount: String? = null
    private var userId = 0
    private var userDB: String? = null
    private var devIdIntUserAuth: String? = null
    /**
     * Becomes true once an edited alias has come back; it stops initView from overwriting usernick
     * with the original argument.
     */
    private var isSetAliasFlag = false

    override fun getLayoutId(): Int {
        return R.layout.frag_share_user_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset here so every new instance starts from the alias passed in its arguments.
        isSetAliasFlag = false
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        if (arguments != null) {
            if (!isSetAliasFlag) {
                usernick = requireArguments().getString("usernick")
            }
            devIdInt = requireArguments().getInt("devIdInt")
            userAccount = requireArguments().getString("userAccount")
            userId = requireArguments().getInt("userId")
            userDB = requireArguments().getString("userDB")
            val profilePicUrl = requireArguments().getString("profilePicUrl")
            val auth = requireArguments().getString("auth")
            devIdIntUserAuth = requireArguments().getString("devIdIntUserAuth")
            // A null or empty alias leaves the text that the layout already has.
            if (usernick != null && usernick!!.length > 0)
                requireView().findViewById<TextView>(R.id.shareUser_alias_tv).text = usernick

            if (userAccount != null && userAccount!!.length > 0)
                requireView().findViewById<TextView>(R.id.shareUser_phone_tv).text = userAccount

            // Any exception thrown while starting the avatar load is ignored, so the image view
            // keeps its current image.
            try {
                Picasso.get().load(profilePicUrl)
                    .into(requireView().findViewById<RoundedImageView>(R.id.shareUser_heaIcon_iv))
            } catch (e: Exception) {
            }
        }
        requireView().findViewById<ImageButton>(R.id.share_back_llt).setOnClickListener {
            onBack()
        }

        requireView().findViewById<RelativeLayout>(R.id.share_alias_rlt).setOnClickListener {
            // Takes the alias from the TextView, so the editor starts with whatever is shown,
            // including the layout text when no alias was set.
            usernick = requireView().findViewById<TextView>(R.id.shareUser_alias_tv).text.toString()
            val detailsFrag = SetUserAliasFragment()
            // onActivityResult below checks only the result code, not this request code.
            detailsFrag.setTargetFragment(this, 100)
            val bundle = Bundle()
            bundle.putString("usernick", usernick)
            bundle.putInt("devIdInt", devIdInt)
            bundle.putInt("userId", userId)
            bundle.putString("userDB", userDB)
            detailsFrag.arguments = bundle
            FragmentTools.startFragment(activity, detailsFrag, R.id.deviceManage_fram)
        }

        requireView().findViewById<TextView>(R.id.shareUser_del_tv).setOnClickListener {
            delMemberBuilder()
        }
        // Only in the APP_3C_OV300 configuration does the delete button depend on the current
        // user's role: it is shown for an owner and hidden otherwise. In other configurations it
        // keeps its layout visibility.
        if (ConfigApk.APP_3C_OV300) {
            val auth: String? =
                mainCtrl.mMemoryCache.get(mainCtrl.mCache.getUserId().toString() + "Auth")
            if (BaseCtrl.isOwner_3C(auth)) {
                requireView().findViewById<TextView>(R.id.shareUser_del_tv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.shareUser_del_tv).visibility = View.GONE
            }
        }
    }


    /**
     * Only a RESULT_OK with a non-empty usernick extra replaces the alias, so an empty entry keeps
     * the previous one. The TextView is not updated here; it shows the new value when initView
     * runs again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode==Activity.RESULT_OK){
            try {
                val newAlias = data?.getStringExtra("usernick")
                LOG.d("sendResult newAlias: ${newAlias}")
                if(!newAlias.isNullOrEmpty()){
                    usernick = newAlias
                    isSetAliasFlag = true
                }
            } catch (e: TypeCastException) {
            }
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(DevManageViewModel::class.java)
        // Observes with the fragment as lifecycle owner, so each delete response code is passed to
        // onRemoveMemberData while the fragment is active.
        viewModel.deleteUserData.observe(
            this,
            Observer<Int> {
                onRemoveMemberData(it)
            }
        )
        return viewModel
    }

    /**
     * On SUCCESS, asks other screens to refresh and closes this one. For any other code, mainCtrl
     * turns the code into text, and a toast appears only if that text is not empty.
     */
    private fun onRemoveMemberData(it: Int) {
        if (it == AmApiUrlReq.SUCCESS) {
            BaseCtrl.setUpdateUi()
            onBack()
        } else {
            val descrip = mainCtrl.isCheckErrorCode(requireActivity(), it)
            if (descrip.isNotEmpty())
                ToastUtil.showToast(requireActivity(), descrip)
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * The positive button is labelled Cancel and only dismisses. The negative button is labelled
     * OK, dismisses, and sends the delete request. Its outcome arrives later through
     * deleteUserData.
     */
    private fun delMemberBuilder() {
        DialogBuilder(requireActivity()).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Me_DeviceManage_ShareDevice_DeleteShareTip))
            .setPositiveButton(R.string.SmartHome_Global_Cancel, { di, _ ->
                di?.dismiss()
            })
            .setNegativeButton(R.string.SH_Global_OK, { di, _ ->
                di?.dismiss()
                viewModel.sendDelShareUser(devIdInt, userId, userDB!!)
            }).create().show()
    }

}
