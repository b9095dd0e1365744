package com.zalvovel;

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

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.FeederDevice;
import standin.device.StandinDevices;

/**
 * A logged-in owner with one video feeder (product 16) bound in a home and connected over MQTT, as
 * the home list does for each device it lists (the product setting keeps pets off that list).
 */
public abstract class FeedTestBase {
    protected Store store;
    protected int uid;
    protected String deviceId;
    protected int devIdInt;
    protected FeederDevice device;

    @Before
    public void feederOnline() {
        StandinDevices.reset();
        // Robolectric's media player decodes nothing: every clip (the snapshot sound) is known to it as empty.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        store = CloudServer.store();
        uid = StartTest.savedLogin("feed" + System.nanoTime() + "@test.example");
        int home = store.addHome(uid, "Home", "Hall");
        deviceId = "FD" + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
        devIdInt = store.registerDevice(deviceId, "16");
        store.bindDevice(deviceId, uid, home, 0);
        device = (FeederDevice) StandinDevices.device(deviceId, "16");
        DevicesBean.ListBean bean = new Gson().fromJson("{\"ID\":\"" + deviceId + "\",\"devIdInt\":" + devIdInt
                + ",\"product_id\":\"16\",\"alias\":\"Kitchen feeder\",\"userAuth\":\"owner\",\"homeID\":" + home
                + ",\"mqtt\":{\"ip\":\"127.0.0.1\",\"port\":" + CloudServer.port() + ",\"token\":\"t\"}}", DevicesBean.ListBean.class);
        ArrayList<DevicesBean.ListBean> list = new ArrayList<>();
        list.add(bean);
        acMger.getAcMger().setDeviceList(list);
        CMCache.getMemoryCache().set("devIdInt_" + deviceId, String.valueOf(devIdInt));
        NativeSendMsg.getInstance().mqttConnectDevice(bean);
        StartTest.waitFor(() -> "1".equals(CMCache.getMemoryCache().get(deviceId + "online")));
    }


    /** Opens a feeder screen through its route with the extras DevicesCtrlView puts. */
    protected <T extends Activity> T open(String route, Class<T> type) {
        return start(route, type).get();
    }

    /** Opens a feeder screen as open does, keeping its controller to take it through its life. */
    protected <T extends Activity> ActivityController<T> start(String route, Class<T> type) {
        StartModuleActivity.init();
        Bundle b = new Bundle();
        b.putString("deviceId", deviceId);
        b.putString("productId", "16");
        b.putInt("devIdInt", devIdInt);
        b.putString("alias", "Kitchen feeder");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        StartModuleActivity.turn2Acitivity(caller, route, b);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(type, started).setup();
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
