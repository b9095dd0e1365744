/*
 * Serializable record pairing text fields with an optional MediaPlayer and Timer, both null until
 * set.
 */
package com.zalvovel.setting.mode

import android.media.MediaPlayer

import java.io.Serializable
import java.util.Timer

class AudioFeedBean : Serializable {

    var time: String = ""
    var title: String = ""
    var filePath: String = ""
    var mediaPlayer: MediaPlayer? = null
    var timer: Timer? = null
}
