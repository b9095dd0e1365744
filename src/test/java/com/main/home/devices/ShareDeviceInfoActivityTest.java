package com.main.home.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.login.activity.LoginActivityTest;
import com.main.MainActivity;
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

/** Shared with me: remove a shared device, nickname the sharer, on the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class ShareDeviceInfoActivityTest {
    private Store store;
    private String name;
    private int uid, owner, dev;

    @Before
    public void sharedWithMe() {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        StandinDevices.reset();
        store = CloudServer.store();
        name = "shared" + System.nanoTime() + "@test.com";
        uid = store.addUser(name, "abc12345");
        store.addHome(uid, "Sea House");
        owner = store.addUser("owner" + System.nanoTime() + "@test.example", "abc12345");
        int ownerHome = store.addHome(owner, "Owner Home");
        String id = "LS" + (System.nanoTime() % 1000000);
        dev = store.registerDevice(id, "2");
        store.bindDevice(id, owner, ownerHome, 0);
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(owner));
        q.put("devIdInt", String.valueOf(dev));
        q.put("memberName", name);
        store.handle("POST", "/v2/user/device/share", q, new JSONObject());
    }

    private static void frame(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private JSONObject mine(String method, String path) {
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        return (JSONObject) store.handle(method, path, q, new JSONObject());
    }

    /** The home tab, after a login, lists the shared device; its "shared with me" button opens the sharer list, then the sharer's page. */
    private ShareDeviceInfoActivity openSharer() {
        MainActivity home = LoginActivityTest.logIn(name, "abc12345");
        StartTest.waitFor(() -> {
            frame(home);
            return home.findViewById(R.id.home_share_set_img).isShown();
        });
        home.findViewById(R.id.home_share_set_img).performClick();
        ShareDeviceActivity list = Robolectric.buildActivity(ShareDeviceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StartTest.waitFor(() -> {
            frame(list);
            return ((RecyclerView) list.findViewById(R.id.share_recy)).getChildCount() == 1;
        });
        ((RecyclerView) list.findViewById(R.id.share_recy)).getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        ShareDeviceInfoActivity info = Robolectric.buildActivity(ShareDeviceInfoActivity.class, next).setup().get();
        StartTest.waitFor(() -> {
            frame(info);
            RecyclerView rv = info.findViewById(R.id.shareInfo_listRev);
            return rv.getChildCount() == 1
                    && ((TextView) rv.getChildAt(0).findViewById(R.id.shareDeviceItemName_tv)).getText().length() > 0;
        });
        return info;
    }

    @Test
    public void removingTheSharedDeviceDropsItOnTheServer() throws Exception {
        ShareDeviceInfoActivity info = openSharer();
        RecyclerView rv = info.findViewById(R.id.shareInfo_listRev);
        rv.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(info::isFinishing);
        assertEquals(0, mine("GET", "/v2/user/device/list/shared").getJSONArray("list").length());
    }

    @Test
    public void nicknamingTheSharerIsSavedAndShown() throws Exception {
        ShareDeviceInfoActivity info = openSharer();
        info.findViewById(R.id.shareInfo_nikename_rlt).performClick();
        Intent next = shadowOf(info).getNextStartedActivityForResult().intent;
        ShareDeviceNikeNameActivity nick = Robolectric.buildActivity(ShareDeviceNikeNameActivity.class, next).setup().get();
        ((EditText) nick.findViewById(R.id.shareInfo_set_et)).setText("Aunt May");
        nick.findViewById(R.id.shareInfo_ok_iv).performClick();
        StartTest.waitFor(nick::isFinishing);
        assertEquals("Aunt May", mine("GET", "/v2/user/shared/device").getJSONObject(String.valueOf(owner)).getString("name"));
        shadowOf(info).receiveResult(next, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("Aunt May", ((TextView) info.findViewById(R.id.nikeName_tv)).getText().toString());
    }
}
