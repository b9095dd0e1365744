package com.belbenia.laser.mode

import android.widget.ImageView
import java.io.Serializable

/**
 * Holds the old and new map beans and their image views as a pair, each null until set.
 */
class BookMarkBean : Serializable {
    private var beanOld: MapsBean.CmapsBean? = null
    private var beanNew: MapsBean.CmapsBean? = null
    /**
     * Starts at -1 until an id is set.
     */
    private var mapIdOld = -1
    private var imagOld: ImageView? = null
    private var imagNew: ImageView? = null

    fun getBeanOld(): MapsBean.CmapsBean? {
        return beanOld
    }

    fun setBeanOld(beanOld: MapsBean.CmapsBean?) {
        this.beanOld = beanOld
    }

    fun getBeanNew(): MapsBean.CmapsBean? {
        return beanNew
    }

    fun setBeanNew(beanNew: MapsBean.CmapsBean?) {
        this.beanNew = beanNew
    }

    fun getMapIdOld(): Int {
        return mapIdOld
    }

    fun setMapIdOld(mapIdOld: Int) {
        this.mapIdOld = mapIdOld
    }

    fun getImagOld(): ImageView? {
        return imagOld
    }

    fun setImagOld(imagOld: ImageView?) {
        this.imagOld = imagOld
    }

    fun getImagNew(): ImageView? {
        return imagNew
    }

    fun setImagNew(imagNew: ImageView?) {
        this.imagNew = imagNew
    }
}
