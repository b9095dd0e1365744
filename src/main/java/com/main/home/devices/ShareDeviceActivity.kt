/*
 * Lists the users that devices are shared with and opens the detail screen for a tapped user.
 * initView sets up the back button, the RecyclerView with 1 dp spacing and the item click handler.
 * Each onResume asks ShareDeviceViewModel for the list again. The deviceShareLiveData observer,
 * registered in initViewModel, pushes every result into the adapter. onResume dereferences
 * viewModel, so initViewModel must have run before it.
 */
package com.main.home.devices

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.main.BaseActivity
import com.main.home.adapter.ShareUserAdapter
import com.main.home.mode.ShareDeviceUserBean
import com.main.home.viewModel.ShareDeviceViewModel
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

/**
 * 分享页面，显示
 */
class ShareDeviceActivity : BaseActivity() {

    private val LOG = LogCtrl.getLog()
    private var viewModel: ShareDeviceViewModel? = null
    private var mAdapter: ShareUserAdapter? = null

    override fun getLayoutId(): Int {
        return com.module.main.R.layout.activity_share_device_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this, R.color.C8_color)
    }

    override fun initView() {
        super.initView()
        val tv = findViewById<ImageButton>(com.module.main.R.id.share_back_ibn)
        tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        mAdapter = ShareUserAdapter(this)
        val view = findViewById<RecyclerView>(com.module.main.R.id.share_recy)
        view.layoutManager = LinearLayoutManager(this)
        // dp2px turns 1 dp into pixels for the spacing between rows.
        view.addItemDecoration(SpaceItemDecoration(findViewById<RecyclerView>(com.module.main.R.id.share_recy).dp2px(1)))


        view.adapter = mAdapter
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ShareDeviceUserBean> {
            override fun onItemClick(item: ShareDeviceUserBean, position: Int) {
                val intent = Intent(this@ShareDeviceActivity, ShareDeviceInfoActivity::class.java)
                val bundle = Bundle()
                // The tapped user travels to ShareDeviceInfoActivity as a Serializable extra under
                // "shareBean".
                bundle.putSerializable("shareBean", item)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The list is requested on every resume, so coming back from the detail screen shows the
        // current shares.
        viewModel!!.sendGetDeviceShareUser()
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(ShareDeviceViewModel::class.java)
        viewModel!!.deviceShareLiveData.observe(this, object : Observer<ArrayList<ShareDeviceUserBean>> {
            override fun onChanged(shareDeviceUserBeans: ArrayList<ShareDeviceUserBean>?) {
                // The adapter receives the new list and is fully redrawn. An empty list then
                // closes this screen, because there is no user left to show.
                mAdapter?.setData(shareDeviceUserBeans!!)
                mAdapter?.notifyDataSetChanged()
                if (shareDeviceUserBeans != null && shareDeviceUserBeans.size == 0) {
                    finish()
                }
            }
        })
        return viewModel
    }
}
