/*
 * A serializable holder that pairs a nullable URL string with a nullable ImageView.
 */
package com.main.my.setting.mode

import android.widget.ImageView

import java.io.Serializable

class QRCodeBean : Serializable {
    var url: String? = null
    var qrImg: ImageView? = null
}
