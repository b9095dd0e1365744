/*
 * Shows one cleaning record's duration, area and map. initView reads the record fields put in by
 * HistoryActivity and fills in the totals. It then schedules a centering check 500 ms later.
 * initViewModel requests the map for the device and mapid and draws every MapPoint it receives.
 * The delayed check and the observer share mapPoint and isZoomFlag. Once the delayed check finds a
 * point, it centers the view and stops the observer from centering again. Both the back button and
 * the system back clear SweeperCtrl.allMapPoint on exit.
 */
package com.belbenia.optical.history

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.optical.history.viewModel.HistoryViewModel
import com.belbenia.optical.main.MapPoint
import com.belbenia.optical.view.MapPointView

class HistoryMapActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: HistoryViewModel
    private var tcost = 0
    private var area = 0
    private var day: String? = ""

    /**
     * 收到返回地图的坐标信息MapPoint类
     */
    private var mapPoint: MapPoint? = null
    /**
     * Stays false until the delayed check finds a map. While it is false, every map update centers
     * the view on that point.
     */
    private var isZoomFlag = false

    private var mapid = 0
    private var devIdInt = 0

    override fun getLayoutId() = R.layout.activity_history_map

    override fun initView() {
        super.initView()
        intent.extras?.let {
            try {
                mapid = it.getInt("mapid")
                devIdInt = it.getInt("devIdInt")
                tcost = it.getInt("tcost")
                area = it.getInt("area")
                day = it.getString("day")
            } catch (e: TypeCastException) {}
        }
        findViewById<TextView>(R.id.cleanTime_tv).text = tcost.toString() +"min"
        findViewById<TextView>(R.id.cleanArea_tv).text = area.toString()+"㎡"
        SweeperCtrl.setBarColor(this,R.color.C9_color)
        findViewById<ImageButton>(R.id.Ov3HistoryBack_llt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                SweeperCtrl.allMapPoint.clear()
                finish()
            }
        })
        initgetViewW_H()
    }

    /**
     * If no map has arrived after 500 ms, nothing happens and the flag stays false. The observer
     * then centers the view when the map arrives.
     */
    private fun initgetViewW_H() {
        findViewById<MapPointView>(R.id.map_automatic_point).postDelayed({
            if (mapPoint!=null){
                isZoomFlag = true
                findViewById<MapPointView>(R.id.map_automatic_point).setZoomPostion(
                    mapPoint!!.cencerX,mapPoint!!.cencerY
                )
            }
        },500)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(HistoryViewModel::class.java)
        // The request is sent before the observer is registered. Its result is picked up through
        // mapPointLiveData.
        viewModel.sendGetSweeperMap(devIdInt,mapid)
        viewModel.mapPointLiveData.observe(this, Observer {
            mapPoint = it
            if (!isZoomFlag){
                findViewById<MapPointView>(R.id.map_automatic_point).setZoomPostion(
                    mapPoint!!.cencerX,mapPoint!!.cencerY
                )
            }
            // Drawing happens on every emission, whether or not the view was centered.
            findViewById<MapPointView>(R.id.map_automatic_point).drawMap(it) //简易地图显示
            // Hides the empty-state image and text as soon as any map data arrives.
            findViewById<ImageView>(R.id.historyNo_iv).visibility = View.GONE
            findViewById<TextView>(R.id.historyNo_tv).visibility = View.INVISIBLE
        })
        return viewModel
    }



    override fun initData() {
        super.initData()

    }
    override fun onBackPressed() {
        finish()
        // Clears the shared point store, the same as the back button, after finish is called.
        SweeperCtrl.allMapPoint.clear()
    }
}
