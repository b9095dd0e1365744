package com.belbenia.setting

import android.view.View
import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the sweeper settings screens hosted in SettingActivity. */
abstract class SetMvvmBaseFragment : MvvmLayoutBaseFragment() {

    /** A view of this fragment's layout, or null before the view exists. */
    fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    override fun onResume() {
        super.onResume()
        (activity as? SettingActivity)?.setOnFragmentBackListener(this)
    }
}
