// Stand-in for a pager adapter under com.viewpager2: small working replacement, members the app calls only.
package com.viewpager2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The androidx FragmentStateAdapter (served) under the name callers import: callers give
 * getItemCount and createFragment; com.viewpager2.ViewPager2 hosts it in an androidx ViewPager2.
 */
public abstract class FragmentStateAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
    public FragmentStateAdapter(FragmentActivity activity) {
        super(activity);
    }

    public FragmentStateAdapter(Fragment fragment) {
        super(fragment);
    }
}
