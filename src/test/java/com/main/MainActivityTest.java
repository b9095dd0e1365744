package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.jninative.Cache;
import com.main.home.HomeFragment;
import com.main.my.MyFragment;
import com.main.smart.SmartFragment;
import com.module.main.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.StandinDevices;

/** The main screen after login (issue 5 job 6): three tabs switched from the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class MainActivityTest {
    private Store store;
    private int uid;
    private String name;

    @Before
    public void loggedIn() {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        StandinDevices.reset();
        store = CloudServer.store();
        name = "main" + System.nanoTime() + "@test.example";
        uid = store.addUser(name, "abc12345");
        Cache cache = CMCache.getCache();
        cache.setUsername(name);
        cache.setUserId(String.valueOf(uid));
        cache.setAmToken(store.token(uid));
        store.addHome(uid, "Sea House", "Kitchen");
    }

    private static void frame(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static boolean shows(MainActivity a, int page, Class<?> tab) {
        frame(a);
        ViewPager2 pager = a.findViewById(R.id.nav_Pager);
        androidx.fragment.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("f" + page);
        return pager.getCurrentItem() == page && tab.isInstance(f) && f.isAdded();
    }

    @Test
    public void bottomBarSwitchesBetweenHomeSmartAndMy() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartTest.waitFor(() -> shows(a, 0, HomeFragment.class));
        // The owner of the current home sees the smart tab once the homes are loaded.
        StartTest.waitFor(() -> a.findViewById(R.id.main_ctrl_radio).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.main_my_radio).performClick();
        StartTest.waitFor(() -> shows(a, 2, MyFragment.class));
        assertTrue(((RadioButton) a.findViewById(R.id.main_my_radio)).isChecked());
        a.findViewById(R.id.main_ctrl_radio).performClick();
        StartTest.waitFor(() -> shows(a, 1, SmartFragment.class));
        a.findViewById(R.id.main_home_radio).performClick();
        StartTest.waitFor(() -> shows(a, 0, HomeFragment.class));
        assertTrue(((RadioButton) a.findViewById(R.id.main_home_radio)).isChecked());
    }

    @Test
    public void smartTabIsHiddenInAHomeTheUserDoesNotOwn() throws Exception {
        int owner = store.addUser("owner" + System.nanoTime() + "@test.example", "abc12345");
        int friendHome = store.addHome(owner, "Friend House");
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(owner));
        q.put("homeID", String.valueOf(friendHome));
        store.handle("POST", "/v2/group/home/members", q,
                new JSONObject().put("member", new JSONObject().put("memberName", name).put("memberAuth", "general")));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartTest.waitFor(() -> {
            frame(a);
            return "Sea House".contentEquals(((TextView) a.findViewById(R.id.devicesName_tv)).getText())
                    && a.findViewById(R.id.main_ctrl_radio).getVisibility() == View.VISIBLE;
        });
        a.findViewById(R.id.homeDown_iv).performClick();
        RecyclerView homes = ShadowDialog.getLatestDialog().findViewById(R.id.homeItem_listRev);
        StartTest.waitFor(() -> {
            homes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            homes.layout(0, 0, 1080, homes.getMeasuredHeight());
            return homes.getChildCount() == 2;
        });
        for (int i = 0; i < 2; i++) {
            View row = homes.getChildAt(i);
            if ("Friend House".contentEquals(((TextView) row.findViewById(R.id.home_item_tv)).getText())) row.performClick();
        }
        assertEquals("Friend House", ((TextView) a.findViewById(R.id.devicesName_tv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.main_ctrl_radio).getVisibility());
    }
}
