/*
 * Shows the home and room a shared device belongs to, and lets the user go on to pick another
 * home. Fragment arguments give the device, home and room ids. The home name and the home database
 * entry are read from the memory cache under keys built from the home id, and a room request goes
 * to DevManageViewModel, whose room-name LiveData later fills the room label. Because initView
 * calls the view model, initViewModel must have run before it.
 */
package com.main.my.share

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import com.base.LogCtrl
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.DevManageViewModel
import com.alralix.FragmentTools

class DeviceInfoShareFragment : ShareMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()
    private var homeID: Int = 0
    private var devIdInt: Int = 0
    private var isSetAliasFlag: Boolean = false
    private lateinit var viewModel: DevManageViewModel

    override fun getLayoutId(): Int = R.layout.frag_share_device_info


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSetAliasFlag = false
    }

    override fun initData() {
        super.initData()

    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so absent ids become 0 instead of
            // failing.
            devIdInt = requireArguments().getInt("devIdInt")
            homeID = requireArguments().getInt("homeID")
            var roomId = requireArguments().getInt("roomID")
            // Cache keys embed the home id, e.g. homeID 12 reads "homeName_12" and then
            // "homeDB_12"; the name is put into the alias label as it is.
            var homeName = mainCtrl.mMemoryCache.get("homeName_$homeID")
            requireView().findViewById<TextView>(R.id.shareDeviceInfo_alias_tv)!!.text =
                homeName
            val homeDB = mainCtrl.mMemoryCache.get("homeDB_$homeID")
            // The room label is not set here; the name arrives later through roomNameLiveData,
            // which is observed in initViewModel.
            viewModel.sendGetGroupHomeRooms(homeID, homeDB, roomId)


        }
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        requireView().findViewById<ImageButton>(R.id.shareDeviceInfo_back_ibtn)
            .setOnClickListener {
                onBack()
            }
        requireView().findViewById<TextView>(R.id.shareDeviceInfo_changeHome_tv).setOnClickListener {
            // The home picker gets the current device and home ids and is started in the
            // deviceManage_fram container.
            val shareFragment = SelectHomeFragment()
            val args = Bundle()
            args.putInt("devIdInt", devIdInt)
            args.putInt("homeID", homeID)
            shareFragment.arguments = args
            FragmentTools.startFragment(activity, shareFragment, R.id.deviceManage_fram)

        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel<DevManageViewModel>(DevManageViewModel::class.java!!)
        // The observer is bound to this fragment's lifecycle, so it calls requireView() only while
        // the fragment is started and is removed when the fragment is destroyed.
        viewModel.roomNameLiveData.observe(this) { name ->
            requireView().findViewById<TextView>(R.id.shareDeviceInfo_room_alias_tv).text = name
        }
        return viewModel

    }

    override fun onBack(): Boolean {
        // Returning true after popping this fragment tells the caller the back press has been
        // handled.
        activity?.supportFragmentManager?.popBackStack()
        return true

    }


}
