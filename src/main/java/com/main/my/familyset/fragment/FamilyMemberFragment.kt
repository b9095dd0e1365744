/*
 * Shows one family member's details (role, account, avatar and alias) and decides from the
 * fragment arguments which controls are active. The controls depend on whether the viewer is the
 * home owner and whether the member is the viewer. Renaming opens AddOtherRoomMembersFragment with
 * this fragment as its target, and the new alias comes back through onActivityResult. Role changes
 * go from MemberAuthDialog to viewModel.setUpdateMemberAuth. Removal is confirmed in a dialog and
 * sent with sendRemoveMember; the reply arrives on removeMemberDataLiveData, and
 * onRemoveMemberData either leaves the screen or shows an error. viewModel is lateinit and
 * assigned only in initViewModel, so every dialog callback that uses it depends on that having run
 * first.
 */
package com.main.my.familyset.fragment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.main.my.familyset.viewModel.FamilyManageViewModel
import com.main.view.MemberAuthDialog
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.rounded.RoundedImageView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.alralix.DialogBuilder
import com.alralix.FragmentTools
import kotlin.TypeCastException

class FamilyMemberFragment : FamilyMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()

    private lateinit var viewModel: FamilyManageViewModel

    private var homeName: String? = null
    private var homeID = 0
    private var homeDB: String? = null
    private var memberID = 0
    private var memberDB: String? = null
    private var memberAccount: String? = null
    /**
     * Starts as an empty string but is replaced by the "memberAuth" argument whenever arguments
     * exist. It is also rewritten locally when the role dialog picks a new role.
     */
    private var memberAuth: String? = ""
    private var alias: String? = null
    private var memberHeadImgUrl: String? = null
    private var nickName: String? = null

    /**
     * Becomes true once the rename screen returns a non-empty alias. While true, initView keeps
     * that alias instead of reloading the original argument.
     */
    private var isSetAliasFlag = false

    /**
     * True only when the shown member is the logged-in user, meaning both the DB and the id match
     * the cache.
     */
    private var isMySelfFlags = false
    /**
     * Comes from the "isMySelfAuthOwner" argument. Only when this is true and the member is
     * someone else do removal and role change become active.
     */
    private var isMySelfAuthOwnerFlags = false

    /**
     * Holds the role dialog that is currently built. It is replaced on every open, so at most one
     * is kept.
     */
    private var menuMemberPwd: Dialog? = null

    /**
     * Request code passed to setTargetFragment. onActivityResult does not compare against it and
     * reacts to any RESULT_OK.
     */
    private val callCode = 100


    override fun getLayoutId(): Int {
        return R.layout.frag_family_members
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when the fragment instance is created, so a returned alias survives later
        // initView calls on the same instance.
        isSetAliasFlag = false
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()

        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)

        // Hides the owner-only controls by default. If there are no arguments, these views stay
        // hidden.
        requireView().findViewById<TextView>(R.id.familyMember_del_tv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.familyMember_adminArr_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.familyMember_alias_rlt_arr).visibility = View.GONE

        if (arguments != null) {
            isMySelfAuthOwnerFlags = requireArguments().getBoolean("isMySelfAuthOwner", false)
            homeName = requireArguments().getString("homeName")
            homeID = requireArguments().getInt("homeID")
            homeDB = requireArguments().getString("homeDB")

            memberID = requireArguments().getInt("memberID")
            memberDB = requireArguments().getString("memberDB")
            memberAccount = requireArguments().getString("memberAccount")
            memberAuth = requireArguments().getString("memberAuth")
            memberHeadImgUrl = requireArguments().getString("memberHeadImgUrl")
            nickName = requireArguments().getString("nickName")

            // An alias returned from the rename screen takes precedence over the argument
            if (!isSetAliasFlag) {
                alias = requireArguments().getString("alias")
            }

            if (!memberAuth.isNullOrEmpty()) {
                // The admin label is the fallback. For example, a memberAuth of "guest" matches
                // none of the branches below and is still shown as admin.
                var strRole =
                    resources.getString(R.string.SmartHome_Me_HomeManagement_Settings_Members_Admin)
                if (memberAuth == "admin") {
                    strRole =
                        resources.getString(R.string.SmartHome_Me_HomeManagement_Settings_Members_Admin)
                } else if (memberAuth == "general") {
                    strRole =
                        resources.getString(R.string.SmartHome_Me_HomeManagement_Settings_Members_User)
                } else if (memberAuth == "owner") {
                    strRole =
                        resources.getString(R.string.SmartHome_Me_HomeManagement_Settings_Owner)
                }

                requireView().findViewById<TextView>(R.id.familyMember_adminName_tv).text = strRole
            }

            if (!memberAccount.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.familyMember_phone_tv).text = memberAccount
                try {
                    // Both caches are skipped, so a changed avatar at the same URL is fetched
                    // again. The current drawable stays as the placeholder, and any exception from
                    // loading is ignored.
                    if (memberHeadImgUrl != null && memberHeadImgUrl!!.isNotEmpty()) {
                        Picasso.get().load(memberHeadImgUrl)
                            .placeholder(requireView().findViewById<RoundedImageView>(R.id.familyMember_heaIcon_iv).drawable)
                            .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(
                                NetworkPolicy.NO_CACHE
                            ).error(R.drawable.setting_normal_photo).into(requireView().findViewById<RoundedImageView>(R.id.familyMember_heaIcon_iv))
                    }
                } catch (e: Exception) {
                }
            }

            // The cached userId is a string, so the int id is converted first. For example,
            // memberID 42 matches userId "42" only if memberDB also equals userDB.
            if (memberDB == mainCtrl.mCache.userDB && mainCtrl.mCache.userId == memberID.toString()) {
                isMySelfFlags = true
            }

            // There are three cases: an owner viewing themself, an owner viewing another member,
            // and a non-owner viewing anyone. Only the middle case shows the delete text and the
            // arrows and enables the alias row.
            if (isMySelfAuthOwnerFlags) {
                if (isMySelfFlags) {
                    // An owner viewing their own entry sees the nickName argument here instead of
                    // the alias.
                    requireView().findViewById<TextView>(R.id.familyMember_alias_tv).text = nickName

                    requireView().findViewById<TextView>(R.id.familyMember_del_tv).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.familyMember_adminArr_iv).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.familyMember_alias_rlt_arr).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.familyMember_alias_rlt).isEnabled =
                        false
                } else {
                    requireView().findViewById<TextView>(R.id.familyMember_del_tv).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.familyMember_adminArr_iv).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.familyMember_alias_rlt_arr).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.familyMember_alias_rlt).isEnabled =
                        true

                    if (!alias.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.familyMember_alias_tv).text =
                            alias
                    }
                }
            } else {
                if (!alias.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.familyMember_alias_tv).text = alias
                }
                requireView().findViewById<TextView>(R.id.familyMember_del_tv).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.familyMember_adminArr_iv).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.familyMember_alias_rlt_arr).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.familyMember_alias_rlt).isEnabled =
                    false
            }
        }

        requireView().findViewById<ImageButton>(R.id.familyMember_back_llt).setOnClickListener {
            onBack()
        }
        requireView().findViewById<RelativeLayout>(R.id.familyMember_alias_rlt)
            .setOnClickListener {
                // Rename is allowed for oneself or for an owner. The row's isEnabled flag, set
                // above, also governs whether this handler is reached.
                if (!isMySelfFlags && !isMySelfAuthOwnerFlags) {
                    return@setOnClickListener
                }
                // This fragment is registered as the target so that the rename screen can return
                // "newAlias" with callCode.
                val addOtherRoomMembersFragment = AddOtherRoomMembersFragment()

                addOtherRoomMembersFragment.setTargetFragment(
                    this@FamilyMemberFragment,
                    callCode
                )

                val bundle = Bundle()
                // The Config.Frag.fragment entry selects the change-name mode of
                // AddOtherRoomMembersFragment. The other entries copy this screen's state so the
                // target can address the same member.
                bundle.putInt(Config.Frag.fragment, Config.Frag.familyMemberChangeName)
                bundle.putInt("homeID", homeID)
                bundle.putString("homeDB", homeDB)
                bundle.putInt("memberID", memberID)
                bundle.putString("memberDB", memberDB)
                bundle.putString("homeName", homeName)
                bundle.putString("memberAccount", memberAccount)
                bundle.putString("memberAuth", memberAuth)
                bundle.putString("memberHeadImgUrl", memberHeadImgUrl)
                bundle.putString("alias", alias)
                addOtherRoomMembersFragment.arguments = bundle
                FragmentTools.startFragment(
                    activity,
                    addOtherRoomMembersFragment,
                    R.id.familySet_main_fram
                )
            }
        requireView().findViewById<RelativeLayout>(R.id.familyMember_memb_tl)
            .setOnClickListener {
                // A role change is offered only to an owner looking at another member.
                if (!isMySelfAuthOwnerFlags || isMySelfFlags) {
                    return@setOnClickListener
                }
                showChooseDialog()
            }
        requireView().findViewById<TextView>(R.id.familyMember_del_tv).setOnClickListener {
            // Uses the same condition as the role guard: only an owner removing someone else.
            if (isMySelfFlags || !isMySelfAuthOwnerFlags) {
                return@setOnClickListener
            }
            delMemberBuilder()
        }

        // These clickable flags mirror the guards in the click handlers above, so taps on blocked
        // controls do nothing either way.
        if (isMySelfFlags || !isMySelfAuthOwnerFlags) {
            requireView().findViewById<RelativeLayout>(R.id.familyMember_memb_tl).isClickable =
                false
            requireView().findViewById<TextView>(R.id.familyMember_del_tv).isClickable = false
        } else {
            requireView().findViewById<RelativeLayout>(R.id.familyMember_memb_tl).isClickable = true
            requireView().findViewById<TextView>(R.id.familyMember_del_tv).isClickable = true
        }

        if (!isMySelfFlags && !isMySelfAuthOwnerFlags) {
            requireView().findViewById<RelativeLayout>(R.id.familyMember_alias_rlt).isClickable =
                false
        } else {
            requireView().findViewById<RelativeLayout>(R.id.familyMember_alias_rlt).isClickable =
                true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-empty "newAlias" replaces the alias and sets the flag. The label itself is not
        // updated here; it takes the stored alias when initView fills the views.
        if (resultCode == Activity.RESULT_OK) {
            try {
                val newAlias: String? = data?.getStringExtra("newAlias")
                LOG.d("sendResult newAlias: $newAlias")
                if (!newAlias.isNullOrEmpty()) {
                    alias = newAlias
                    isSetAliasFlag = true
                }
            } catch (exception: TypeCastException) {
            }
        }
    }


    private fun showChooseDialog() {
        // Any earlier dialog is dismissed before a new one is built, so only one role dialog is
        // open at a time.
        if (menuMemberPwd == null) {
            initPopWindow()
        } else {
            menuMemberPwd!!.dismiss()
            initPopWindow()
        }
    }

    private fun initPopWindow() {
        val cuImgDialog = MemberAuthDialog()
        // The dialog receives the current role, so each open reflects the latest local choice.
        menuMemberPwd =
            cuImgDialog.initDialog(requireActivity(), memberAuth!!,
                object : MemberAuthDialog.CallBack {
                    override fun choosePhoto(content: String) {
                    // The label and memberAuth change right away, before the server replies. Any
                    // choice other than "admin" or "general" is ignored.
                    if (content == "admin") {
                        requireView().findViewById<TextView>(R.id.familyMember_adminName_tv).setText(R.string.SmartHome_Me_HomeManagement_Settings_Members_Admin)
                        memberAuth = "admin"
                        viewModel.setUpdateMemberAuth(homeID, homeDB, memberDB, memberID, memberAccount, memberAuth)
                    } else if (content == "general") {
                        requireView().findViewById<TextView>(R.id.familyMember_adminName_tv).setText(R.string.SmartHome_Me_HomeManagement_Settings_Members_User)
                        memberAuth = "general"
                        viewModel.setUpdateMemberAuth(homeID, homeDB, memberDB, memberID, memberAccount, memberAuth)
                    }
                }
        })

        if (menuMemberPwd != null) {
            menuMemberPwd!!.show()
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel =
            getViewModel<FamilyManageViewModel>(
                FamilyManageViewModel::class.java
            )
        // The observer is tied to this fragment's lifecycle, so removal replies are delivered only
        // while it is active.
        viewModel.removeMemberDataLiveData.observe(this, ::onRemoveMemberData)
        return viewModel
    }

    private fun onRemoveMemberData(it: AmMsgRespBean?) {
        // On success, the shared UI-update marker is set through BaseCtrl and the screen is
        // popped. Otherwise, the status is mapped to a message, and nothing is shown when that
        // message is empty.
        if (it != null && it.status == AmApiUrlReq.SUCCESS) {
            BaseCtrl.setUpdateUi()
            onBack()
        } else {
            val error = mainCtrl.isCheckErrorCode(requireActivity(), it?.status!!)

            if (error.isNotEmpty()) {
                ToastUtil.showToast(requireActivity(), error)
            }
        }
    }

    /**
     * Pops the top back-stack entry when an activity is attached. It always returns true, meaning
     * the back event counts as handled.
     */
    override fun onBack(): Boolean {
        if (activity?.supportFragmentManager != null) {
            activity?.supportFragmentManager?.popBackStack()
        }
        return true
    }

    private fun delMemberBuilder() {
        // The positive button is labelled Cancel and only dismisses. The negative button, labelled
        // Yes, performs the removal.
        val dialogBuilder =
            DialogBuilder(requireActivity())
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SH_Me_DeviceManage_SharedFriends_DeleteShareTip))
                .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
                .setPositiveBtnTextColor(R.color.C3_color)
                .setPositiveButton(
                    R.string.SmartHome_Global_Cancel
                ) { di, _ -> di?.dismiss() }
                .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
                .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
                .setNegativeButton(R.string.SH_Global_Yes) { di: DialogInterface?, which: Int ->
                    di?.dismiss()

                    // Dismisses the dialog first and then sends the request. The outcome comes
                    // back through removeMemberDataLiveData to onRemoveMemberData.
                    viewModel.sendRemoveMember(
                        memberDB,
                        memberID, homeID, homeDB, memberAccount!!
                    )
                }
                .create()
        dialogBuilder.show()
    }

}
