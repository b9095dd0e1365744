/*
 * Exposes device-info and user-info LiveData for a settings screen; onUpdateDefDeviceInfo ignores
 * its arguments and always posts true to deviceInfoLiveData.
 */
package com.privoro.pets

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.lorvinix.BaseViewModel

class SettingViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    val deviceInfoLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val userInfoData: MutableLiveData<AmMsgRespBean> = MutableLiveData()

    fun onUpdateDefDeviceInfo(deviceId: String?, mMsg: String?) {
        deviceInfoLiveData.postValue(true)
    }


}
