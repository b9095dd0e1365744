/*
 * Serializable holder pairing a SweepMap with a SweepMapSurfaceView, both nullable and null at the
 * start.
 */
package com.garvaro.setting.mode

import com.PrilaLor.SweepMap
import com.PrilaLor.SweepMapSurfaceView

import java.io.Serializable

class SweepMapView: Serializable {

    var sweepMap: SweepMap? = null
    var surfaceView: SweepMapSurfaceView? = null

}
