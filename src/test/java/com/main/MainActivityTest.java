package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.login.activity.LoginActivityTest;
import com.main.home.HomeFragment;
import com.main.my.MyFragment;
import com.main.roomset.AddRoomNameFragment;
import com.main.roomset.RoomManageActivity;
import com.main.smart.SmartFragment;
import com.material.TabLayout;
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

/** The main screen after login: three tabs switched from the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class MainActivityTest {
    private Store store;
    private int uid;
    private String name;

    @Before
    public void hasAnAccount() {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        StandinDevices.reset();
        store = CloudServer.store();
        name = "main" + System.nanoTime() + "@test.com";
        uid = store.addUser(name, "abc12345");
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
        store.addHome(uid, "Sea House", "Kitchen");
        MainActivity a = LoginActivityTest.logIn(name, "abc12345");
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
        store.addHome(uid, "Sea House", "Kitchen");
        int owner = store.addUser("owner" + System.nanoTime() + "@test.example", "abc12345");
        int friendHome = store.addHome(owner, "Friend House");
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(owner));
        q.put("homeID", String.valueOf(friendHome));
        store.handle("POST", "/v2/group/home/members", q,
                new JSONObject().put("member", new JSONObject().put("memberName", name).put("memberAuth", "general")));
        MainActivity a = LoginActivityTest.logIn(name, "abc12345");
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

    /** Opens the home screen's rooms tab, taps the view with that id once it shows, and gives the screen it starts. */
    public static Intent tapInRoomsTab(MainActivity a, int id) {
        TabLayout tabs = a.findViewById(R.id.home_tabLayout);
        // the rooms tab reads the home the home list saved, as a user sees it loaded
        StartTest.waitFor(() -> tabs.getTabCount() == 2 && CMCache.getCache().getHomeID(CMCache.getCache().getUsername()) != 0);
        ((View) tabs.getTabAt(1).view).performClick();
        StartTest.waitFor(() -> {
            frame(a);
            return a.findViewById(id).isShown();
        });
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** The rooms tab of the home screen: a home without rooms offers to add one, in room management. */
    @Test
    public void roomsTabAddsAFirstRoom() {
        store.addHome(uid, "Sea House");
        Intent add = tapInRoomsTab(LoginActivityTest.logIn(name, "abc12345"), R.id.roomAddRoom_btn);
        RoomManageActivity r = Robolectric.buildActivity(RoomManageActivity.class, add).setup().get();
        StartTest.waitFor(() -> r.getSupportFragmentManager().findFragmentById(R.id.room_main_fram) instanceof AddRoomNameFragment);
        ((EditText) r.findViewById(R.id.addOtherRoom_set_et)).setText("Attic");
        r.findViewById(R.id.addOtherRoom_ok_iv).performClick();
        StartTest.waitFor(() -> String.valueOf(store.handle("GET", "/v2/group/home/rooms", Map.of("token", CMCache.getCache().getAmToken(),
                "homeID", String.valueOf(add.getIntExtra("homeID", 0))), new JSONObject())).contains("Attic"));
    }
}
