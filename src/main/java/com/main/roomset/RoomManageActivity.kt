/*
 * Hosts the room screens and picks the first fragment from the launching intent's extras. The
 * home-screen add mode opens AddRoomNameFragment; any other extras or none open
 * RoomManageFragment. In both cases the extras become the fragment's arguments. Back presses go
 * first to one optional listener.
 */
package com.main.roomset

import android.os.Bundle
import com.base.LogCtrl
import com.base.utils.Config
import com.base.utils.OnFragmentBackListener
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import com.alralix.FragmentTools

class RoomManageActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {

        return R.layout.activity_room_manage
    }


    override fun initData() {
        super.initData()

    }
    override fun initView() {
        super.initView()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainCtrl.setBarColor(this, R.color.C9_color)

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            val intent = intent
            var bundle = intent.extras

            if(bundle != null){
                if(bundle.getInt(Config.Frag.fragment) == Config.Frag.homeFragToAddRoom){

                    val fragment = AddRoomNameFragment()
                    fragment.arguments = bundle
                    FragmentTools.startFragment(this, fragment, R.id.room_main_fram)
                } else {
                    val fragment = RoomManageFragment()
                    fragment.arguments = bundle
                    FragmentTools.startFragment(this, fragment, R.id.room_main_fram)
                }
            } else {
                val fragment = RoomManageFragment()
                fragment.arguments = bundle
                FragmentTools.startFragment(this, fragment, R.id.room_main_fram)
            }
        }
    }

    /**
     * Only one listener is held; each call to the setter replaces the previous one.
     */
    private var mOnFragmentBackListener: OnFragmentBackListener? = null

    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    /**
     * A listener returning true consumes the press. With no listener, or a false return, the
     * activity finishes without calling super.
     */
    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            if (mOnFragmentBackListener!!.onBack())
                return
        }
        finish()
    }
}
