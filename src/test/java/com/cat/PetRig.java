package com.cat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.app.StartTest;
import com.base.analysis.DevicesBean;
import com.base.jninative.CMCache;
import com.base.jninative.NativeSendMsg;
import com.base.task.StartModuleActivity;
import com.base.utils.Config;
import com.base.utils.acMger;

import java.util.ArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.StandinDevices;

/**
 * Test set-up shared by the pet device tests: a logged-in user on the stand-in cloud and a device
 * joined as the home joins its devices (pets stay off the home list, so the test does that part:
 * the account's device list holds it and its MQTT client connects); screens open through their
 * routes with the extras DevicesCtrlView puts.
 */
public final class PetRig {
    public final Store store;
    public final int uid;
    public final int home;

    public PetRig() {
        StandinDevices.reset();
        store = CloudServer.store();
        uid = StartTest.savedLogin("pet" + System.nanoTime() + "@test.example");
        home = store.addHome(uid, "Pet House", "Hall");
    }

    /** A bound, online device of the user, known to the app as the home list would make it known. */
    public DevicesBean.ListBean device(String id, String productId, String alias) {
        int devIdInt = store.registerDevice(id, productId);
        store.bindDevice(id, uid, home, 0);
        StandinDevices.device(id, productId);
        DevicesBean.ListBean b = new DevicesBean.ListBean();
        b.setID(id);
        b.setDevIdInt(devIdInt);
        b.setProduct_id(productId);
        b.setAlias(alias);
        b.setUserAuth("owner");
        b.setHomeID(home);
        DevicesBean.ListBean.MqttBean m = new DevicesBean.ListBean.MqttBean();
        m.setIp("127.0.0.1");
        m.setPort(CloudServer.port());
        m.setToken("t");
        b.setMqtt(m);
        ArrayList<DevicesBean.ListBean> list = new ArrayList<>();
        list.add(b);
        acMger.getAcMger().setDeviceList(list);
        CMCache.getMemoryCache().set("devIdInt_" + id, String.valueOf(devIdInt));
        NativeSendMsg.getInstance().mqttConnectDevice(b);
        StartTest.waitFor(() -> Config.DEVICE_STATE.INSTANCE.getONLINE().equals(CMCache.getMemoryCache().get(id + "online")));
        return b;
    }

    /** The extras DevicesCtrlView puts for a device's screens. */
    public static Bundle extras(DevicesBean.ListBean b) {
        Bundle map = new Bundle();
        map.putString("deviceId", b.getID());
        map.putString("productId", b.getProduct_id());
        map.putInt("devIdInt", b.getDevIdInt());
        map.putString("alias", b.getAlias());
        return map;
    }

    /** Opens a route from a host screen as the app does and starts the screen it asks for. */
    public static <T extends Activity> T open(String route, Bundle extras, Class<T> type) {
        return Robolectric.buildActivity(type, route(route, extras, type)).setup().get();
    }

    /** The intent a route asks to start, from a host screen. */
    public static Intent route(String route, Bundle extras, Class<? extends Activity> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StartModuleActivity.init();
        StartModuleActivity.turn2Acitivity(host, route, extras);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen that from asks for next, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper (fragment transactions, posted values). */
    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The last dialog shown, if it is showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The data points of the stand-in device. */
    public static JSONObject dp(String id) {
        return StandinDevices.state(id).optJSONObject("dp");
    }
}
