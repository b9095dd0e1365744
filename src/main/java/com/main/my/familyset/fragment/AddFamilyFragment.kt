/*
 * Runs a form for creating a family: the user enters a name, picks an address and sees a room
 * list, and the three are submitted together. initViewModel subscribes to two LiveData streams,
 * and initView then asks the view model for the room list built from mainCtrl.defRoomData. That
 * list comes back through onAddData, which fills the adapter and keeps it in dataRoom for
 * submission. The submit result comes back through onData, which on success calls
 * BaseCtrl.setUpdateUi and pops the back stack. A picked address is not returned here directly:
 * onResume reads it from shared mainCtrl fields.
 */
package com.main.my.familyset.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.task.StartModuleActivity
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.main.home.mode.AddHomesBean
import com.main.mainCtrl
import com.main.my.familyset.GoogleLocationActivity
import com.main.my.familyset.adapter.AddFamilyAdapter
import com.main.my.familyset.viewModel.FamilyManageViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class AddFamilyFragment : FamilyMvvmBaseFragment() {
    private lateinit var viewModel: FamilyManageViewModel
    private var mAdapter: AddFamilyAdapter? = null
    /**
     * Latest room list delivered by addRoomDataLiveData; it stays null until the first delivery
     * and is passed unchanged to sendSetHome.
     */
    private var dataRoom: ArrayList<AddHomesBean>? = null
    private val LOG = LogCtrl.getLog()
    /**
     * Empty until onResume copies a picked address; the name is submitted with it even when it is
     * still empty.
     */
    private var address = ""

    override fun getLayoutId(): Int {
        return R.layout.frag_add_family
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<ImageButton>(R.id.addFamily_back_llt).setOnClickListener {
            onBack()
        }

        requireView().findViewById<ImageView>(R.id.addFamily_ok_iv).setOnClickListener {
            val edt = requireView().findViewById<EditText>(R.id.addFamily_fname_et)
            val familyName = edt.text.toString()

            // Only the name is checked; the address and room list go through as they are.
            if (familyName.isNotEmpty()) {
                viewModel.sendSetHome(familyName, address, dataRoom)
            } else
                ToastUtil.showToast(
                    requireActivity(),
                    getString(R.string.SmartHome_Me_Account_EditNickname)
                )
        }

        // Both branches leave the result to onResume through mainCtrl.isChangeAddress and
        // resultAddress, since this class has no onActivityResult override for request code 2.
        requireView().findViewById<RelativeLayout>(R.id.addFamily_addr_rlt).setOnClickListener {
            if (ConfigApk.APP_GOOGLE) {
                val locationIntent = Intent(activity, GoogleLocationActivity::class.java)
                startActivityForResult(locationIntent, 2)
            } else {
                StartModuleActivity.turn2Acitivity(activity, "amap/LocationActivity")
            }
        }

        // Opens AddOtherRoomMembersFragment in familySet_main_fram, with Config.Frag.addOtherRoom
        // stored under the Config.Frag.fragment key.
        requireView().findViewById<TextView>(R.id.addFamily_add_tv).setOnClickListener {
            val fragRoom = AddOtherRoomMembersFragment()
            val bundle = Bundle()
            bundle.putInt(Config.Frag.fragment, Config.Frag.addOtherRoom)
            fragRoom.arguments = bundle
            activity?.supportFragmentManager?.beginTransaction()
            FragmentTools.startFragment(activity, fragRoom, R.id.familySet_main_fram)
        }

        // The adapter must exist before the room list request, because onAddData drops any data
        // that arrives while mAdapter is null.
        mAdapter = AddFamilyAdapter(requireActivity())
        // Uses viewModel, so initViewModel must already have assigned this lateinit field or this
        // line throws.
        viewModel.getRoomDataList(mainCtrl.defRoomData)

        requireView().findViewById<RecyclerView>(R.id.addFamily_listRev).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            // One dp converted to pixels gives the gap between rows.
            val dp = requireView().findViewById<RecyclerView>(R.id.addFamily_listRev).dp2px(1)
            addItemDecoration(SpaceItemDecoration(dp))
            adapter = mAdapter
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }

        requireView().findViewById<EditText>(R.id.addFamily_fname_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Keeps the clear icon visible only while the name field holds text.
                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty())
                        requireView().findViewById<ImageView>(R.id.addFamily_del_iv).visibility =
                            View.VISIBLE
                    else
                        requireView().findViewById<ImageView>(R.id.addFamily_del_iv).visibility =
                            View.GONE
                }
            })

        requireView().findViewById<ImageView>(R.id.addFamily_del_iv).setOnClickListener {
            // setText triggers afterTextChanged, which hides the icon too; the next line hides it
            // directly as well.
            requireView().findViewById<EditText>(R.id.addFamily_fname_et).setText("")
            requireView().findViewById<ImageView>(R.id.addFamily_del_iv).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag applies each picked address once; later resumes keep the current
        // address.
        if (mainCtrl.isChangeAddress) {
            requireView().findViewById<TextView>(R.id.addFamily_addr_tv).text =
                mainCtrl.resultAddress
            address = mainCtrl.resultAddress
            mainCtrl.isChangeAddress = false
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FamilyManageViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is
        // active.
        viewModel.sethomeDataLiveData.observe(this) {
            onData(it)
        }

        viewModel.addRoomDataLiveData.observe(this) {
            onAddData(it)
        }

        return viewModel
    }

    /**
     * Replaces the whole list and redraws every row; data also becomes the room list submitted on
     * confirm.
     */
    private fun onAddData(data: ArrayList<AddHomesBean>?) {
        if (mAdapter != null) {
            dataRoom = data
            mAdapter!!.setData(data!!)
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun onData(it: AmMsgRespBean?) {
        // Success means the status equals AmApiUrlReq.SUCCESS; setUpdateUi runs before the pop so
        // other screens are told to refresh.
        if (it != null && it.status == AmApiUrlReq.SUCCESS) {
            BaseCtrl.setUpdateUi()
            onBack()
        } else {
            // isCheckErrorCode turns the status into a message; an empty message shows no toast.
            val msg = mainCtrl.isCheckErrorCode(requireActivity(), it!!.status)
            if (msg.isNotEmpty())
                ToastUtil.showToast(requireActivity(), msg)
        }
    }

    /**
     * Always returns true after asking the activity's fragment manager to pop the top back stack
     * entry.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
