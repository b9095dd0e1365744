/*
 * Hosts the family management screen. On first creation it places FamilyManageFragment into the
 * layout's container. Later it receives a typed location from a child activity and stores it on
 * mainCtrl. A fragment may register through setOnFragmentBackListener to intercept the back key;
 * otherwise back closes the activity.
 */
package com.main.my.familyset

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.OnFragmentBackListener
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.familyset.fragment.FamilyManageFragment
import com.module.main.R
import kotlin.TypeCastException

class FamilyManageActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()

    private var mOnFragmentBackListener: OnFragmentBackListener? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_family_set
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this@FamilyManageActivity, R.color.C9_color)

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so replacing again would stack a second copy.
        if (savedInstanceState == null) {
            val mFamilySet = FamilyManageFragment()
            // Display family management fragment
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(
                R.anim.from_right,
                R.anim.out_left,
                R.anim.from_left,
                R.anim.out_right
            )
            ft.replace(R.id.familySet_main_fram, mFamilySet)
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            ft.addToBackStack(null)
            ft.commit()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Acts only on RESULT_OK, whatever the request code. A cancelled child, such as
        // GoogleLocationActivity closed by back, leaves the stored address as it was.
        when (resultCode) {
            Activity.RESULT_OK -> {
                try {
                    val address = data?.getStringExtra("Location")
                    if (!address.isNullOrEmpty()) {
                        BaseCtrl.setUpdateUi()
                        // Non-null here because isNullOrEmpty already rejected null and "". The
                        // isChangeAddress flag is raised together with the new address.
                        mainCtrl.resultAddress = address!!
                        mainCtrl.isChangeAddress = true
                    }

                } catch (e: TypeCastException) {

                }
            }


        }
    }

    public override fun initData() {
        super.initData()
    }

    public override fun initView() {
        super.initView()
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    override fun onBackPressed() {
        // The registered listener gets the first chance, and returning true consumes the key.
        // super.onBackPressed is not called, so the back stack entry added in onCreate is not
        // popped here and the activity finishes directly.
        if (mOnFragmentBackListener != null && mOnFragmentBackListener!!.onBack()) {
            return
        } else {
            finish()
        }
    }

}
