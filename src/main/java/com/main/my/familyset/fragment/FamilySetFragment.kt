/*
 * Shows one home's settings (name, room count, address, members) and links to renaming, room
 * management, address picking, home deletion and member screens. initView reads homeID, homeDB and
 * homeName from the arguments and wires the click handlers. onResume then either sends a pending
 * address change or asks FamilyManageViewModel for the home data, and its LiveData results are
 * drawn by onHomeRoomsData and onDelHomeData. Results from child screens arrive in
 * onActivityResult, which parks them in mainCtrl or in homeName and isSetHomeNameFlag for the next
 * onResume or initView. Child fragments are pushed into familySet_main_fram, and onBack pops the
 * activity's back stack.
 */
package com.main.my.familyset.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.task.StartModuleActivity
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.main.home.mode.homeMemberBean
import com.main.mainCtrl
import com.main.my.familyset.GoogleLocationActivity
import com.main.my.familyset.adapter.FamilySetMemberAdapter
import com.main.my.familyset.viewModel.FamilyManageViewModel
import com.main.roomset.RoomManageActivity
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

import kotlinx.android.synthetic.main.frag_family_set.*

import kotlin.TypeCastException

class FamilySetFragment : FamilyMvvmBaseFragment(), FamilySetMemberAdapter.OnMySelfAuthListener {

    private var homeName: String? = null
    /**
     * Formatted room-count text, kept so initData can show the last known value when the view is
     * rebuilt, before fresh data arrives.
     */
    private var count = ""
    private var homeID: Int = 0
    private var homeDB: String? = null
    private var familySetAdapter: FamilySetMemberAdapter? = null
    /**
     * Set by the adapter's owner callback and passed on to the member detail screen.
     */
    private var isMySelfAuthOwner = false
    /**
     * Becomes true once a rename result arrives, so initView keeps the new homeName instead of
     * overwriting it with the stale argument.
     */
    private var isSetHomeNameFlag = false
    private val LOG = LogCtrl.getLog()

    private lateinit var viewModel: FamilyManageViewModel


    override fun getLayoutId(): Int {
        return R.layout.frag_family_set
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset on each new fragment instance, so a rename from a previous instance does not
        // suppress the argument name.
        isSetHomeNameFlag = false
    }


    override fun initData() {
        super.initData()

        familySet_manage_tv.text = count
    }


