/*
 * A form for creating a home from a name, an address and a list of rooms. The room list comes from
 * the view model's addRoomDataLiveData. It is seeded from mainCtrl's default room data and grows
 * with names returned by AddOtherHomeFragment through onActivityResult. The address text is filled
 * in onResume from mainCtrl.resultAddress once a location screen sets mainCtrl.isChangeAddress.
 * Confirming sends the name, the address and the latest room list through sendSetHome. The
 * response comes back in onData, which either refreshes the UI and closes the screen or shows an
 * error toast.
 */
package com.main.my.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.task.StartModuleActivity
import com.base.utils.ToastUtil
import com.main.home.mode.AddHomesBean
import com.main.mainCtrl
import com.main.my.familyset.GoogleLocationActivity
import com.main.my.familyset.adapter.AddFamilyAdapter
import com.main.my.familyset.viewModel.FamilyManageViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.dp2px
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration

import kotlinx.android.synthetic.main.frag_share_add_family.view.*

import java.util.ArrayList

class AddShareFamilyFragment : ShareMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()
    /**
     * Assigned in initViewModel, and initView calls it, so it must be set before initView runs.
     */
    private lateinit var viewModel: FamilyManageViewModel
    private var mAdapter: AddFamilyAdapter? = null
    /**
     * The latest room list from addRoomDataLiveData, which is also what the adapter shows. It
     * stays null until the first emission and is passed as-is to sendSetHome.
     */
    private var dataRoom: ArrayList<AddHomesBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_share_add_family
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        requireView().addFamily_back_llt.setOnClickListener { onBack() }
        // An empty name sends nothing, but an empty address is still submitted.
        requireView().addFamily_ok_iv.setOnClickListener {
            val name: String = requireView().addFamily_fname_et.text.toString()
            val addr: String = requireView().addFamily_addr_tv.text.toString()
            if (name.isNullOrEmpty()) {
                return@setOnClickListener
            }
             viewModel.sendSetHome(name, addr,dataRoom)
        }
        // Google builds open GoogleLocationActivity with request code 2; other builds start the
        // location screen by its module route.
        requireView().addFamily_addr_rlt.setOnClickListener {
            if (ConfigApk.APP_GOOGLE) {
                val intent1 = Intent(activity, GoogleLocationActivity::class.java)
                startActivityForResult(intent1, 2)
            } else {
                StartModuleActivity.turn2Acitivity(activity, "amap/LocationActivity")
            }
        }
        requireView().addFamily_add_tv.setOnClickListener {
            // The empty bundle leaves the alias field blank in the opened fragment; the name
            // entered there comes back through onActivityResult.
            val tmpFragment: Fragment = AddOtherHomeFragment()
            tmpFragment.setTargetFragment(this, 100)
            val bundle = Bundle()
            tmpFragment.arguments = bundle
            FragmentTools.startFragment(activity, tmpFragment, R.id.deviceManage_fram)
        }
        // The adapter must exist before the room list is requested, because onAddData ignores data
        // while mAdapter is null.
        mAdapter = AddFamilyAdapter(requireActivity())
        val defRoomData = mainCtrl.getDefRoomData()
        // The result comes back asynchronously through addRoomDataLiveData into onAddData, not as
        // a return value.
        viewModel.getRoomDataList(defRoomData)
        requireView().addFamily_listRev.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            // Adds 1 dp of spacing between room rows.
            addItemDecoration(SpaceItemDecoration(requireView().addFamily_listRev.dp2px(1)))
            adapter = mAdapter
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }
        // The clear icon is visible only while the name field holds at least one character.
        requireView().addFamily_fname_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    requireView().addFamily_del_iv.visibility = View.VISIBLE
                } else {
                    requireView().addFamily_del_iv.visibility = View.GONE
                }
            }
        })
        requireView().addFamily_del_iv.setOnClickListener {
            requireView().addFamily_fname_et.setText("")
            requireView().addFamily_del_iv.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared after it is read, so later resumes don't overwrite the address
        // shown.
        if (mainCtrl.isChangeAddress) {
            requireView().addFamily_addr_tv.text = mainCtrl.resultAddress
            mainCtrl.isChangeAddress = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The entered name joins the default rooms, which initView lists again when this screen
        // comes back; an empty name adds nothing.
        val alias = data?.getStringExtra("Alias")
        if (resultCode == Activity.RESULT_OK && !alias.isNullOrEmpty()) {
            viewModel.addDefRoomData(alias)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FamilyManageViewModel::class.java)
        // Both observers are bound to this fragment's lifecycle: the create-home response goes to
        // onData and room list updates go to onAddData.
        viewModel.sethomeDataLiveData.observe(this, Observer {
            onData(it)
        })
        viewModel.addRoomDataLiveData.observe(this, Observer {
            onAddData(it)
        })
        return viewModel
    }

    /**
     * Replaces the adapter's whole list and redraws it, keeping dataRoom equal to what is
     * displayed so that confirming submits exactly those rooms.
     */
    private fun onAddData(data: ArrayList<AddHomesBean>?) {
        if (mAdapter != null) {
            dataRoom = data
            mAdapter?.setData(data!!)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Success means a non-null response whose status equals AmApiUrlReq.SUCCESS; it triggers
     * BaseCtrl.setUpdateUi and then leaves the screen. Any other status is mapped to a message by
     * mainCtrl.isCheckErrorCode, and an empty message shows no toast.
     */
    private fun onData(it: AmMsgRespBean?) {
        if (it != null && it.getStatus() == AmApiUrlReq.SUCCESS) {
            BaseCtrl.setUpdateUi()
            onBack()
        } else {
            val tips: String = mainCtrl.isCheckErrorCode(requireActivity(), it!!.getStatus())
            if (tips.isNotEmpty()) {
                ToastUtil.showToast(requireActivity(), tips)
            }
        }
    }

    /**
     * Pops the top entry of the host activity's back stack and always reports the back press as
     * handled.
     */
    override fun onBack(): Boolean {
        val fragment = activity
        if (fragment != null) {
            val fm = fragment.supportFragmentManager
            if (fm != null) {
                fm.popBackStack()
            }
        }
        return true
    }
}
