package com.jalrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.jninative.Cache;
import com.base.utils.Config;
import com.module.main.R;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.StandinDevices;

/** Device adding: product list, way choice, Wi-Fi entry, AP provisioning, cloud binding, name and room. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class AddDeviceActivityTest {
    private static final String HUB_ID = "LTE40A1B2C3D4E5F6G7H";
    private static final String OTHER_HUB_ID = "LTE40Z9Y8X7W6V5U4T3S";
    private Store store;
    private String token;
    private int homeId;
    private String user;

    @Before
    public void setUp() {
        StartTest.waitFor(() -> "127.0.0.1".equals(CMCache.getCache().getAmDomain()));
        store = CloudServer.store();
        // The stand-in cloud lives for the whole run: each test has its own user.
        user = "adder" + System.nanoTime() + "@example.com";
        int userId = store.addUser(user, "Secret123");
        token = store.token(userId);
        homeId = store.addHome(userId, "Home", "Living room", "Bedroom");
        Cache cache = CMCache.getCache();
        cache.setAmToken(token);
        cache.setUserId(String.valueOf(userId));
        cache.setUsername(user);
        cache.setHomeID(user, homeId);
        cache.setHomeDB(homeId, "db1");
        // The device hotspot address points at this machine: the stand-in device answers there.
        cache.setDeviceApIP("127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        joinWifi("HomeNet");
    }

    @After
    public void tearDown() {
        StandinDevices.reset();
    }

    private static void joinWifi(String ssid) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(2412);
        shadowOf(wm).setConnectionInfo(info);
    }

    private static void waitLong(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Fragment shown(WifiWayChooseActivty a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.add_frame);
    }

    private static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) return row;
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private JSONObject cloudDevice(String id) throws Exception {
        Map<String, String> q = new HashMap<>();
        q.put("token", token);
        JSONArray list = ((JSONObject) store.handle("GET", "/v2/user/device/list/all", q, new JSONObject())).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).getString("ID"))) return list.getJSONObject(i);
        }
        return null;
    }

    private int roomId(String name) throws Exception {
        Map<String, String> q = new HashMap<>();
        q.put("token", token);
        q.put("homeID", String.valueOf(homeId));
        q.put("homeDB", "db1");
        JSONArray list = ((JSONObject) store.handle("GET", "/v2/group/home/rooms", q, new JSONObject())).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).getString("roomName"))) return list.getJSONObject(i).getInt("roomID");
        }
        throw new AssertionError("no room " + name);
    }

    /** Opens the set-up for a product the way the product list does. */
    private ActivityController<WifiWayChooseActivty> pickProduct(String name) {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        RecyclerView alarms = add.findViewById(R.id.addDeviceAlarm_rev);
        waitLong(() -> rowWithText(alarms, name) != null);
        rowWithText(alarms, name).findViewById(R.id.item_llt).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(WifiWayChooseActivty.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WifiWayChooseActivty.class, next).setup();
    }

    @Test
    public void addsHubOverItsHotspotAndNamesItIntoARoom() throws Exception {
        store.registerDevice(HUB_ID, "5");
        StandinDevices.setPairingDevice("5", HUB_ID);
        ActivityController<WifiWayChooseActivty> way = pickProduct("LTE-400");
        WifiWayChooseActivty a = way.get();
        // Way choice: the LTE-400 hub offers hotspot (AP) and SIM set-up.
        assertTrue(shown(a) instanceof WifiWayChooseFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.addWifiChooseSim_rlt).getVisibility());
        a.findViewById(R.id.addWifiChooseAP_rlt).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof WebHelpFragment);
        a.findViewById(R.id.addWifiHelp_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof EnterSSidPwdFragment);
        EditText ssid = a.findViewById(R.id.addWifiSetphone_et);
        assertEquals("HomeNet", ssid.getText().toString());
        ((EditText) a.findViewById(R.id.addWifiSetpwd_et)).setText("wifi-pass-1");
        a.findViewById(R.id.addWifiSet_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof ConnceApFragment);
        // Not yet on the hub's hotspot: the button opens the Wi-Fi settings; the phone joins the
        // hotspot there and comes back, and the button goes on.
        TextView connect = a.findViewById(R.id.addWifiConn_btn);
        connect.performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        joinWifi("LTE-400 Alarm");
        way.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.SH_Global_Next), connect.getText().toString());
        connect.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof SetWifiProgreFragment);
        // Provisioning at the configured hotspot address, binding on the cloud and the device coming
        // online (it reports its info with the set-up tag it was given) lead to naming.
        waitLong(() -> shown(a) instanceof SelectRoomFragment);
        assertEquals("127.0.0.1", StandinDevices.tcpAddress());
        JSONObject bound = cloudDevice(HUB_ID);
        assertNotNull(bound);
        assertEquals("owner", bound.getString("userAuth"));
        assertEquals("HomeNet", StandinDevices.state(HUB_ID).getJSONObject("conf").optString("s"));
        RecyclerView rooms = a.findViewById(R.id.selectRoom_dsv);
        waitLong(() -> rowWithText(rooms, "Bedroom") != null);
        rowWithText(rooms, "Bedroom").performClick();
        ((EditText) a.findViewById(R.id.selectRoomDeviceName_et)).setText("Hall alarm");
        a.findViewById(R.id.roomOk_btn).performClick();
        waitLong(a::isFinishing);
        JSONObject named = cloudDevice(HUB_ID);
        assertEquals("Hall alarm", named.getString("alias"));
        assertEquals(roomId("Bedroom"), named.getInt("roomID"));
    }

    @Test
    public void emptyWifiNameIsRefused() {
        joinWifi("");
        WifiWayChooseActivty a = pickProduct("LTE-400").get();
        a.findViewById(R.id.addWifiChooseAP_rlt).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.addWifiHelp_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", ((EditText) a.findViewById(R.id.addWifiSetphone_et)).getText().toString());
        ((EditText) a.findViewById(R.id.addWifiSetpwd_et)).setText("wifi-pass-1");
        a.findViewById(R.id.addWifiSet_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof EnterSSidPwdFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorRlt).getVisibility());
    }

    @Test
    public void emptyDeviceNameIsNotSent() throws Exception {
        store.registerDevice(OTHER_HUB_ID, "5");
        store.bindDevice(OTHER_HUB_ID, Integer.parseInt(CMCache.getCache().getUserId()), homeId, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiWayChooseActivty.class);
        intent.putExtra("deviceProID", "5");
        WifiWayChooseActivty a = Robolectric.buildActivity(WifiWayChooseActivty.class, intent).setup().get();
        SelectRoomFragment room = new SelectRoomFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", OTHER_HUB_ID);
        args.putString("productId", "5");
        args.putBoolean("isOne", true);
        args.putInt(Config.Frag.INSTANCE.getFragment(), Config.Frag.INSTANCE.getSetWifiProgreFragment());
        room.setArguments(args);
        com.alralix.FragmentTools.startFragment(a, room, R.id.add_frame);
        ShadowLooper.idleMainLooper();
        RecyclerView rooms = a.findViewById(R.id.selectRoom_dsv);
        waitLong(() -> rowWithText(rooms, "Bedroom") != null);
        rowWithText(rooms, "Bedroom").performClick();
        ((EditText) a.findViewById(R.id.selectRoomDeviceName_et)).setText("");
        a.findViewById(R.id.roomOk_btn).performClick();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(a.isFinishing());
        assertEquals(0, cloudDevice(OTHER_HUB_ID).getInt("roomID"));
    }
}
