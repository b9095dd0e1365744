/*
 * Shows the list of users a device is shared with, and opens the detail or add-share screens from
 * it. initView reads the device id and auth value from the arguments, sets up the list, and wires
 * the back button and both add controls. onResume asks the view model for the share users each
 * time the fragment comes back into view. The observer set up in initViewModel replaces the list
 * and switches between the empty-state add panel and the list. Child screens are started into
 * deviceManage_fram, and back pops the fragment back stack.
 */
package com.main.my.share

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.main.my.share.adapter.UserAdapter
import com.main.my.share.mode.ShareUserBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.lorvinix.DevManageViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class UserShareListFragment : ShareMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()
    /**
     * Stays 0 when no arguments bundle was supplied; it is forwarded to every child screen and
     * used as the key for the share-user request.
     */
    private var devIdInt = 0
    /**
     * Filled from the "userAuth" argument but forwarded to child screens under the key
     * "devIdIntUserAuth".
     */
    private var devIdIntUserAuth:String? = null
    private var devAdapter: UserAdapter?= null
    /**
     * The observer replaces this list as a whole; the item click guard and the ten-user limit read
     * its size.
     */
    var devBeanList:MutableList<ShareUserBean.ListBean> = ArrayList()
    /**
     * Assigned only in initViewModel, so that method has to have run before onResume reads it.
     */
    private lateinit var viewModel : DevManageViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_device_manage_add
    }

    override fun initView() {
        super.initView()
        if (arguments!=null){
            devIdInt = requireArguments().getInt("devIdInt")
            devIdIntUserAuth = requireArguments().getString("userAuth")
        }

        mainCtrl.setBarColor(requireActivity(),R.color.C8_color)
        devAdapter = UserAdapter(requireActivity())
        // The adapter starts with the empty list; real rows arrive later through the observer.
        devAdapter!!.setData(devBeanList as List<ShareUserBean.ListBean>?)
        requireView().findViewById<RecyclerView>(R.id.devManage_listRev).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            // Adds a 1dp gap between rows, converted to pixels for the screen density.
            addItemDecoration(SpaceItemDecoration(requireView().findViewById<RecyclerView>(R.id.devManage_listRev).dp2px(1)))
            adapter = devAdapter
            isNestedScrollingEnabled = false
        }
        devAdapter?.let {
            it.setMItemClickListener(object :
                BaseRecyclerViewAdapter.OnItemClickListener<ShareUserBean.ListBean> {
                override fun onItemClick(item: ShareUserBean.ListBean, position: Int) {
                    // Ignores taps while no users have been loaded.
                    if (devBeanList.size == 0){
                        return
                    }
                    // The account shown is the email when userIdType is "email" and the phone for
                    // any other non-null type; it stays an empty string when userIdType is null.
                    var account=""
                    if (item.userIdType!=null){
                        if (item.userIdType.equals("email")){
                            account=item.email
                        }else{
                            account=item.phone
                        }
                    }
                    val devManageItemFragment = ShareUserInfoFragment()
                    val bundle = Bundle()
                    bundle.putString("usernick",item.usernick)
                    bundle.putString("userAccount",account)
                    bundle.putString("userDB",item.userDB)
                    bundle.putInt("userId",item.userId.toInt())
                    bundle.putString("areaCode",item.areaCode)
                    bundle.putInt("devIdInt",devIdInt)
                    // The tapped user's own auth goes under "auth", while this screen's incoming
                    // value is passed on separately as "devIdIntUserAuth".
                    bundle.putString("auth",item.userAuth)
                    bundle.putString("devIdIntUserAuth",devIdIntUserAuth)
                    bundle.putString("profilePicUrl",item.profilePictUrl)
                    devManageItemFragment.arguments = bundle
                    FragmentTools.startFragment(activity, devManageItemFragment, R.id.deviceManage_fram)
                }
            })
        }
        requireView().findViewById<ImageButton>(R.id.devMange_back_ibtn).setOnClickListener { onBack() }
        // This panel is visible only when there are no users, so it opens the add screen without
        // the ten-user check.
        requireView().findViewById<LinearLayout>(R.id.devManageAdd_llt).setOnClickListener {
            val devManageAddFragment = AddUserShareFragment()
            val bundle = Bundle()
            bundle.putInt("devIdInt",devIdInt)
            bundle.putString("devIdIntUserAuth",devIdIntUserAuth)
            devManageAddFragment.arguments = bundle
            FragmentTools.startFragment(
                activity,
                devManageAddFragment,
                R.id.deviceManage_fram
            );
        }
        requireView().findViewById<ImageButton>(R.id.devMange_add_ibtn).setOnClickListener {
            // Adding stops at ten users: with 10 entries the toast is shown and no screen opens,
            // while with 9 the add screen opens.
            if (devBeanList.size>=10){
                ToastUtil.showToast(activity,R.string.SH_ShareDevice_Limitation_1)
                return@setOnClickListener
            }
            val devManageAddFragment = AddUserShareFragment()
            val bundle = Bundle()
                            bundle.putInt("devIdInt",devIdInt)
                            bundle.putString("devIdIntUserAuth",devIdIntUserAuth)
            devManageAddFragment.arguments = bundle
            FragmentTools.startFragment(
                activity,
                devManageAddFragment,
                R.id.deviceManage_fram
            );
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list reloads when the user comes back from the add or
        // detail screens.
        viewModel!!.sendGetDeviceShareUser(devIdInt)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(DevManageViewModel::class.java)
        viewModel.apply {
            // Bound to this fragment's lifecycle, so updates are only delivered while it is
            // active.
            shareUsersListData.observe(this@UserShareListFragment, object :Observer<AmMsgRespBean>{
                override fun onChanged(bean: AmMsgRespBean?) {
                    // A null bean or any status other than SUCCESS shows the empty-state panel in
                    // place of the list.
                    if (bean != null && bean.status == AmApiUrlReq.SUCCESS) {
                        if (bean.msgObjects == null ||  bean.msgObjects?.size == 0){
                            requireView().findViewById<LinearLayout>(R.id.devManageAdd_llt)?.visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.devManage_listRev)?.visibility = View.GONE
                        }else{
                            // Only the first element of msgObjects is read, and it is treated as
                            // the whole user list.
                            devBeanList = bean.msgObjects[0] as ArrayList<ShareUserBean.ListBean>
                            if (devBeanList.size > 0 ){
                                requireView().findViewById<LinearLayout>(R.id.devManageAdd_llt)?.visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.devManage_listRev)?.visibility = View.VISIBLE
                            }else{
                                requireView().findViewById<LinearLayout>(R.id.devManageAdd_llt)?.visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.devManage_listRev)?.visibility = View.GONE
                            }
                            // setData is needed again because devBeanList now refers to a new list
                            // object, not the one first given to the adapter.
                            devAdapter?.setData(devBeanList)
                            devAdapter?.notifyDataSetChanged()
                        }
                    }else{
                        requireView().findViewById<LinearLayout>(R.id.devManageAdd_llt)?.visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.devManage_listRev)?.visibility = View.GONE
                    }
                }
            })
        }
        return viewModel
    }

    override fun onBack(): Boolean {
        // Pops one back-stack entry and returns true to report that back was handled.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
