/*
 * Hosts the Wi-Fi setup choice screen. It reads the DevoceAp int from the launching intent and
 * places a SetWifiChooseFragment into add_frame, giving it the intent's extras as its arguments.
 * The back key goes first to a registered OnFragmentBackListener, and the activity finishes only
 * if that listener does not consume it.
 */
package com.jalrera

import android.os.Bundle

import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.main.BaseActivity
import com.module.main.R
import com.utils.mainCtrl
import com.alralix.FragmentTools

class SetWifiChooseActivty : BaseActivity() {
    private var DevoceAp: Int = 0
    private val LOG= LogCtrl.getLog()

    override fun getLayoutId(): Int = R.layout.activity_add_choose
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this, R.color.C8_color)

        var intent = getIntent()
        var extras = intent.extras
        if (null != extras) {
            DevoceAp = extras.getInt("DevoceAp")
        }
        val fragment = SetWifiChooseFragment()
        val bundle= Bundle()
        bundle.putInt("DevoceAp",DevoceAp)
        // The fragment gets the intent's own extras, which may be null, so the fragment must
        // handle missing arguments.
        fragment.arguments = intent.extras
        FragmentTools.startFragment(this, fragment, R.id.add_frame)
    }
    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
    }

    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        this.mOnFragmentBackListener = l
    }


    override fun onBack() {
        super.onBack()
    }


    /**
     * A listener returning true means it handled the back press; with no listener, or a false
     * result, the activity closes.
     */
    override fun onBackPressed() {
        var isUse=false
        if(null!=this.mOnFragmentBackListener) {
            isUse = mOnFragmentBackListener!!.onBack()
        }
        if(!isUse){
            finish()
        }
    }



    /**
     * Stays null until setOnFragmentBackListener is called, so back simply finishes the activity
     * until then.
     */
    private var mOnFragmentBackListener: OnFragmentBackListener? = null
}
