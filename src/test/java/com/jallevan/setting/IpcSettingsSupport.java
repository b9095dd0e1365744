package com.jallevan.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.jallevan.ipcCtrl;
import com.jallevan.setting.activity.SetActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.StandinDevices;

/**
 * A logged-in owner with a set-up camera (product 7) bound to a home. The home tab loads it and
 * connects it (the stand-in camera reports online and its settings), and the settings screen opens
 * as the live screen opens it.
 */
public abstract class IpcSettingsSupport {
    protected static final String PID = "7";
    protected Store store;
    protected int uid;
    protected int homeId;

    @Before
    public void loggedIn() {
        StandinDevices.reset();
        store = CloudServer.store();
        uid = StartTest.savedLogin("ipc" + System.nanoTime() + "@test.example");
        homeId = store.addHome(uid, "Sea House", "Kitchen");
    }

    /** A camera on the account, online and with its settings known to the app. */
    protected String camera(String id) {
        store.registerDevice(id, PID);
        store.bindDevice(id, uid, homeId, 0);
        return connect(id);
    }

    /** The main screen's home tab loads the account's devices and connects this camera, which reports online and its settings. */
    protected String connect(String id) {
        try {
            StandinDevices.device(id, PID).conf.put("ai", 1); // set up: reports its info when the app connects
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StartTest.main();
        StartTest.waitFor(() -> "1".equals(mem(id + "online")) && ipcCtrl.INSTANCE.getAccountMger().getDeviceBeanFromHome(id) != null);
        StartTest.waitFor(() -> !mem(id + "w_v").isEmpty());
        return id;
    }

    protected static String mem(String key) {
        String v = CMCache.getMemoryCache().get(key);
        return v == null ? "" : v;
    }

    protected static Intent settingsIntent(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetActivity.class);
        Bundle b = new Bundle();
        b.putString("deviceId", id);
        b.putString("productId", PID);
        b.putString("alias", "Camera");
        i.putExtras(b);
        return i;
    }

    /** The open settings screen's controller, to stop and resume it around the screens it starts. */
    protected ActivityController<SetActivity> settings;

    protected SetActivity openSettings(String id) {
        settings = Robolectric.buildActivity(SetActivity.class, settingsIntent(id)).setup();
        return settings.get();
    }

    /** Waits until the view is on screen and has a click listener, then taps it. */
    protected static void click(Activity a, int id) {
        StartTest.waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
        a.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Confirms the latest reminder dialog (its OK button). */
    protected static void confirmDialog() {
        StartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.module.ipc.R.id.custom_dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(com.module.ipc.R.id.custom_dialog_ok).performClick();
        idle();
    }

    /** Taps the view showing exactly this text in the latest dialog. */
    protected static void tapInDialog(String label) {
        StartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), label).performClick();
        idle();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The last command with this action the camera received. */
    protected static JSONObject command(String id, String action) {
        JSONObject last = null;
        for (JSONObject c : StandinDevices.commands(id)) if (action.equals(c.optString("a"))) last = c;
        return last;
    }

    protected static JSONObject conf(String id) {
        return StandinDevices.state(id).optJSONObject("conf");
    }
}
