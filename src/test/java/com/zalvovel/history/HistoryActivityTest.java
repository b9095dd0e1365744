package com.zalvovel.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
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
        store.addAlarm(devIdInt, 1, "Feeding");
        store.addAlarm(devIdInt, 2, "Low food");
        HistoryActivity a = open("feed/HistoryActivity", HistoryActivity.class);
        RecyclerView list = a.findViewById(R.id.history_recycleView);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.historyNo_tv).getVisibility());
        frame(a);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.historyTime_tv)).getText().length() > 0);
    }

    @Test
    public void noEventsShowsTheEmptyText() {
        HistoryActivity a = open("feed/HistoryActivity", HistoryActivity.class);
        StartTest.waitFor(() -> a.findViewById(R.id.historyNo_tv).getVisibility() == View.VISIBLE);
    }
}