    override fun initView() {
        super.initView()

        if (arguments != null) {
            if (!isSetHomeNameFlag) {
                homeName = arguments?.getString("homeName")
            }
            // With arguments present but no "homeID" key, getInt yields 0.
            homeID = arguments?.getInt("homeID")!!
            homeDB = arguments?.getString("homeDB")
            familySet_name_tv.text = homeName
        } else {
            familySet_name_tv.text = getString(R.string.SH_Me_HomeManagement_HomeNameDefault)
        }

        //默认家庭不显示地址箭头和管理
        if (BaseCtrl.isHomeGeneral(homeID)) {
            familySetAddr_arr_iv.visibility = View.GONE
            familySet_manage_rlt.visibility = View.GONE
        } else {
            familySetAddr_arr_iv.visibility = View.VISIBLE
            familySet_manage_rlt.visibility = View.VISIBLE
        }
        //返回
        familySet_back_llt.setOnClickListener {
            onBack()
        }

        //修改名称
        familySet_name_rlt.setOnClickListener {
            var familySetNameFragment = AddOtherRoomMembersFragment()
            var familySetBundel = Bundle()
            familySetBundel.putInt(Config.Frag.fragment, Config.Frag.familySetName)
            familySetBundel.putInt("homeID", homeID)
            familySetBundel.putString("homeName", homeName)
            familySetBundel.putString("homeDB", homeDB)

            // Request code 100 is not matched explicitly in onActivityResult, so a rename result
            // falls into its else branch and is read as "newHomeName".
            familySetNameFragment.setTargetFragment(this@FamilySetFragment, 100)
            familySetNameFragment.arguments = familySetBundel
            FragmentTools.startFragment(activity, familySetNameFragment, R.id
                    .familySet_main_fram)

        }


        //管理
        familySet_manage_rlt.setOnClickListener {
            val roomAddIntent = Intent(activity, RoomManageActivity::class.java)
            val familyBundle = Bundle()
            familyBundle.run {
                putInt("homeID", homeID)
                putString("homeDB", homeDB)
                putString("homeName", homeName)
            }
            roomAddIntent.putExtras(familyBundle)
            startActivity(roomAddIntent)

        }


        //添加地址，默认家庭不可修改地址
        familySet_addr_rlt.setOnClickListener {
            if (BaseCtrl.isHomeGeneral(homeID)) {
                return@setOnClickListener
            } else {
                // The Google build picks an address with GoogleLocationActivity under request code
                // 1000; other builds open a module activity by route, and no result is requested
                // from it here.
                if (ConfigApk.APP_GOOGLE) {
                    val locationIntent = Intent(activity, GoogleLocationActivity::class.java)
                    val tvAddr = familySet_addr_tv.text.toString()
                    val lacationbundle = Bundle()
                    lacationbundle.putString("address", tvAddr)
                    locationIntent.putExtras(lacationbundle)
                    startActivityForResult(locationIntent, 1000)
                } else {

                    StartModuleActivity.turn2Acitivity(activity, "amap/LocationActivity")

                }
            }
        }

//删除家庭
        familySet_del_tv.setOnClickListener {

            delFamilyBuilder()

        }


//添加成员
        familySet_add_tv.setOnClickListener {

            val list = familySetAdapter?.getDataList()
            if (list != null) {
                // More than 11 entries blocks adding. With 11 members a twelfth may be added; with
                // 12 the limit toast is shown. If the adapter or its list is null, the check is
                // skipped.
                if (list.size > 11) {
                    ToastUtil.showToastCenter(activity, getString(R.string.SH_ShareDevice_Limitation_1))
                    return@setOnClickListener
                }
            }

            var addMembersFragmet = AddMembersFragmet()
            var addMemberBunle = Bundle()

            addMemberBunle.putInt("homeID", homeID)
            addMemberBunle.putString("homeDB", homeDB)
            addMemberBunle.putString("homeName", homeName)

            addMembersFragmet.arguments = addMemberBunle
            FragmentTools.startFragment(activity, addMembersFragmet, R.id
                    .familySet_main_fram)
        }
        // The logged-in user's alias goes to the adapter and to each member detail screen.
        val loginName = mainCtrl.mCache.username
        val nickName = mainCtrl.mCache.getAlias(loginName)
        familySetAdapter = FamilySetMemberAdapter(requireActivity(), this@FamilySetFragment, nickName)
        familySet_listRev.layoutManager = LinearLayoutManager(requireActivity())
        familySet_listRev.addItemDecoration(SpaceItemDecoration(familySet_listRev.dp2px(1)))
        familySet_listRev.adapter = familySetAdapter
        familySet_listRev.isNestedScrollingEnabled = false
        familySet_listRev.setHasFixedSize(true)
        familySetAdapter?.setMItemClickListener(object :
                BaseRecyclerViewAdapter.OnItemClickListener<homeMemberBean.MembersBean> {

            // The member detail screen gets this home's identifiers, the tapped member's fields
            // and whether the current user owns the home.
            override fun onItemClick(item: homeMemberBean.MembersBean, position: Int) {
                var familyMemberFragment = FamilyMemberFragment()
                var familyMemberBunld = Bundle()
                familyMemberBunld.putBoolean("isMySelfAuthOwner", isMySelfAuthOwner)
                familyMemberBunld.putInt("homeID", homeID)
                familyMemberBunld.putString("homeDB", homeDB)
                familyMemberBunld.putString("homeName", homeName)
                familyMemberBunld.putString("memberAccount", item.memberAccount)
                familyMemberBunld.putString("memberDB", item.memberDB)
                familyMemberBunld.putInt("memberID", item.memberID)
                familyMemberBunld.putString("memberAuth", item.memberAuth)
                familyMemberBunld.putString("memberHeadImgUrl", item.memberHeadImgUrl)
                familyMemberBunld.putString("alias", item.name)
                familyMemberBunld.putString("nickName", nickName)
                familyMemberFragment.arguments = familyMemberBunld
                FragmentTools.startFragment(activity, familyMemberFragment, R.id
                        .familySet_main_fram)
            }

        })

    }




    override fun onStart() {
        super.onStart()
    }


    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()

