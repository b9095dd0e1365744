/*
 * Shows the map and totals of one past cleaning run. initView reads the run's values from the
 * launching Intent and prints duration and area. initViewModel asks HistoryViewModel for the map
 * with devIdInt and mapid, so those fields hold the extras only if initView has already run. Each
 * MapPoint that arrives through mapPointLiveData is drawn and hides the empty-state views. Zooming
 * to the map centre is shared between the observer and a 500 ms delayed task through isZoomFlag
 * and mapPoint. Both exits clear SweeperCtrl.allMapPoint, which the view model fills while
 * parsing.
 */
package com.garvaro.optical.history

import android.view.View

import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.garvaro.optical.history.viewModel.HistoryViewModel
import com.garvaro.optical.main.MapPoint

import kotlinx.android.synthetic.main.activity_history_map.*

class HistoryMapActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_history_map
    }

    private val LOG = LogCtrl.getLog()

    private var mapid = 0
    private var devIdInt = 0

    private var tcost = 0
    private var area = 0
    private var day: String? = ""

    private lateinit var viewModel: HistoryViewModel

    override fun initView() {
        super.initView()
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            try {
                // Bundle.getInt returns 0 for an absent key and getString returns null, so missing
                // extras replace the field defaults with 0 or null.
                mapid = bundle.getInt("mapid")
                devIdInt = bundle.getInt("devIdInt")
                tcost = bundle.getInt("tcost")
                area = bundle.getInt("area")
                day = bundle.getString("day")

            } catch (e: TypeCastException) {
            }
        }
        // For example, tcost 35 and area 12 show "35min" and "12㎡".
        cleanTime_tv.text = "${tcost}min"
        cleanArea_tv.text = "${area}㎡"
        SweeperCtrl.setBarColor(this, R.color.C9_color)

        Ov3HistoryBack_llt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the shared point map before finishing keeps this run's points out of
                // the next map screen.
                SweeperCtrl.allMapPoint.clear()
                finish()
            }
        })
        initgetViewW_H()
    }

    // Zoom to the map centre once the view has been laid out
    private fun initgetViewW_H() {
        // If the map has not arrived within 500 ms, the task does nothing and the observer does
        // the zoom instead.
        map_automatic_point.postDelayed(object : Runnable {
            override fun run() {
                if (mapPoint != null) {
                    isZoomFlag = true
                    map_automatic_point.setZoomPostion(
                            mapPoint!!.cencerX,
                            mapPoint!!.cencerY
                    )
                }
            }
        }, 500)
    }

    // Set once the delayed task has zoomed. After that, the observer stops re-centring the view on
    // later map updates.
    private var isZoomFlag = false

    override fun initViewModel(): BaseViewModel {
        viewModel = this.getViewModel(HistoryViewModel::class.java)

        viewModel.sendGetSweeperMap(devIdInt, mapid)
        // observeForever is not tied to the lifecycle, so this observer is removed in onDestroy.
        viewModel.mapPointLiveData.observeForever(object : Observer<MapPoint?>{
            // The last map is kept in mapPoint, so the delayed task can zoom to it if it runs
            // afterwards.
            override fun onChanged(mapPoint: MapPoint?) {
                this@HistoryMapActivity.mapPoint = mapPoint
                if (!isZoomFlag) {
                    map_automatic_point.setZoomPostion(
                            mapPoint!!.cencerX,
                            mapPoint.cencerY
                    )
                }
                map_automatic_point.drawMap(mapPoint)
                historyNo_iv.visibility = View.GONE
                historyNo_tv.visibility = View.INVISIBLE
            }
        }.also { mapPointObserver = it })

        return viewModel
    }

    override fun initData() {
        super.initData()
    }

    // Holds the exact observer instance so onDestroy can remove it from mapPointLiveData.
    private var mapPointObserver: Observer<MapPoint?>? = null

    override fun onDestroy() {
        mapPointObserver?.let { viewModel.mapPointLiveData.removeObserver(it) }
        mapPointObserver = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        finish()
        // Mirrors the header back button: finish and clear the shared point map.
        SweeperCtrl.allMapPoint.clear()
    }

    // The latest parsed map, written by the observer and read by the delayed zoom task.
    private var mapPoint: MapPoint? = null
}
