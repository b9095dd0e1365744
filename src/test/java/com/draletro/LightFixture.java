package com.draletro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.task.StartModuleActivity;
import com.main.MainActivity;
import com.main.home.adapter.DevicesAdapter;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.StandinDevices;

/** A logged-in user with devices in a home; opens one the way the home tab does (row -> its route). */
public final class LightFixture {

    public final Store store;
    public final int uid;
    public final int homeId;
    public FragmentActivity home;
    public org.robolectric.android.controller.ActivityController<MainActivity> homeController;

    public LightFixture() {
        StandinDevices.reset();
        store = CloudServer.store();
        uid = StartTest.savedLogin("light" + System.nanoTime() + "@test.example");
        homeId = store.addHome(uid, "Lamp House", "Lounge");
        lightCtrl.INSTANCE.setCurrIndex(0);
    }

    public String add(String id, String productId) {
        store.registerDevice(id, productId);
        store.bindDevice(id, uid, homeId, 0);
        // Set up by this app: on connecting it reports its info (versions, network) with the set-up tag.
        try {
            StandinDevices.device(id, productId).conf.put("ai", com.base.ConfigApk.APP_PACKAGT_NAME);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return id;
    }

    /** The main screen as the launcher reaches it, its home tab with the devices loaded and connected. */
    public FragmentActivity home(String... online) {
        homeController = StartTest.main();
        home = homeController.get();
        for (String id : online) {
            StartTest.waitFor(() -> row(home, id) != null && "1".equals(CMCache.getMemoryCache().get(id + "online")));
        }
        return home;
    }

    /** Taps the device's row and returns the screen the route started. */
    public Intent open(String id) {
        if (home == null) home(id);
        StartModuleActivity.init();
        row(home, id).findViewById(com.module.main.R.id.home_title_llt).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The light's settings screen as its menu button opens it. */
    public Intent settingsIntent(String id) {
        com.draletro.activity.LightActivity light = start(com.draletro.activity.LightActivity.class, open(id));
        light.findViewById(com.module.device.R.id.lightMenu_ibt).performClick();
        return shadowOf(light).getNextStartedActivity();
    }

    /** Starts the screen with a parcelled copy of the intent, as the system hands it over. */
    public <T extends FragmentActivity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, parcelled(intent)).setup().get();
        frame(a);
        return a;
    }

    /** The next screen the activity started, opened. */
    public <T extends FragmentActivity> T next(FragmentActivity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " but got " + i);
        }
        return start(type, i);
    }

    public static Intent parcelled(Intent i) {
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            i.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Closes the app's shared loading dialog, which outlives the screen that showed it. */
    public static void tidy() {
        com.alralix.MyDialog.showUploading.close();
    }

    public static void frame(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    public static View row(FragmentActivity a, String deviceId) {
        frame(a);
        RecyclerView rv = a.findViewById(com.module.main.R.id.device_Rev);
        DevicesAdapter ad = (DevicesAdapter) rv.getAdapter();
        for (int i = 0; i < rv.getChildCount(); i++) {
            int pos = rv.getChildAdapterPosition(rv.getChildAt(i));
            if (pos >= 0 && deviceId.equals(ad.getDataList().get(pos).getID())) return rv.getChildAt(i);
        }
        return null;
    }

    /** The row at position of a list, laid out. */
    public static View item(FragmentActivity a, RecyclerView rv, int position) {
        StartTest.waitFor(() -> {
            frame(a);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger put down at (x0, y), moved to x1 and lifted, in the view's own coordinates. */
    public static void drag(View v, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        pause(350);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        pause(350);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y, 0));
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static JSONObject bulb(String id) {
        return StandinDevices.state(id).optJSONObject("bulb_conf");
    }

    /** The commands with this action the device got so far. */
    public static java.util.List<JSONObject> sent(String id, String action) {
        java.util.List<JSONObject> l = new java.util.ArrayList<>();
        for (JSONObject c : StandinDevices.commands(id)) if (action.equals(c.optString("a"))) l.add(c);
        return l;
    }
}
