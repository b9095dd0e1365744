/*
 * Shows one screen of the condition/task setup flow inside a single frame container. On first
 * creation it reads the "isAddNewTaskConditon" flag from the launching intent and starts either
 * DeviceTypeFragment or DeviceStatusSetFragment, giving that fragment the intent extras as its
 * arguments. Back presses go to the one registered listener first.
 */
package com.main.smart.setting.condTask

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import com.alralix.FragmentTools

class ConditionTaskActivity :  BaseActivity() {

    private var mOnFragmentBackListener:OnFragmentBackListener? = null
    private val LOG = LogCtrl.getLog()
    private var isAddNewTaskConditon = false

    override fun getLayoutId(): Int {
        return R.layout.activity_taskandcondition_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        bundle?.let {
            isAddNewTaskConditon = it.getBoolean("isAddNewTaskConditon")
        }
        // When the activity is recreated, the fragment manager restores the fragment already
        // shown, so starting another here would stack a second one.
        if (savedInstanceState == null) {
            if (isAddNewTaskConditon){
                startFrag(DeviceTypeFragment())
            }else{
                startFrag(DeviceStatusSetFragment())
            }
        }
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
    }

    private fun startFrag(frag: Fragment) {
        // Keys such as the flag reach the fragment this way.
        frag.arguments = intent.extras
        FragmentTools.startFragment(this, frag, R.id.taskConditionSet_fram)
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    fun setOnFragmentBackListener(listener: OnFragmentBackListener){
        mOnFragmentBackListener = listener

    }

    override fun onBackPressed() {
        var isFinish : Boolean = false
        mOnFragmentBackListener?.let {
            isFinish = it.onBack()
        }
        // True means the listener handled the press and the activity stays open. With no listener,
        // isFinish stays false and the activity finishes.
        if(isFinish){
            return
        } else {
            finish()
        }
    }

}
