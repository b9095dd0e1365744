/*
 * Lists the sub-users returned by Auth3cViewModel and lets the owner add or edit them.
 * initViewModel must run before onResume, because onResume uses the lateinit viewModel to fetch
 * the list again on every return to the screen. Each new list is stored in devBeanList, pushed
 * into User3cAdapter, and decides whether the list is shown at all. Tapping a row opens
 * SetAuth3cActivity with "add" set to 0 and that user's fields; the add button opens it with only
 * "add" set to 1.
 */
package com.main.my.auth3c

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class UserAuth3CActivity: BaseActivity() {

    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: Auth3cViewModel
    var devBeanList: MutableList<UserBean3c.SubusersBean> = mutableListOf()
    private var devAdapter: User3cAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_userauth_3c
    }

    override fun initViewModel(): BaseViewModel {

        viewModel = getViewModel<Auth3cViewModel>(Auth3cViewModel::class.java)
        // The received list replaces devBeanList, so the adapter must be handed the new reference
        // through setData before notifyDataSetChanged. Otherwise it would keep showing the old
        // list.
        viewModel.accountListLiveData.observe(this, Observer<ArrayList<UserBean3c.SubusersBean>> { result ->
            devBeanList = result

            if (devBeanList.size > 0) {
               findViewById<RecyclerView>(R.id.ccc_listRev)?.visibility= View.VISIBLE
            } else {
               findViewById<RecyclerView>(R.id.ccc_listRev)?.visibility= View.GONE
            }

            devAdapter?.setData(devBeanList)
            devAdapter?.notifyDataSetChanged()

        })
        return viewModel
    }

    override fun onResume() {
        super.onResume()

        viewModel.getAccountList()
        // The cache key is the current user id followed by "Auth"; for example, userId 42 looks up
        // "42Auth". The add button is shown only when BaseCtrl.isOwner_3C accepts that value.
        val auth = mainCtrl.mMemoryCache.get(mainCtrl.mCache.userId.toString() + "Auth")
        if (BaseCtrl.isOwner_3C(auth)) {
           findViewById<ImageButton>(R.id.ccc_add_ibtn).visibility = View.VISIBLE
        } else
           findViewById<ImageButton>(R.id.ccc_add_ibtn).visibility = View.GONE
    }

    override fun initView() {
        super.initView()
        // On first creation devBeanList is still the empty initial list, so the RecyclerView
        // starts hidden until the observer delivers a non-empty result.
        if (devBeanList.size > 0) {
            findViewById<RecyclerView>(R.id.ccc_listRev)?.visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.ccc_listRev)?.visibility = View.GONE
        }
        mainCtrl.setBarColor(this, R.color.C8_color)
        val context: Context = this@UserAuth3CActivity
        //初始化适配器
        devAdapter = User3cAdapter(context).apply {
            setData(devBeanList)
        }
        //设置RecyclerView属性
        findViewById<RecyclerView>(R.id.ccc_listRev).apply {
            layoutManager = LinearLayoutManager(context)
            // The item spacing comes from dp2px(10), called on the RecyclerView itself, and is
            // passed to SpaceItemDecoration.
            addItemDecoration(
                SpaceItemDecoration(
                    this@UserAuth3CActivity.findViewById<RecyclerView>(
                        R.id.ccc_listRev
                    ).dp2px(10)
                )
            )
            adapter = devAdapter
            // With nested scrolling turned off, the list does not take part in nested scrolling
            // with its parent.
            isNestedScrollingEnabled = false
        }

        //设置Item点击事件
        devAdapter?.apply {
            this.mItemClickListener = object :
                BaseRecyclerViewAdapter.OnItemClickListener<UserBean3c.SubusersBean> {
                // Besides "add" = 0, the bundle carries the tapped user's id, name, auth string
                // and roles.passwordAuth. The receiving screen reads these under exactly these
                // keys.
                override fun onItemClick(item: UserBean3c.SubusersBean, position: Int) {
                    val intent = Intent(this@UserAuth3CActivity, SetAuth3cActivity::class.java)
                    val b = Bundle()
                    b.putInt("add", 0)
                    b.putInt("userid", item.userid)
                    b.putString("name", item.name)
                    b.putString("auth", item.auth)
                    b.putInt("passwordAuth", item.roles.passwordAuth)

                    intent.putExtras(b)
                    startActivity(intent)
                }
            }


        }

        findViewById<ImageButton>(R.id.ccc_back_ibtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@UserAuth3CActivity.finish()
            }
        })
        findViewById<ImageButton>(R.id.ccc_add_ibtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@UserAuth3CActivity, SetAuth3cActivity::class.java)
                val b = Bundle()
                b.putInt("add", 1)

                intent.putExtras(b)
                startActivity(intent)
            }
        })
    }


    /**
     * This closes the screen directly without calling super, so no other back-press handling runs.
     */
    override fun onBackPressed() {
        this.finish()
    }
}
