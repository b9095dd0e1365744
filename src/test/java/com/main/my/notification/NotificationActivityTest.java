package com.main.my.notification;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.module.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.cloud.Store;

/** Alarm list: the notification screen's alarm tab shows the alarms the stand-in cloud holds. */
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
    public void alarmTabListsTheServersAlarms() throws Exception {
        Store store = CloudServer.store();
        int uid = StartTest.savedLogin("alarm" + System.nanoTime() + "@test.example");
        int home = store.addHome(uid, "Home", "Hall");
        String id = "HUB" + System.nanoTime();
        int dev = store.registerDevice(id, "12");
        store.bindDevice(id, uid, home, 0);
        store.addAlarm(dev, 1, "Front door");

        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        StartTest.waitFor(() -> row(a, R.id.notifi_recycleView, R.id.alarmName_tv, "Front door") != null);
        assertNotNull(row(a, R.id.notifi_recycleView, R.id.alarmName_tv, "Front door"));
    }
}
