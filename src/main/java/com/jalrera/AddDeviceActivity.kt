package com.jalrera

import android.content.Intent
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.analysis.DevicesBean
import com.jalrera.adapter.AddHandDeviceAdapter
import com.lorvinix.AddViewModel
import com.lorvinix.BaseViewModel
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R

/** First screen of device adding (home "+" and the empty lists). */
class AddDeviceActivity : BaseActivity(), AddHandDeviceAdapter.OnItemCallBack {
    private lateinit var viewModel: AddViewModel

    override fun getLayoutId(): Int = R.layout.activity_add_device

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        findViewById<ImageButton>(R.id.addDeviceBack_ibtn).setOnClickListener { finish() }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AddViewModel::class.java)
        bindList(R.id.addDeviceAlarm_rev, viewModel.alarmDevDataLiveData)
        bindList(R.id.addDeviceLight_rev, viewModel.lightDevDataLiveData)
        bindList(R.id.addDeviceAppliance_rev, viewModel.applianceDevDataLiveData)
        viewModel.getAllDevice()
        return viewModel
    }

    private fun bindList(revId: Int, data: androidx.lifecycle.LiveData<MutableList<DevicesBean.ListBean?>?>) {
        val adapter = AddHandDeviceAdapter(this, this)
        findViewById<RecyclerView>(revId).apply {
            layoutManager = GridLayoutManager(this@AddDeviceActivity, 3)
            this.adapter = adapter
        }
        data.observe(this, Observer { list ->
            adapter.setData(list?.filterNotNull() ?: emptyList())
            adapter.notifyDataSetChanged()
        })
    }

    override fun OnItemHandClickListener(allBean: DevicesBean.ListBean, position: Int) {
        val intent = Intent(this, WifiWayChooseActivty::class.java)
        intent.putExtra("deviceProID", allBean.product_id)
        startActivity(intent)
    }

    override fun onBack() {
        finish()
    }
}
