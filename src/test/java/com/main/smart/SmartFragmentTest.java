package com.main.smart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.jninative.Cache;
import com.module.main.R;
import com.viewpager2.ViewPager2;

import org.json.JSONArray;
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
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.StandinDevices;

/** The smart tab (scenes and automations) against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class SmartFragmentTest {

    /** Hosts the smart tab as MainActivity's second page does: SmartFragment inside a FragmentActivity. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new SmartFragment()).commitNow();
        }
    }

    private Store store;
    private int uid;
    private int homeId;

    @Before
    public void loggedIn() {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        store = CloudServer.store();
        String name = "smart" + System.nanoTime() + "@test.example";
        uid = store.addUser(name, "abc12345");
        Cache cache = CMCache.getCache();
        cache.setUsername(name);
        cache.setUserId(String.valueOf(uid));
        cache.setAmToken(store.token(uid));
        homeId = store.addHome(uid, "Sea House", "Kitchen");
        cache.setHomeID(name, homeId);
    }

    private JSONObject post(String path, JSONObject body) {
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        return (JSONObject) store.handle("POST", path, q, body);
    }

    private static void frame(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Shows the given page of scene_Pager and waits until its list shows a row with the text. */
    private static View rowWith(FragmentActivity a, int page, int listId, int textId, String text) {
        AtomicReference<View> row = new AtomicReference<>();
        StartTest.waitFor(() -> {
            ((ViewPager2) a.findViewById(R.id.scene_Pager)).setCurrentItem(page, false);
            frame(a);
            RecyclerView rv = a.findViewById(listId);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(textId);
                if (t != null && text.contentEquals(t.getText())) row.set(rv.getChildAt(i));
            }
            return row.get() != null;
        });
        return row.get();
    }

    @Test
    public void sceneFromTheServerRunsItsTaskOnTheDevice() throws Exception {
        int dev = store.registerDevice("LT000101", "2");
        store.bindDevice("LT000101", uid, homeId, 0);
        // What the device list and the device's online report leave in the memory cache.
        CMCache.getMemoryCache().set("deviceId_" + dev, "LT000101");
        CMCache.getMemoryCache().set("LT000101online", "1");
        JSONObject task = new JSONObject().put("deviceIds", String.valueOf(dev)).put("dtype", "LT").put("sid", 11)
                .put("parms", new JSONArray().put(new JSONObject().put("parmId", 1).put("value", "1")));
        post("/v2/smart/scene/setting", new JSONObject().put("name", "Good night").put("homeId", homeId)
                .put("autoTimer", 0).put("scenePic", 1).put("taskList", new JSONArray().put(task)));
        AtomicReference<JSONObject> ran = new AtomicReference<>();
        store.execListener = ran::set;

        FragmentActivity a = Robolectric.buildActivity(Host.class).setup().get();
        rowWith(a, 1, R.id.sceneSet_recy, R.id.sceneMode_tv, "Good night").findViewById(R.id.sceneBg_llt).performClick();
        StartTest.waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().getWindow().getDecorView().requestLayout();
            return ran.get() != null;
        });
        assertEquals(String.valueOf(dev), ran.get().getString("deviceIds"));
        assertEquals(11, ran.get().getInt("sid"));
        assertEquals("1", ran.get().getJSONArray("parms").getJSONObject(0).getString("value"));
    }

    @Test
    public void runningASceneSwitchesItsLampOff() throws Exception {
        String lamp = "LT" + System.nanoTime() % 1000000;
        int dev = store.registerDevice(lamp, "2");
        store.bindDevice(lamp, uid, homeId, 0);
        CMCache.getMemoryCache().set("deviceId_" + dev, lamp);
        CMCache.getMemoryCache().set(lamp + "online", "1");
        JSONObject off = new JSONObject().put("deviceIds", String.valueOf(dev)).put("dtype", "LT").put("sid", 2).put("parms", new JSONArray());
        post("/v2/smart/scene/setting", new JSONObject().put("name", "Leaving").put("homeId", homeId)
                .put("autoTimer", 0).put("scenePic", 1).put("taskList", new JSONArray().put(off)));

        FragmentActivity a = Robolectric.buildActivity(Host.class).setup().get();
        rowWith(a, 1, R.id.sceneSet_recy, R.id.sceneMode_tv, "Leaving").findViewById(R.id.sceneBg_llt).performClick();
        StartTest.waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().getWindow().getDecorView().requestLayout();
            JSONObject s = StandinDevices.state(lamp);
            return s != null && s.optJSONObject("bulb_conf").optInt("mo") == 0xe0;
        });
    }

    @Test
    public void automationSwitchTurnsTheRuleOffOnTheServer() throws Exception {
        String id = post("/v2/smart/assoc/setting", new JSONObject().put("name", "Door light").put("homeId", homeId)
                .put("assocEn", 1)).getString("assocId");

        FragmentActivity a = Robolectric.buildActivity(Host.class).setup().get();
        View row = rowWith(a, 2, R.id.intelligent_recy, R.id.intelligentMode_tv, "Door light");
        row.findViewById(R.id.intelligent_sbtn).performClick();
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        q.put("assocId", id);
        StartTest.waitFor(() -> ((JSONObject) store.handle("GET", "/v2/smart/assoc/setting", q, new JSONObject())).optInt("assocEn") == 0);
        assertEquals(0, ((JSONObject) store.handle("GET", "/v2/smart/assoc/setting", q, new JSONObject())).getInt("assocEn"));
    }
}
