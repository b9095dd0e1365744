/*
 * Hosts the account screen. On first creation it sets the status bar color and places
 * AccountFragment in the account_main_fram container. Back goes through an optional fragment
 * listener before the activity finishes. When a camera or storage permission request is denied, it
 * shows ZViewCtrl's permission dialog with the matching explanation text.
 */
package com.main.my.account

import android.content.pm.PackageManager
import android.os.Bundle
import com.ZViewCtrl
import com.base.utils.OnFragmentBackListener
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.account.account.AccountFragment
import com.module.main.R
import com.alralix.FragmentTools

class AccountActivity : BaseActivity() {
    private var mOnFragmentBackListener: OnFragmentBackListener? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this, R.color.C9_color)
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate on top of it.
        if (savedInstanceState == null) {
            val accountFragment = AccountFragment()
            FragmentTools.startFragment(this, accountFragment, R.id.account_main_fram)
        }
    }

    override fun initData() {
        super.initData()
    }


    override fun initView() {
        super.initView()
    }

    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    /**
     * A registered listener gets the first say. If its onBack returns true, the press counts as
     * handled and the activity stays; otherwise, or with no listener, the activity finishes.
     */
    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            if (mOnFragmentBackListener!!.onBack()) {
                return
            }
        }
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ZViewCtrl.permission_CAMERA) {
            // An empty result array, which Android delivers when the request is interrupted, shows
            // nothing. Only an explicit denial of the first permission opens the dialog; the
            // storage branch below follows the same rule.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ZViewCtrl.onPermissionDialog(
                    this, ZViewCtrl.permission_CAMERA,
                    getString(R.string.NSCameraUsageDescription), 16f, getString(R.string.SH_Global_Cancel),
                    getString(R.string.SH_Permission_Notification_Tip5)
                )
            }
        } else if (requestCode == ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ZViewCtrl.onPermissionDialog(
                    this, ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE,
                    getString(R.string.NSPhotoLibraryUsageDescription), 16f, getString(R.string.SH_Global_Cancel),
                    getString(R.string.SH_Permission_Notification_Tip5)
                )
            }
        }
    }
}
