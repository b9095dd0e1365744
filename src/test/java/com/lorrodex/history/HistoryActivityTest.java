package com.lorrodex.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;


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

    /** Pulls the shown list's refresh layout up past its footer. */
    private static void pullUp(HistoryActivity h) {
        touch((View) shownList(h).getParent(), new float[]{500, 500, 500, 500}, new float[]{1000, 980, 700, 700});
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    private static void touch(View v, float[] xs, float[] ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, a, xs[i], ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void pullingUpAddsTheNextPageUntilTheServerHasNoMore() {
        for (int i = 0; i < 12; i++) store.addAlarm(devIdInt, 1, "Door " + i);
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        m.findViewById(R.id.ov3_history_ibt).performClick();
        HistoryActivity h = next(m, HistoryActivity.class);
        StartTest.waitFor(() -> rows(h) == 10);
        pullUp(h);
        StartTest.waitFor(() -> rows(h) == 12);
        String last = ((android.widget.TextView) shownList(h).findViewHolderForAdapterPosition(11).itemView
                .findViewById(R.id.historyArmName_tv)).getText().toString();
        assertTrue(last, last.contains("Door 0"));
        // the server said that was all
        pullUp(h);
        StartTest.waitFor(() -> "No more".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(h));
    }

    /** Opens the history's calendar, taps the day that many days before today and confirms it. */
    private static void pickDay(HistoryActivity h, int daysBack) {
        ((View) shownList(h).getParent().getParent()).findViewById(R.id.historyCanlar_ibn).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        frame(d.getWindow().getDecorView());
        View c = d.findViewById(R.id.calendarView);
        GregorianCalendar g = new GregorianCalendar();
        g.add(java.util.Calendar.DAY_OF_MONTH, -daysBack);
        if (g.get(java.util.Calendar.MONTH) != new GregorianCalendar().get(java.util.Calendar.MONTH))
            touch(c, new float[]{100, 400, 700, 1000}, new float[4]); // swipe back a month
        StartTest.tapCalendarDay(c, g.get(java.util.Calendar.YEAR), g.get(java.util.Calendar.MONTH) + 1, g.get(java.util.Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.ib_calendar_ok).performClick();
    }

    @Test
    public void aPickedDayShowsOnlyThatDaysEvents() {
        for (int i = 0; i < 3; i++) store.addAlarm(devIdInt, 1, "Door " + i);
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        m.findViewById(R.id.ov3_history_ibt).performClick();
        HistoryActivity h = next(m, HistoryActivity.class);
        StartTest.waitFor(() -> rows(h) == 3);
        pickDay(h, 1);
        StartTest.waitFor(() -> rows(h) == 0
                && ((View) shownList(h).getParent().getParent()).findViewById(R.id.historyNo_tv).isShown());
        pickDay(h, 0);
        StartTest.waitFor(() -> rows(h) == 3);
    }

    @Test
    public void pullingUpAfterPickingADayAddsOnlyThatDaysEvents() throws Exception {
        for (int i = 0; i < 3; i++) {
            store.addAlarm(devIdInt, 1, "Old " + i);
            StartTest.ageLastAlarmByADay();
        }
        for (int i = 0; i < 12; i++) store.addAlarm(devIdInt, 1, "Door " + i);
        store.addAlarm(devIdInt, 1, "Late");
        StartTest.ageLastAlarmByADay();
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        m.findViewById(R.id.ov3_history_ibt).performClick();
        HistoryActivity h = next(m, HistoryActivity.class);
        StartTest.waitFor(() -> rows(h) == 10);
        pickDay(h, 0);
        StartTest.waitFor(() -> ((android.widget.TextView) shownList(h).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.historyArmName_tv)).getText().toString().contains("Door 11"));
        pullUp(h);
        StartTest.waitFor(() -> rows(h) > 10);
        assertEquals(12, rows(h));
    }

    @Test
    public void theAlarmPageListsOnlyAlarms() {
        store.addAlarm(devIdInt, 1, "Door");
        store.addAlarm(devIdInt, 11, "Hall");
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        m.findViewById(R.id.ov3_history_ibt).performClick();
        HistoryActivity h = next(m, HistoryActivity.class);
        StartTest.waitFor(() -> rows(h) == 2);
        ((com.material.TabLayout) h.findViewById(R.id.history_tabLayout)).getTabAt(1).select();
        StartTest.waitFor(() -> rows(h) == 1 && ((android.widget.TextView) shownList(h).getChildAt(0)
                .findViewById(R.id.historyArmName_tv)).getText().toString().contains("Hall"));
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
