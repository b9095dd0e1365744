/*
 * Pager adapter that takes its page count from the size of the given list and gets each page's
 * fragment from the activity's chooseFragment for that position.
 */
package com.alvelor.live

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.viewpager2.FragmentStateAdapter

import java.util.ArrayList

class AiLiveIpcViewPagerAdapter(
    var activity: AiLiveIpcActivity,
    var fragList: ArrayList<*>,
    fragmentActivity: FragmentActivity
) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        // The list's elements are never read; only its size decides how many pages exist.
        return fragList.size
    }

    override fun createFragment(position: Int): Fragment {
        return activity.chooseFragment(position)
    }
}
