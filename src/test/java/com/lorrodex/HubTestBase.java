package com.lorrodex;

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

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.HubDevice;
import standin.device.StandinDevices;

/**
 * A logged-in owner with one LTE-400 alarm hub (product 5) bound in a home and connected over MQTT,
 * as the home list does for each device it lists.
 */
public abstract class HubTestBase {
    protected static final String PRODUCT = "5";
    protected Store store;
    protected int uid;
    protected String deviceId;
    protected int devIdInt;
    protected HubDevice device;

    @Before
    public void hubOnline() throws Exception {
        StandinDevices.reset();
        store = CloudServer.store();
        uid = StartTest.savedLogin("hub" + System.nanoTime() + "@test.example");
        int home = store.addHome(uid, "Home", "Hall");
        deviceId = "LTE40" + Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
        devIdInt = store.registerDevice(deviceId, PRODUCT);
        store.bindDevice(deviceId, uid, home, 0);
        device = (HubDevice) StandinDevices.device(deviceId, PRODUCT);
        device.conf.put("ai", 1); // set up: reports its info when the app connects
        DevicesBean.ListBean bean = new Gson().fromJson("{\"ID\":\"" + deviceId + "\",\"devIdInt\":" + devIdInt
                + ",\"product_id\":\"" + PRODUCT + "\",\"alias\":\"Hall hub\",\"userAuth\":\"owner\",\"hmodePushEn\":0,\"homeID\":" + home
                + ",\"mqtt\":{\"ip\":\"127.0.0.1\",\"port\":" + CloudServer.port() + ",\"token\":\"t\"}}", DevicesBean.ListBean.class);
        ArrayList<DevicesBean.ListBean> list = new ArrayList<>();
        list.add(bean);
        acMger.getAcMger().setDeviceList(list);
        CMCache.getMemoryCache().set("devIdInt_" + deviceId, String.valueOf(devIdInt));
        NativeSendMsg.getInstance().mqttConnectDevice(bean);
        StartTest.waitFor(() -> "1".equals(CMCache.getMemoryCache().get(deviceId + "online")));
    }

    /** A second hub in the same home, connected as the home list connects it; returns its id. */
    protected String otherHub() {
        String id = deviceId + "B";
        int idInt = store.registerDevice(id, PRODUCT);
        store.bindDevice(id, uid, acMger.getAcMger().getDeviceBeanFromHome(deviceId).getHomeID(), 0);
        StandinDevices.device(id, PRODUCT);
        NativeSendMsg.getInstance().mqttConnectDevice(new Gson().fromJson("{\"ID\":\"" + id + "\",\"devIdInt\":" + idInt
                + ",\"product_id\":\"" + PRODUCT + "\",\"mqtt\":{\"ip\":\"127.0.0.1\",\"port\":" + CloudServer.port()
                + ",\"token\":\"t\"}}", DevicesBean.ListBean.class));
        StartTest.waitFor(() -> "1".equals(CMCache.getMemoryCache().get(id + "online")));
        return id;
    }

    protected Bundle extras() {
        Bundle b = new Bundle();
        b.putString("deviceId", deviceId);
        b.putString("productId", PRODUCT);
        b.putInt("devIdInt", devIdInt);
        b.putString("alias", "Hall hub");
        return b;
    }

    /** Opens a hub screen through its route with the extras DevicesCtrlView puts. */
    protected <T extends Activity> T open(String route, Class<T> type) {
        return route(route, extras(), type);
    }

    /** Opens a screen through its route from a screen of the app (the device list's), with these extras. */
    protected static <T extends Activity> T route(String route, Bundle extras, Class<T> type) {
        StartModuleActivity.init();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StartModuleActivity.turn2Acitivity(from, route, extras);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Opens the screen the activity started last, with the intent it built. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !type.getName().equals(started.getComponent().getClassName()))
            throw new AssertionError("not started: " + type.getName() + " but " + started);
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The first command of that action the hub received that matches, waiting for it. */
    protected JSONObject command(String action, Predicate<JSONObject> match) {
        JSONObject[] hit = new JSONObject[1];
        StartTest.waitFor(() -> {
            for (JSONObject c : StandinDevices.commands(deviceId)) {
                if (action.equals(c.optString("a")) && match.test(c)) {
                    hit[0] = c;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    protected JSONObject command(String action) {
        return command(action, c -> true);
    }

    /** Waits for the condition; on time-out says what was seen. */
    protected static void await(java.util.function.BooleanSupplier condition, java.util.function.Supplier<String> seen) {
        try {
            StartTest.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out; seen: " + seen.get());
        }
    }

    protected JSONObject state(String name) {
        return StandinDevices.state(deviceId).optJSONObject(name);
    }

    protected static void frame(Activity a) {
        frame(a.getWindow().getDecorView());
    }

    /** Lays the window out at phone size (so rows bind and touches land). */
    protected static void frame(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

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
        throw new AssertionError("no view shows " + text);
    }

    /** Clicks the view showing this text in the dialog on top. */
    protected static void choose(String text) {
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