        // A pending address is set by onActivityResult, which runs before onResume. It is sent to
        // the server and shown at once, and the flag is cleared so the next resume reloads the
        // home data instead.
        if (mainCtrl.isChangeAddress) {
            LOG.e("mainCtrl.resultAddress:" + mainCtrl.resultAddress)
            viewModel.sendChangeHomeAddress(homeID, homeDB, mainCtrl.resultAddress)
            mainCtrl.isChangeAddress = false
            familySet_addr_tv.text = mainCtrl.resultAddress
        } else {
            // Fetches rooms, name, address and members; the reply arrives through
            // homeRoomsDataLiveData.
            viewModel.getGroupHome(homeID, homeDB)
        }
    }


    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FamilyManageViewModel::class.java)

        viewModel.homeRoomsDataLiveData.observe(this, Observer {

            onHomeRoomsData(it)

        })
        viewModel.delHomeDataLiveData.observe(this, Observer {
            onDelHomeData(it)

        })
        // Only a non-empty address replaces the shown text, so an empty server echo keeps the
        // locally set value.
        viewModel.changeRoomNameAddressLiveData.observe(this, Observer {
            LOG.e("mainCtrl.resultAddress:" + it)
            if (it != null) {
                if (it.isNotEmpty()) {
                    familySet_addr_tv.text = it
                }
            }
        })

        return viewModel
    }


    /**
     * 删除家庭数据
     */
    private fun onDelHomeData(it: AmMsgRespBean?) {

        // On success the shared UI-refresh marker is set and this screen is closed. Otherwise the
        // status is mapped to a message, and an empty message means no toast.
        if (it != null && it.status == AmApiUrlReq.SUCCESS) {
            BaseCtrl.setUpdateUi()
            onBack()
        } else {
            var msg = mainCtrl.isCheckErrorCode(requireActivity(), it!!.status)
            if (msg.isNotEmpty()) {
                ToastUtil.showToast(requireActivity(), msg)
            }
        }

    }


    /**
     * 接收到当前用户是否为家庭拥有者
     */
    override fun onMySelfAuthListener(isMySelfAuthOwners: Boolean) {
        // For a non-owner the add-member button is hidden. The owner branch does not make it
        // visible again.
        if (isMySelfAuthOwners) {
            isMySelfAuthOwner = true
        } else {
            isMySelfAuthOwner = false
            familySet_add_tv.visibility = View.GONE
        }
    }


    /**
     * 解析家庭里的房间数据，当前的用户信息
     */
    private fun onHomeRoomsData(it: AmMsgRespBean?) {

        if (it != null) {
            if (it.status == AmApiUrlReq.SUCCESS) {
                // Only the first object of the reply is used, and it is cast to homeMemberBean.
                if (it.msgObjects.size != 0) {
                    if (it.msgObjects.size > 0) {
                        var data: homeMemberBean = it.msgObjects[0] as homeMemberBean
                        var roomNum: Int = data.roomsNum
                        homeName = data.homeName
                        // An empty server name falls back to the default home-name string.
                        if (homeName.isNullOrEmpty()) {
                            familySet_name_tv.text = getString(R.string.SH_Me_HomeManagement_HomeNameDefault)
                        } else {
                            familySet_name_tv.text = homeName
                        }

                        // The room count fills the resource's format placeholder; for example,
                        // roomNum 3 puts 3 into that text.
                        count = resources.getString(R.string.SmartHome_Me_HomeManagement_PercentldRoom).format(roomNum)
                        familySet_manage_tv.text = count

                        familySet_addr_tv.text = data.homeAddress

                        // A null member list leaves the adapter's current rows untouched.
                        if (data.members != null) {
                            val memberList = data.members
                            onMembersData(memberList)
                        }
                    }

                }

            }


        }
    }

    /**
     * 成员数据
     */
    private fun onMembersData(membersList: MutableList<homeMemberBean.MembersBean>) {
        // The adapter exists only after initView, so data arriving earlier is dropped.
        if (familySetAdapter != null) {
            familySetAdapter?.setData(membersList)
            familySetAdapter?.notifyDataSetChanged()
        }
    }


    override fun onBack(): Boolean {
        // Returns true to report that the back press was handled.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            LOG.e("requestCode:" + requestCode + " resultCode:" + resultCode)
            try {
                when (requestCode) {
                    1000 -> {
                        // An empty or missing "Location" extra leaves any earlier pending address
                        // in place.
                        val locationAddress = data?.getStringExtra("Location")
                        if (!locationAddress.isNullOrEmpty()) {
                            mainCtrl.resultAddress = locationAddress
                            mainCtrl.isChangeAddress = true
                        }
                    }
                    else -> {
                        // Any request code other than 1000, such as the rename target's 100, is
                        // read as a name change.
                        var newHH = data?.getStringExtra("newHomeName")
                        if (!newHH.isNullOrEmpty()) {
                            homeName = newHH
                            isSetHomeNameFlag = true
                        }
                    }
                }
            } catch (e: TypeCastException) {
            }
        }
    }

    /**
     * A confirmation dialog: the positive button is labeled Cancel and only dismisses. The
     * negative button, labeled Yes, dismisses and requests the deletion, whose reply reaches
     * onDelHomeData through delHomeDataLiveData.
     */
    private fun delFamilyBuilder() {
        DialogBuilder(requireActivity())
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SmartHome_Me_HomeManagement_Settings_DeleteTip))
                .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)

                .setPositiveBtnTextColor(R.color.C3_color)
                .setPositiveButton(R.string.SmartHome_Global_Cancel, DialogInterface.OnClickListener { dia, _ ->
                    dia?.dismiss()
                })
                .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
                .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
                .setNegativeButton(R.string.SH_Global_Yes, DialogInterface.OnClickListener { dia, _ ->
                    dia?.dismiss()
                    viewModel.sendDelGroupHome(homeID, homeDB)
                })
                .create().show()
    }
}
