// Stand-in for an outside TabLayoutMediator under com.material: small working replacement, members the app calls only.
package com.material;

import androidx.recyclerview.widget.RecyclerView;

import com.viewpager2.ViewPager2;

/**
 * Links a TabLayout to a com.viewpager2.ViewPager2: attach() makes one tab per page (the strategy
 * names each), keeps them in step with the adapter, selects the tab of the shown page and shows
 * the page of the selected tab; detach() undoes that.
 */
public class TabLayoutMediator {
    public interface TabConfigurationStrategy {
        void onConfigureTab(TabLayout.Tab tab, int position);
    }

    private final TabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final TabConfigurationStrategy strategy;
    @SuppressWarnings("rawtypes")
    private RecyclerView.Adapter adapter;
    private boolean attached;

    private final androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback pageCallback =
            new androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                    tabLayout.setScrollPosition(position, offset, false);
                }

                @Override
                public void onPageSelected(int position) {
                    com.google.android.material.tabs.TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if (tab != null && tabLayout.getSelectedTabPosition() != position) tab.select();
                }
            };

    private final com.google.android.material.tabs.TabLayout.OnTabSelectedListener tabListener =
            new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }

                @Override
                public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {
                }
            };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            populateTabs();
        }
    };

    public TabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy strategy) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.strategy = strategy;
    }

    @SuppressWarnings("unchecked")
    public void attach() {
        if (attached) throw new IllegalStateException("TabLayoutMediator is already attached");
        adapter = viewPager.getAdapter();
        if (adapter == null) throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        attached = true;
        viewPager.registerOnPageChangeCallback(pageCallback);
        tabLayout.addOnTabSelectedListener(tabListener);
        adapter.registerAdapterDataObserver(dataObserver);
        populateTabs();
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true);
    }

    @SuppressWarnings("unchecked")
    public void detach() {
        if (!attached) return;
        adapter.unregisterAdapterDataObserver(dataObserver);
        tabLayout.removeOnTabSelectedListener(tabListener);
        viewPager.unregisterOnPageChangeCallback(pageCallback);
        adapter = null;
        attached = false;
    }

    private void populateTabs() {
        tabLayout.removeAllTabs();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            strategy.onConfigureTab(tab, i);
            tabLayout.addTab(tab, false);
        }
        if (count > 0) {
            com.google.android.material.tabs.TabLayout.Tab current = tabLayout.getTabAt(Math.min(viewPager.getCurrentItem(), count - 1));
            if (current != null) current.select();
        }
    }
}
