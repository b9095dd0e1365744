package com.belbenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.StartTest;
import com.base.analysis.DevicesBean;
import com.base.jninative.CMCache;
import com.base.jninative.NativeSendMsg;
import com.base.task.StartModuleActivity;
import com.base.utils.acMger;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.junit.rules.TimeoutRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.SweeperDevice;
import standin.device.StandinDevices;

/**
 * A logged-in owner with one robot sweeper V1 (product 13) bound in a home and connected over MQTT, as
 * the home list does for each device it lists.
 */
public abstract class SweepTestBase {
    protected Store store;
    protected int uid;
    protected String deviceId;
    protected int devIdInt;
    protected SweeperDevice device;
    /** A stuck screen fails its test instead of holding the build. */
    @Rule
    public final TimeoutRule timeout = TimeoutRule.seconds(120);
    /** Screens a test opened; torn down after it as the system would (the main screen's charge animation Timer, device callbacks). */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void sweeperOnline() {
        StandinDevices.reset();
        store = CloudServer.store();
        uid = StartTest.savedLogin("sweep" + System.nanoTime() + "@test.example");
        int home = store.addHome(uid, "Home", "Hall");
        deviceId = "SW" + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
        devIdInt = store.registerDevice(deviceId, "13");
        store.bindDevice(deviceId, uid, home, 0);
        device = (SweeperDevice) StandinDevices.device(deviceId, "13");
        DevicesBean.ListBean bean = new Gson().fromJson("{\"ID\":\"" + deviceId + "\",\"devIdInt\":" + devIdInt
                + ",\"product_id\":\"13\",\"alias\":\"Hall robot\",\"userAuth\":\"owner\",\"homeID\":" + home
                + ",\"mqtt\":{\"ip\":\"127.0.0.1\",\"port\":" + CloudServer.port() + ",\"token\":\"t\"}}", DevicesBean.ListBean.class);
        ArrayList<DevicesBean.ListBean> list = new ArrayList<>();
        list.add(bean);
        acMger.getAcMger().setDeviceList(list);
        CMCache.getMemoryCache().set("devIdInt_" + deviceId, String.valueOf(devIdInt));
        NativeSendMsg.getInstance().mqttConnectDevice(bean);
        StartTest.waitFor(() -> "1".equals(CMCache.getMemoryCache().get(deviceId + "online")));
    }

    /** Opens a sweeper screen through its route with the extras DevicesCtrlView puts. */
    protected <T extends Activity> T open(String route, Class<T> type) {
        StartModuleActivity.init();
        Bundle b = new Bundle();
        b.putString("deviceId", deviceId);
        b.putString("productId", "13");
        b.putInt("devIdInt", devIdInt);
        b.putString("alias", "Hall robot");
        // the device list calls the route from its activity
        Activity host = launch(Activity.class, null);
        StartModuleActivity.turn2Acitivity(host, route, b);
        Intent started = shadowOf(host).getNextStartedActivity();
        return launch(type, started);
    }

    /** Starts a screen for an intent the app built; it is destroyed after the test. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already paused or stopped by the test
                try {
                    c.destroy();
                } catch (RuntimeException ignored) {
                }
            }
        }
        opened.clear();
        StandinDevices.reset();
    }

    /** Lays the window out at phone size (so rows bind and touches land). */
    protected static void frame(Activity a) {
        frame(a.getWindow().getDecorView());
    }

    protected static void frame(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Views of a type under root, in tree order. */
    protected static <V extends View> List<V> all(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(all(g.getChildAt(i), type));
        }
        return out;
    }

    /** The view under root showing this text. */
    protected static TextView withText(View root, String text) {
        for (TextView t : all(root, TextView.class)) if (text.contentEquals(t.getText())) return t;
        return null;
    }
}
