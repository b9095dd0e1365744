// Stand-in for an outside TabLayout under com.material: small working replacement, members the app calls only.
package com.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The material TabLayout (served, 1.0.0) under the name callers import. Its tabs are this class's
 * Tab (so callers can name TabLayout.Tab and TabLayout.OnTabSelectedListener through it).
 * TabLayoutMediator links it to a pager.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {
    public static class Tab extends com.google.android.material.tabs.TabLayout.Tab {
    }

    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {
    }

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Tab newTab() {
        return (Tab) super.newTab();
    }

    /** Every tab is made here, so every tab is a com.material.TabLayout.Tab. */
    @Override
    protected Tab createTabFromPool() {
        return new Tab();
    }
}
