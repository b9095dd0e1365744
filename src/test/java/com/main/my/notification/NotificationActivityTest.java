package com.main.my.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.ConfigApk;
import com.base.jninative.CMCache;
import com.main.MainActivity;
import com.main.my.notification.history.HistoryMessageActivity;
import com.module.main.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.HubDevice;
import standin.device.StandinDevices;

/** Alarm list: the notification screen's alarm tab shows the alarms the stand-in cloud holds, and a device's history from there. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class NotificationActivityTest {

    /** Lays the screen out at phone size so lists bind their rows. */
    public static void layout(android.app.Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The row of the list whose text view shows that text. */
    public static View row(android.app.Activity a, int listId, int textId, String text) {
        layout(a);
        RecyclerView rv = a.findViewById(listId);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(textId);
            if (tv != null && text.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    /** Opens the notification screen from the My tab's notification row, as a user does. */
    private static NotificationActivity notifications(MainActivity main) {
        main.findViewById(R.id.main_my_radio).performClick();
        StartTest.waitFor(() -> {
            layout(main);
            return main.findViewById(R.id.my_notification_rlt).performClick();
        });
        return Robolectric.buildActivity(NotificationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aHubAlarmIsNamedInTheAlarmTabAndInTheHubsHistory() throws Exception {
        Store store = CloudServer.store();
        int uid = StartTest.savedLogin("alarm" + System.nanoTime() + "@test.example");
        int home = store.addHome(uid, "Home", "Hall");
        String id = "HUB" + System.nanoTime();
        store.registerDevice(id, "5");
        store.bindDevice(id, uid, home, 0);
        HubDevice hub = (HubDevice) StandinDevices.device(id, "5");
        hub.part(1).put("n", "Back door");
        StandinDevices.fromCloud(id, "5", new JSONObject("{\"a\":\"host_stat\",\"mode\":\"a\"}")); // armed by a scene
        hub.trigger(1, 11);
        StandinDevices.idle(5000);

        MainActivity main = StartTest.main().get(); // the home list loads the product data the rows name their events from
        StartTest.waitFor(() -> !CMCache.getCache().getEventLangsName(ConfigApk.CompanyCid, "11").isEmpty());
        NotificationActivity a = notifications(main);
        StartTest.waitFor(() -> row(a, R.id.notifi_recycleView, R.id.alarmEvent_tv, "Back door alarm") != null);
        row(a, R.id.notifi_recycleView, R.id.alarmEvent_tv, "Back door alarm").findViewById(R.id.alarmItem_llt).performClick();
        HistoryMessageActivity h = Robolectric.buildActivity(HistoryMessageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        StartTest.waitFor(() -> row(h, R.id.history_recycleView, R.id.historyName_tv, "Back door alarm") != null);
    }

    @Test
    public void pullingUpAfterPickingADayInAHistoryAddsOnlyThatDaysAlarms() throws Exception {
        Store store = CloudServer.store();
        int uid = StartTest.savedLogin("alarmday" + System.nanoTime() + "@test.example");
        int home = store.addHome(uid, "Home", "Hall");
        String id = "HUB" + System.nanoTime();
        int devIdInt = store.registerDevice(id, "5");
        store.bindDevice(id, uid, home, 0);
        for (int i = 0; i < 3; i++) {
            store.addAlarm(devIdInt, 11, "Old " + i);
            StartTest.ageLastAlarmByADay();
        }
        for (int i = 0; i < 12; i++) store.addAlarm(devIdInt, 11, "Door " + i);
        store.addAlarm(devIdInt, 11, "Late");
        StartTest.ageLastAlarmByADay();

        MainActivity main = StartTest.main().get();
        NotificationActivity a = notifications(main);
        StartTest.waitFor(() -> row(a, R.id.notifi_recycleView, R.id.alarmName_tv, "Late") != null);
        row(a, R.id.notifi_recycleView, R.id.alarmName_tv, "Late").findViewById(R.id.alarmItem_llt).performClick();
        HistoryMessageActivity h = Robolectric.buildActivity(HistoryMessageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView list = h.findViewById(R.id.history_recycleView);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 10);

        h.findViewById(R.id.historyCanlar_ibn).performClick(); // pick today
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View dv = d.getWindow().getDecorView();
        dv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        dv.layout(0, 0, 1080, 1920);
        java.util.GregorianCalendar today = new java.util.GregorianCalendar();
        StartTest.tapCalendarDay(d.findViewById(R.id.calendarView), today.get(java.util.Calendar.YEAR),
                today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.ib_calendar_ok).performClick();
        StartTest.waitFor(() -> {
            layout(h);
            return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.historyName_tv))
                    .getText().toString().contains("Door 11");
        });

        list.scrollToPosition(9);
        layout(h);
        long t = SystemClock.uptimeMillis(); // pull up
        View r = h.findViewById(R.id.history_smartRefresh);
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        for (int y = 850; y >= 100; y -= 50) r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        StartTest.waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
