/*
 * Edits up to five phone entries for one device and sends them through HubCtrl; each entry is a
 * number plus two switches. deviceId and productId come from the fragment arguments. While the
 * screen is resumed, the fragment listens for device info callbacks and asks HubCtrl for the GSM
 * configuration. A reply for this device is handed to the view model, and the GsmLiveData observer
 * writes the received beans into the matching rows. Pressing OK reads all five rows back into
 * GsmBeans, sends them on a worker thread and leaves the screen.
 */
package com.lorrodex.setting.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.lorrodex.HubCtrl
import com.lorrodex.setting.mode.GsmBean
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel
import java.util.ArrayList
import kotlin.concurrent.thread

class PhoneFragment: SetMvvmBaseFragment(),  DeviceInfoCallBack {
    /**
     * Assigned only in initViewModel and read in onDeviceInfo, so initViewModel must have run
     * before the first device callback arrives.
     */
    private lateinit var viewModel: SettingtOV3ViewModel
    /**
     * Both ids stay null when there are no arguments. They are then passed as null to every
     * HubCtrl call, and onDeviceInfo matches only callbacks whose deviceId is also null.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_hub_set_phone
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        //返回
        this.requireView().findViewById<ImageButton>(R.id.set_phone_back_ibt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onBack()
            }
        })

        // Builds one GsmBean per row, in order from row 1 to row 5. The list always holds exactly
        // five entries with ids 1 to 5, including rows whose number field is empty.
        this.requireView().findViewById<ImageButton>(R.id.set_phone_ok_ibt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The form is read here on the main thread, before onBack below pops the screen;
                // only the send runs on a worker thread.
                    var gsmList: ArrayList<GsmBean> = ArrayList()
                    // Each pass uses the views whose ids carry the row number. For example, i = 3
                    // reads phoneEdit3_et, phoneNews3_cbox and phone3_cbox.
                    for (i in 1..5) {
                        if (i == 1) {
                            saveGsmData(
                                gsmList,
                                i,
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit1_et),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews1_cbox),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone1_cbox)
                            )
                        } else if (i == 2) {
                            saveGsmData(
                                gsmList,
                                i,
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit2_et),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews2_cbox),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone2_cbox)
                            )
                        } else if (i == 3) {
                            saveGsmData(
                                gsmList,
                                i,
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit3_et),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews3_cbox),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone3_cbox)
                            )
                        } else if (i == 4) {
                            saveGsmData(
                                gsmList,
                                i,
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit4_et),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews4_cbox),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone4_cbox)
                            )
                        } else if (i == 5) {
                            saveGsmData(
                                gsmList,
                                i,
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit5_et),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews5_cbox),
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone5_cbox)
                            )
                        }
                    }

                // Nothing waits for this send, and the screen is popped right after it, so no
                // result or failure of onSendGSM reaches this fragment.
                thread {
                    HubCtrl.onSendGSM(productId, deviceId, gsmList)
                }

                onBack()
            }
        })

    }
    /**
     * Registering before the request means a reply arriving through onDeviceInfo finds the
     * fragment already listening. The registration is undone in onStop, so callbacks arrive only
     * between onResume and onStop.
     */
    override fun onResume() {
        super.onResume()
        //收注册
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)

        HubCtrl.onGetGsmConf(productId,deviceId)
    }

    override fun onStop() {
        super.onStop()
        //反注册
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    /**
     * Only the device id is compared. The product id and the text of mMsg are not checked, so
     * every info message for this device goes to the view model.
     */
    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        if (this.deviceId == deviceId) {
            viewModel.onUpdateGsmDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    override fun initViewModel(): BaseViewModel {
        //数据监听
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        // requireView throws IllegalStateException if a list is delivered while the fragment has
        // no view.
        viewModel.GsmLiveData
            .observe(this, object : androidx.lifecycle.Observer<ArrayList<GsmBean>> {
                override fun onChanged(list: ArrayList<GsmBean>) {
                    // An empty list leaves the form unchanged. Entries are matched by id, not by
                    // position: {id = 4, n = "555", s = 1, c = 0} sets phoneEdit4_et to 555,
                    // checks phoneNews4_cbox and unchecks phone4_cbox. Ids outside 1..5 are
                    // skipped, and a later entry with the same id overwrites an earlier one.
                    if (list!!.size > 0) {
                        for (i in 0..list.size - 1) {
                            var id: Int = list.get(i).id
                            var number: String = list.get(i).n
                            var c: Int = list.get(i).c
                            var s: Int = list.get(i).s
                            if (id == 1) {
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit1_et).setText(number)
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews1_cbox).setChecked(
                                    s == 1
                                )
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone1_cbox).setChecked(
                                    c == 1
                                )
                            } else if (id == 2) {
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit2_et).setText(number)
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews2_cbox).setChecked(
                                    s == 1
                                )
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone2_cbox).setChecked(
                                    c == 1
                                )
                            } else if (id == 3) {
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit3_et).setText(number)
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews3_cbox).setChecked(
                                    s == 1
                                )
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone3_cbox).setChecked(
                                    c == 1
                                )
                            } else if (id == 4) {
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit4_et).setText(number)
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews4_cbox).setChecked(
                                    s == 1
                                )
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone4_cbox).setChecked(
                                    c == 1
                                )
                            } else if (id == 5) {
                                this@PhoneFragment.requireView().findViewById<EditText>(R.id.phoneEdit5_et).setText(number)
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phoneNews5_cbox).setChecked(
                                    s == 1
                                )
                                this@PhoneFragment.requireView().findViewById<CheckBox>(R.id.phone5_cbox).setChecked(
                                    c == 1
                                )
                            }
                        }
                    }
                }
            })
        return viewModel
    }

    /**
     * Appends one row as a GsmBean. id is the row number and n is the raw text, with no trimming
     * or validation. Each checkbox becomes 1 when checked and 0 otherwise, mirroring the observer:
     * phoneNews maps to s and phone maps to c.
     */
    fun saveGsmData(
        gsmList: ArrayList<GsmBean>,
        i: Int,
        phoneEdit: EditText,
        phoneNews: CheckBox,
        phone: CheckBox
    ) {
        var s: String = phoneEdit.getText().toString()
        val BG95p = GsmBean()
        BG95p.id = i
        BG95p.n = s
        if (phoneNews.isChecked()) {
            BG95p.s = 1
        } else {
            BG95p.s = 0
        }
        if (phone.isChecked()) {
            BG95p.c = 1
        } else {
            BG95p.c = 0
        }
        gsmList.add(BG95p)
    }

    /**
     * Does nothing when the fragment is detached, because activity is then null. The back event is
     * still reported as handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()

        return true
    }
}
