package com.belbenia.laser.main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.PrilaLor.SweepMap
import com.module.sweeper.R

/**
 * Shows either the map or the "no map" placeholder, and records which one is showing in
 * isNoMapFlag so other handlers can check it.
 */
class MapObserver(private val activity: MainProActivity) : Observer<SweepMap?> {
    override fun onChanged(sweepMap: SweepMap?) {
        // A null map, a base64_len of 4 or less, or a width or height of 20 or less all count as
        // no usable map.
        if (sweepMap == null || sweepMap.base64_len <= 4 || (sweepMap.width <= 20) || (sweepMap.height <= 20)) {
            val noMap_tv = activity.findViewById<TextView>(R.id.noMap_tv)
            val noMapBg_iv = activity.findViewById<ImageView>(R.id.noMapBg_iv)
            val noMapSweep_iv = activity.findViewById<ImageView>(R.id.noMapSweep_iv)
            val flayout_map = activity.findViewById<FrameLayout>(R.id.flayout_map)
            noMap_tv.text = activity.resources.getString(R.string.SH_Cleaner_Map_Tip2)
            noMapBg_iv.visibility = View.VISIBLE
            noMapSweep_iv.visibility = View.VISIBLE
            flayout_map.visibility = View.GONE
            // AreaWhereClickListener reads this flag and refuses to add a zone while it is true.
            activity.isNoMapFlag = true
        } else {
            // The map id is stored before the surface view gets the map, so both are updated in
            // the same callback.
            activity.mapId = sweepMap.mapId
            activity.mSweepMapSurfaceView?.setSweepMap(sweepMap)
            val noMap_tv = activity.findViewById<TextView>(R.id.noMap_tv)
            val noMapBg_iv = activity.findViewById<ImageView>(R.id.noMapBg_iv)
            val noMapSweep_iv = activity.findViewById<ImageView>(R.id.noMapSweep_iv)
            val flayout_map = activity.findViewById<FrameLayout>(R.id.flayout_map)
            noMap_tv.visibility = View.GONE
            noMapBg_iv.visibility = View.GONE
            noMapSweep_iv.visibility = View.GONE
            flayout_map.visibility = View.VISIBLE
            activity.isNoMapFlag = false
        }
    }
}
