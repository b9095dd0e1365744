package com.zalvovel.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.ConfigApk;
import com.base.jninative.CMCache;
import com.module.feed.R;
import com.zalvovel.FeedTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Event history (route feed/HistoryActivity): the device's events from the server, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class HistoryActivityTest extends FeedTestBase {

    @Test
    public void eventsOfTheDeviceAreListed() {
        store.addAlarm(devIdInt, 101, "Feeding", "2");
        store.addAlarm(devIdInt, 102, "Low food");
        StartTest.main(); // the home list loads the product data the rows name their events from
        StartTest.waitFor(() -> !CMCache.getCache().getEventLangsName(ConfigApk.CompanyCid, "101").isEmpty());
        HistoryActivity a = open("feed/HistoryActivity", HistoryActivity.class);
        RecyclerView list = a.findViewById(R.id.history_recycleView);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.historyNo_tv).getVisibility());
        frame(a);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.historyTime_tv)).getText().length() > 0);
        String fed = ((TextView) list.getChildAt(1).findViewById(R.id.historyName_tv)).getText().toString();
        assertTrue(fed, fed.contains("2") && !fed.contains("$") && !fed.contains("%"));
    }

    @Test
    public void noEventsShowsTheEmptyText() {
        HistoryActivity a = open("feed/HistoryActivity", HistoryActivity.class);
        StartTest.waitFor(() -> a.findViewById(R.id.historyNo_tv).getVisibility() == View.VISIBLE);
    }
}
