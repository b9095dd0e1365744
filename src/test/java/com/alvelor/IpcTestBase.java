package com.alvelor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.task.StartModuleActivity;
import com.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.CameraDevice;
import standin.device.StandinDevices;

/** A logged-in user whose home holds one camera, brought online (MQTT and P2P) by the home tab of the main screen. */
public abstract class IpcTestBase {
    protected Store store;
    protected int uid, devIdInt;
    protected String cam;
    protected MainActivity home;

    @Before
    public void cameraAtHome() throws Exception {
        StandinDevices.reset();
        // Robolectric's media player decodes nothing: every clip (the snapshot sound) is known to it as empty.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        store = CloudServer.store();
        uid = StartTest.savedLogin("ipc" + System.nanoTime() + "@test.example");
        int homeId = store.addHome(uid, "Sea House", "Hall");
        cam = "IP" + (System.nanoTime() % 100000000L);
        devIdInt = store.registerDevice(cam, "7");
        store.bindDevice(cam, uid, homeId, 0);
        CameraDevice c = (CameraDevice) StandinDevices.device(cam, "7");
        c.conf.put("ai", 1); // set up: reports its settings when the app connects
        camera(c);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        home = StartTest.main().get();
        StartTest.waitFor(() -> StandinDevices.p2pConnected(cam) && "1".equals(CMCache.getMemoryCache().get(cam + "online"))
                && !CMCache.getMemoryCache().get(cam + "v_m").isEmpty());
    }

    /** Stops the stand-in camera, whose live stream would otherwise run on into later tests. */
    @After
    public void stopDevices() {
        StandinDevices.reset();
    }

    /** The camera's first command with this action, running the main looper while waiting for it. */
    protected JSONObject command(String action) {
        return command(null, action);
    }

    /** The same, laying the screen out meanwhile (pagers make their pages on layout). */
    protected JSONObject command(Activity screen, String action) {
        JSONObject[] hit = new JSONObject[1];
        StartTest.waitFor(() -> {
            if (screen != null) frame(screen);
            for (JSONObject c : StandinDevices.commands(cam)) if (action.equals(c.optString("a"))) hit[0] = c;
            return hit[0] != null;
        });
        return hit[0];
    }

    /** Sets the camera up before the home tab meets it; by default as it comes. */
    protected void camera(CameraDevice c) throws Exception {
    }


    /** The extras DevicesCtrlView puts for a camera row. */
    protected Bundle extras() {
        Bundle b = new Bundle();
        b.putString("deviceId", cam);
        b.putString("productId", "7");
        b.putInt("devIdInt", devIdInt);
        b.putString("alias", "Porch");
        return b;
    }

    /** Opens a screen through the router from the main screen, as the home list does. */
    protected <T extends Activity> T route(Class<T> type, String flag, Object... args) {
        StartModuleActivity.init();
        StartModuleActivity.turn2Acitivity(home, flag, args);
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Lays the screen out at phone size so views have their sizes. */
    protected static void frame(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
