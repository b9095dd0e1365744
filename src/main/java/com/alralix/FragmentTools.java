/*
 * Replaces the fragment in the given container of an activity with slide animations and puts the
 * swap on the back stack, so pressing back restores the previous fragment.
 */
package com.alralix;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.module.view.R;

public class FragmentTools {
    public static void startFragment(FragmentActivity mView, Fragment fragment, int frameId) {
        FragmentTransaction ftt = mView.getSupportFragmentManager().beginTransaction();
        // The first pair animates the forward swap; the second pair animates popping it off the
        // back stack.
        ftt.setCustomAnimations(
                R.anim.from_right,
                R.anim.out_left,//滑动
                R.anim.from_left,
                R.anim.out_right);
        ftt.replace(frameId, fragment);
        ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ftt.addToBackStack(null);
        ftt.commit();
    }
}
