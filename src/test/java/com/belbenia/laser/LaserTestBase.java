package com.belbenia.laser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.app.StartTest;
import com.base.analysis.DevicesBean;
import com.base.jninative.CMCache;
import com.base.jninative.NativeSendMsg;
import com.base.task.StartModuleActivity;
import com.base.utils.acMger;
import com.belbenia.SweepTestBase;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.cloud.CloudServer;
import standin.device.StandinDevices;
import standin.device.SweeperV2Device;

/**
 * A logged-in owner with one laser sweeper (product 14) bound in a home and connected over MQTT, as
 * the home list does for each device it lists.
 */
public abstract class LaserTestBase extends SweepTestBase {
    protected SweeperV2Device laser;
    /** What ended the app's receive thread (JavaRecvMsg) during the test; on a phone it ends the app. */
    private static volatile Throwable receiveDied;

    @Before
    @Override
    public void sweeperOnline() {
        receiveDied = null;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if ("JavaRecvMsg".equals(t.getName())) receiveDied = e;
            e.printStackTrace();
        });
        // a loading dialog left showing by an earlier test must not be closed (on its dead window) in this one:
        // an unshown one takes its place, which a late timer of an earlier test leaves alone
        com.alralix.MyDialog.showUploading.boolTishi = false;
        if (com.alralix.MyDialog.showUploading.thread != null) com.alralix.MyDialog.showUploading.thread.cancel(true);
        try {
            java.lang.reflect.Field f = com.alralix.MyDialog.showUploading.class.getDeclaredField("dialog");
            f.setAccessible(true);
            f.set(null, new android.app.Dialog(org.robolectric.RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StandinDevices.reset();
        store = CloudServer.store();
        uid = StartTest.savedLogin("laser" + System.nanoTime() + "@test.example");
        int home = store.addHome(uid, "Home", "Hall");
        deviceId = "LS" + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
        devIdInt = store.registerDevice(deviceId, "14");
        store.bindDevice(deviceId, uid, home, 0);
        laser = (SweeperV2Device) StandinDevices.device(deviceId, "14");
        DevicesBean.ListBean bean = new Gson().fromJson("{\"ID\":\"" + deviceId + "\",\"devIdInt\":" + devIdInt
                + ",\"product_id\":\"14\",\"alias\":\"Hall laser\",\"userAuth\":\"owner\",\"homeID\":" + home
                + ",\"mqtt\":{\"ip\":\"127.0.0.1\",\"port\":" + CloudServer.port() + ",\"token\":\"t\"}}", DevicesBean.ListBean.class);
        ArrayList<DevicesBean.ListBean> list = new ArrayList<>();
        list.add(bean);
        acMger.getAcMger().setDeviceList(list);
        CMCache.getMemoryCache().set("devIdInt_" + deviceId, String.valueOf(devIdInt));
        NativeSendMsg.getInstance().mqttConnectDevice(bean);
        StartTest.waitFor(() -> "1".equals(CMCache.getMemoryCache().get(deviceId + "online")));
    }

    @After
    public void receiveThreadLived() {
        if (receiveDied != null) throw new AssertionError("the receive thread died", receiveDied);
    }

    /** Opens a screen through its route with the extras DevicesCtrlView puts for a laser sweeper. */
    @Override
    protected <T extends Activity> T open(String route, Class<T> type) {
        StartModuleActivity.init();
        Application app = RuntimeEnvironment.getApplication();
        // the device list's screen starts the module (an activity context, as DevicesCtrlView has)
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StartModuleActivity.turn2Acitivity(home, route, extras());
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(type, started).setup().get();
    }

    protected Bundle extras() {
        Bundle b = new Bundle();
        b.putString("deviceId", deviceId);
        b.putString("productId", "14");
        b.putInt("devIdInt", devIdInt);
        b.putString("alias", "Hall laser");
        return b;
    }

    /** The next screen the app started, built and resumed. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " but got " + i);
        }
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** A data point as the stand-in device holds it. */
    protected int dp(int id) {
        try {
            return StandinDevices.state(deviceId).getJSONObject("dp").getInt(String.valueOf(id));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Row pos of a list as its adapter builds and binds it (click listeners are set when bound). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int pos) {
        androidx.recyclerview.widget.RecyclerView.Adapter a = list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    /** A tap on grid cell (x, y) of the map, where the view's own map-to-screen matrix puts it. */
    protected static void tapMap(android.view.View map, float x, float y) throws Exception {
        java.lang.reflect.Field f = com.PrilaLor.SweepMapSurfaceView.class.getDeclaredField("mMapViewMatrix");
        f.setAccessible(true);
        float[] p = {x, y};
        ((android.graphics.Matrix) f.get(map)).mapPoints(p);
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, p[0], p[1], 0));
    }

    /** The last command frame the device got for a data point or raw infoType, or null. */
    protected JSONObject last(String dpOrInfoType) {
        JSONObject found = null;
        for (JSONObject c : StandinDevices.commands(deviceId)) {
            if (dpOrInfoType.equals(c.optString("dp")) || dpOrInfoType.equals(c.optString("infoType"))) found = c;
        }
        return found;
    }
}
