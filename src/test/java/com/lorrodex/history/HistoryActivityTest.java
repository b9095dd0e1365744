package com.lorrodex.history;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.lorrodex.HubTestBase;
import com.lorrodex.main.MainActivity;
import com.module.hub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The hub's event history (All / Alarm tabs), opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class HistoryActivityTest extends HubTestBase {

    private static RecyclerView shownList(HistoryActivity h) {
        frame(h);
        for (RecyclerView r : all(h.getWindow().getDecorView(), RecyclerView.class))
            if (r.getId() == R.id.history_recycleView && r.isShown()) {
                frame(r);
                return r;
            }
        return null;
    }

    private static int rows(HistoryActivity h) {
        RecyclerView r = shownList(h);
        return r == null || r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    @Test
    public void listsTheFirstPageOfEvents() {
        for (int i = 0; i < 12; i++) store.addAlarm(devIdInt, 1, "Door " + i);
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        m.findViewById(R.id.ov3_history_ibt).performClick();
        HistoryActivity h = next(m, HistoryActivity.class);
        StartTest.waitFor(() -> rows(h) == 10);
    }

    @Test
    public void anEmptyHistorySaysSo() {
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        m.findViewById(R.id.ov3_history_ibt).performClick();
        HistoryActivity h = next(m, HistoryActivity.class);
        StartTest.waitFor(() -> {
            frame(h);
            return all(h.getWindow().getDecorView(), android.widget.TextView.class).stream()
                    .anyMatch(v -> v.getId() == R.id.historyNo_tv && v.isShown());
        });
        assertEquals(0, Math.max(0, rows(h)));
    }
}
