/*
 * Shows the map and stats of one cleaning record chosen in HistoryLaserActivity. initView reads
 * the record fields from the extras, fills the time and area text, and adds a SweepMapSurfaceView
 * built in code to the map frame. Each onResume asks HistoryViewModel to fetch the record from
 * recordUrl into "laserMapRecord.txt" under the app directory, and the mapLiveData observer hands
 * the result to the view and closes the loading dialog. Leaving the screen clears the shared
 * SweeperCtrl.allMapPoint.
 */
package com.belbenia.laser.history

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.PrilaLor.SweepMapSurfaceView
import com.base.LogCtrl
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.laser.viewModel.HistoryViewModel
import com.belbenia.optical.main.MapPoint
import com.alralix.MyDialog
import kotlin.TypeCastException

class HistoryMapLaserActivity : BaseActivity() {
    private lateinit var viewModel: HistoryViewModel
    private var isZoomFlag=false
    private var mSweepMapSurfaceView: SweepMapSurfaceView? = null
    @Suppress("PrivatePropertyName")
    private val LOG= LogCtrl.getLog()
    private var cleanid=0
    private var devIdInt=0
    private var tcost=0
    private var area=0
    private var day=""
    private var recordUrl=""
    private var mapPoint:MapPoint?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_history_map_laser
    }

    override fun initView() {
        super.initView()
        val b = intent.extras
        if (b != null){
            try {
                // Keys that are absent leave the Int fields at getInt's default of 0.
                cleanid=b.getInt("cleanid")
                devIdInt=b.getInt("devIdInt")
                tcost=b.getInt("tcost")
                area=b.getInt("area")
                day=b.getString("day")
                recordUrl=b.getString("recordUrl")
            }catch (e:TypeCastException){

            }
        }
        // For example, tcost 30 is shown as "30min" and area 12 as "12㎡".
        findViewById<TextView>(R.id.cleanTime_tv).text=tcost.toString()+"min"
        findViewById<TextView>(R.id.cleanArea_tv).text=area.toString()+"㎡"
        SweeperCtrl.setBarColor(this@HistoryMapLaserActivity, R.color.C9_color)
        findViewById<ImageButton>(R.id.Ov3HistoryBack_llt).setOnClickListener(View.OnClickListener {
            // Clears the shared point collection before leaving, so the next map screen does not
            // draw this record's points; onBackPressed does the same.
            SweeperCtrl.allMapPoint.clear()
            finish()
        })

        // The view is built in code with touch, sweeper, path and area drawing enabled before it
        // is added to the frame.
        mSweepMapSurfaceView = SweepMapSurfaceView(this)
        mSweepMapSurfaceView?.apply {
            setTouchSweepMap(true)
        }
        mSweepMapSurfaceView?.setDrawSweeper(true)
        mSweepMapSurfaceView?.setPathDrawEnable(true)
        mSweepMapSurfaceView?.setDrawAreaPathFromMap(true)
        findViewById<FrameLayout>(R.id.laserRecordMap_fly).addView(mSweepMapSurfaceView)
        MyDialog.showUploading().show(this@HistoryMapLaserActivity,10000)

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the record is fetched and redrawn each time the screen comes
        // back to the foreground.
        viewModel.getLaserSweeperCleanMapRecord(this,recordUrl,FCI.getAppPathDir(), "laserMapRecord.txt")
    }
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(HistoryViewModel::class.java)
        // This observer is tied to the activity lifecycle, so it is removed at destroy. It closes
        // the dialog and hands the map to the view.
        viewModel.mapLiveData.observe(this) {
            MyDialog.showUploading().close()
            mSweepMapSurfaceView?.setSweepMap(it)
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
    override fun onDestroy() {
        super.onDestroy()
        MyDialog.showUploading().close()
    }
}
