/*
 * Shows the map of one cleaning record. initView reads the map id, device id, duration, area and
 * day from the extras put by HistoryLaserActivity and shows the duration and area at once.
 * initViewModel asks the view model for the map of that device and map id, and hides the
 * placeholder image and text when a MapPoint arrives. Both exits clear the shared
 * SweeperCtrl.allMapPoint collection. The view model here comes from the optical history package,
 * not the one HistoryLaserActivity uses.
 */
package com.garvaro.laser.history

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.garvaro.optical.history.viewModel.HistoryViewModel
import com.garvaro.optical.main.MapPoint

class HistoryMapLaserActivity: BaseActivity() {

    private var mapPoint: MapPoint? = null
    private var isZoomFlag: Boolean = false
    private var devIdInt = 0
    private var mapid = 0
    private var tcost = 0
    private var area = 0
    private var day: String? = ""

    private lateinit var viewModel: HistoryViewModel

    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.activity_history_map_laser
    }

    override fun initView() {
        super.initView()
        intent.extras?.apply {
            try {
                mapid = getInt("mapid")
                devIdInt = getInt("devIdInt")
                tcost = getInt("tcost")
                area = getInt("area")
                day = getString("day")
            } catch (e: TypeCastException) {
            }
        }

        findViewById<TextView>(R.id.cleanTime_tv).text = tcost.toString() + "min"
        findViewById<TextView>(R.id.cleanArea_tv).text = area.toString() + "㎡"

        SweeperCtrl.setBarColor(this@HistoryMapLaserActivity, R.color.C9_color)

        findViewById<ImageButton>(R.id.Ov3HistoryBack_llt).setOnClickListener {
            // Empties the point collection shared through SweeperCtrl before leaving, as
            // onBackPressed also does.
            SweeperCtrl.allMapPoint.clear()
            finish()
        }
    }


    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel<HistoryViewModel>(HistoryViewModel::class.java).apply {
            // This request reads devIdInt and mapid, which stay 0 unless initView has already
            // filled them from the extras.
            sendGetSweeperMap(devIdInt, mapid)
            mapPointLiveData.observe(this@HistoryMapLaserActivity, object : androidx.lifecycle.Observer<MapPoint> {
                override fun onChanged(it: MapPoint) {
                    // Any MapPoint update hides the placeholder image and makes the placeholder
                    // text invisible, so the text still takes up its layout space; the value
                    // itself is not used here.
                    findViewById<ImageView>(R.id.historyNo_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.historyNo_tv).visibility = View.INVISIBLE
                }

            })

        }
        return viewModel
    }

    override fun initData() {
        super.initData()

    }

    override fun onBackPressed() {
        finish()
        SweeperCtrl.allMapPoint.clear()
    }
}
