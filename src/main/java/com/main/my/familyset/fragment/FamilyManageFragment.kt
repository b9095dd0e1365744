/*
 * Shows the user's homes in a list and opens the settings screen for the tapped home or the
 * add-home screen. On each onResume it asks FamilyManageViewModel to reload the home list and the
 * default room list. The home list comes back through homeDataLiveData into onData, which replaces
 * homeBeanList, hands it to the adapter and shows the list only when it is non-empty. A failure
 * code on getHomeDataLiveDataFail becomes a toast. Back finishes the hosting activity.
 */
package com.main.my.familyset.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.main.home.mode.HomeBean
import com.main.mainCtrl
import com.main.my.familyset.adapter.FamilyManageAdapter
import com.main.my.familyset.viewModel.FamilyManageViewModel
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class FamilyManageFragment : FamilyMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()

    /**
     * Created in initView; until then it is null, and onData's safe call skips the adapter update.
     */
    private var FamilyAdapter: FamilyManageAdapter? = null
    /**
     * Replaced by reference in onData with each list the LiveData delivers; the adapter is given
     * that same list.
     */
    var homeBeanList: MutableList<HomeBean> = ArrayList<HomeBean>()
    private lateinit var viewModel: FamilyManageViewModel
    override fun getLayoutId(): Int {
        return R.layout.frag_family_manage
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Reloading on every resume picks up changes made on the pushed screens, such as a renamed
     * home, when the user comes back. It relies on viewModel being set by initViewModel first, and
     * listRoom is null if the fragment has no activity.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getHomeDataList()
        val listRoom = activity?.resources?.getStringArray(R.array.list_room)
        viewModel.getDefRoomDataList(listRoom)
    }


    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        requireView().findViewById<TextView>(R.id.homeManage_tv)
            .setText(R.string.SmartHome_Me_HomeManagement_Title)

        FamilyAdapter = FamilyManageAdapter(requireActivity())
        // On first creation the list is empty, so the list view stays hidden until onData receives
        // homes.
        if (homeBeanList.size == 0) {
            requireView().findViewById<RecyclerView>(R.id.homeManage_listRev).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.homeManage_listRev).visibility =
                View.VISIBLE
        }
        FamilyAdapter?.setData(homeBeanList)

        val mRecyclerView: RecyclerView = requireView().findViewById(R.id.homeManage_listRev)
        val manager = LinearLayoutManager(requireActivity())
        mRecyclerView.layoutManager = manager
        // Adds a 1 dp gap, converted to pixels, between list items.
        mRecyclerView.addItemDecoration(
            SpaceItemDecoration(dp2px(requireView().findViewById<RecyclerView>(R.id.homeManage_listRev), 1))
        )
        mRecyclerView.adapter = FamilyAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        FamilyAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HomeBean> {
            override fun onItemClick(item: HomeBean, position: Int) {
                // Ignores taps while no homes are loaded.
                if (homeBeanList.size == 0) {
                    return
                }
                val familySetFragment = FamilySetFragment()
                val mBundle = Bundle()
                // "homeID", "homeName" and "homeDB" are the same keys AddOtherRoomMembersFragment
                // reads in its home-rename mode.
                mBundle.putInt("homeID", item.homeID)
                mBundle.putString("homeName", item.homeName)
                mBundle.putString("homeDB", item.homeDB)

                familySetFragment.setArguments(mBundle)
                // Opens the screen in the familySet_main_fram container; the add-home button below
                // uses the same container.
                FragmentTools.startFragment(activity, familySetFragment, R.id.familySet_main_fram)
            }

        })
        requireView().findViewById<ImageButton>(R.id.account_safe_back_llt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBack()
                }
            })
        requireView().findViewById<TextView>(R.id.familyset_item_tv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val addFamilyFragment = AddFamilyFragment()
                    FragmentTools.startFragment(
                        activity,
                        addFamilyFragment,
                        R.id.familySet_main_fram
                    )
                }
            })

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FamilyManageViewModel::class.java)
        val liveData: LiveData<ArrayList<HomeBean>> = viewModel.homeDataLiveData
        liveData.observe(this, object : Observer<ArrayList<HomeBean>> {
            // A null list from the LiveData would throw here.
            override fun onChanged(it: ArrayList<HomeBean>?) {
                onData(it!!)
            }
        })
        viewModel.getHomeDataLiveDataFail.observe(this, object : Observer<Int> {
            override fun onChanged(it: Int?) {
                // The failure code is turned into a message, and an empty message means no toast.
                val status = mainCtrl.isCheckErrorCode(requireActivity(), it!!)
                if (status.isNotEmpty())
                    ToastUtil.showToast(requireActivity(), status)
            }
        })
        return viewModel
    }

    /**
     * Also updates visibility so an empty list hides the list view.
     */
    private fun onData(it: ArrayList<HomeBean>) {
        homeBeanList = it
        if (homeBeanList.size == 0) {
            requireView().findViewById<RecyclerView>(R.id.homeManage_listRev).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.homeManage_listRev).visibility =
                View.VISIBLE
        }
        FamilyAdapter?.let {
            it.setData(homeBeanList)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Finishes the whole activity instead of popping the fragment back stack.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }
}
