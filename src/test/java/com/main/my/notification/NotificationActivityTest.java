package com.main.my.notification;

import static org.robolectric.Shadows.shadowOf;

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
        main.findViewById(R.id.main_my_radio).performClick();
        StartTest.waitFor(() -> {
            layout(main);
            return main.findViewById(R.id.my_notification_rlt).performClick();
        });
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartTest.waitFor(() -> row(a, R.id.notifi_recycleView, R.id.alarmEvent_tv, "Back door alarm") != null);
        row(a, R.id.notifi_recycleView, R.id.alarmEvent_tv, "Back door alarm").findViewById(R.id.alarmItem_llt).performClick();
        HistoryMessageActivity h = Robolectric.buildActivity(HistoryMessageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        StartTest.waitFor(() -> row(h, R.id.history_recycleView, R.id.historyName_tv, "Back door alarm") != null);
    }
}
