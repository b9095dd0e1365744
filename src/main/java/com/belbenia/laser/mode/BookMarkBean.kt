/*
 * Serializable holder pairing old and new map entries with their image views and the old map id.
 */
package com.belbenia.laser.mode

import android.widget.ImageView
import java.io.Serializable

class BookMarkBean : Serializable {
    var beanOld: MapsBean.CmapsBean? = null
    var beanNew: MapsBean.CmapsBean? = null
    var mapIdOld = -1
    var imagOld: ImageView? = null
    var imagNew: ImageView? = null
}
