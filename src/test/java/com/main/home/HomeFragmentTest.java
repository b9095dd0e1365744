package com.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.am.AmMsgRespBean;
import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.task.StartModuleActivity;
import com.login.activity.CreateActivity;
import com.login.activity.LoginActivityTest;
import com.main.MainActivity;
import com.main.home.adapter.DevicesAdapter;
import com.module.main.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.StandinDevices;

/** The home tab inside the main screen a login leads to, against the stand-in cloud and devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class HomeFragmentTest {

    private Store store;
    private String name;
    private int uid;
    private int homeId;

    @Before
    public void hasAnAccount() {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        StandinDevices.reset();
        store = CloudServer.store();
        name = "home" + System.nanoTime() + "@test.com";
        uid = store.addUser(name, "abc12345");
        homeId = store.addHome(uid, "Sea House", "Kitchen");
    }

    /** The main screen a login leads to, on its home tab. */
    private MainActivity main() {
        return LoginActivityTest.logIn(name, "abc12345");
    }

    private String addLight(String id) {
        return addDevice(id, "2");
    }

    private String addDevice(String id, String productId) {
        store.registerDevice(id, productId);
        store.bindDevice(id, uid, homeId, 0);
        StandinDevices.device(id, productId);
        return id;
    }

    /** Taps a quick-action slot of a device's row once the row shows it live (listeners bound). */
    private static void tap(FragmentActivity a, String deviceId, int slot) {
        StartTest.waitFor(() -> rowOf(a, deviceId) != null && rowOf(a, deviceId).findViewById(slot).hasOnClickListeners());
        rowOf(a, deviceId).findViewById(slot).performClick();
    }

    private static String confOf(String deviceId, String name, String key) {
        JSONObject s = StandinDevices.state(deviceId);
        JSONObject c = s == null ? null : s.optJSONObject(name);
        return c == null ? null : c.optString(key);
    }

    private static void frame(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static RecyclerView deviceList(FragmentActivity a) {
        frame(a);
        return a.findViewById(R.id.device_Rev);
    }

    private static View rowOf(FragmentActivity a, String deviceId) {
        RecyclerView rv = deviceList(a);
        DevicesAdapter ad = (DevicesAdapter) rv.getAdapter();
        for (int i = 0; i < rv.getChildCount(); i++) {
            int pos = rv.getChildAdapterPosition(rv.getChildAt(i));
            if (pos >= 0 && deviceId.equals(ad.getDataList().get(pos).getID())) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void homeShowsTheCurrentHomeAndItsDevicesFromTheServerOfflineOnesLabelled() {
        addLight("LT000001");
        addLight("LT000011");
        StandinDevices.setOnline("LT000011", false);
        FragmentActivity a = main();
        StartTest.waitFor(() -> "Sea House".contentEquals(((TextView) a.findViewById(R.id.devicesName_tv)).getText()));
        StartTest.waitFor(() -> rowOf(a, "LT000001") != null);
        TextView name = rowOf(a, "LT000001").findViewById(R.id.home_name_tv);
        assertTrue(name.getText().length() > 0);
        StartTest.waitFor(() -> rowOf(a, "LT000011").findViewById(R.id.homeItem_offline_tv).isShown());
        assertEquals(a.getString(R.string.SmartHome_Me_DeviceManagement_Offline),
                ((TextView) rowOf(a, "LT000011").findViewById(R.id.homeItem_offline_tv)).getText().toString());
    }

    @Test
    public void anOnlineRowShowsItsStatusApartFromItsRoom() throws Exception {
        JSONObject rooms = (JSONObject) store.handle("GET", "/v2/group/home/rooms",
                Map.of("token", store.token(uid), "homeID", String.valueOf(homeId)), new JSONObject());
        store.registerDevice("LT000012", "2");
        store.bindDevice("LT000012", uid, homeId, rooms.getJSONArray("list").getJSONObject(0).getInt("roomID"));
        StandinDevices.device("LT000012", "2");
        FragmentActivity a = main();
        StartTest.waitFor(() -> rowOf(a, "LT000012") != null
                && "Kitchen".contentEquals(((TextView) rowOf(a, "LT000012").findViewById(R.id.room_tv)).getText()));
        TextView status = rowOf(a, "LT000012").findViewById(R.id.home_status_tv);
        TextView room = rowOf(a, "LT000012").findViewById(R.id.room_tv);
        assertTrue(status.getText().length() > 0);
        assertTrue(room.getLeft() > status.getRight()); // drawn apart, not "OnlineKitchen"
    }

    @Test
    public void expiredTokenLogsOutToCreateActivity() {
        main();
        store.handle("GET", "/v2/user/logout", Map.of("token", CMCache.getCache().getAmToken()), new JSONObject());
        // the next start finds the saved login, whose session the server has ended
        FragmentActivity a = StartTest.main().get();
        StartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("login", false));
    }

    @Test
    public void lightQuickActionSendsOffToTheDevice() throws Exception {
        addLight("LT000002");
        FragmentActivity a = main();
        // the row's switch works once the row reads Online: before the device's presence arrives it is dimmed and bound to nothing
        StartTest.waitFor(() -> rowOf(a, "LT000002") != null && a.getString(R.string.SH_General_Online)
                .contentEquals(((TextView) rowOf(a, "LT000002").findViewById(R.id.home_status_tv)).getText()));
        rowOf(a, "LT000002").findViewById(R.id.homeItem1_iv).performClick();
        JSONObject cmd = StandinDevices.awaitCommand("LT000002", "value_set", 3000);
        assertNotNull(cmd);
        assertEquals(0xe0, cmd.getInt("mo"));
    }

    @Test
    public void hubQuickActionsArmAndDisarm() throws Exception {
        addDevice("HB000001", "3");
        FragmentActivity a = main();
        tap(a, "HB000001", R.id.homeItem3_iv);
        JSONObject arm = StandinDevices.awaitCommand("HB000001", "host_stat", 3000);
        assertNotNull(arm);
        assertEquals("a", arm.getString("mode"));
        StartTest.waitFor(() -> "a".equals(confOf("HB000001", "host_stat", "mode")));
        tap(a, "HB000001", R.id.homeItem2_iv);
        StartTest.waitFor(() -> "d".equals(confOf("HB000001", "host_stat", "mode")));
        assertEquals("d", StandinDevices.lastCommand("HB000001").getString("mode"));
    }

    @Test
    public void sweeperQuickActionStartsCleaning() throws Exception {
        addDevice("SW000001", "13");
        FragmentActivity a = main();
        tap(a, "SW000001", R.id.homeItem1_iv);
        JSONObject cmd = StandinDevices.awaitCommand("SW000001", "dp_set", 3000);
        assertNotNull(cmd);
        assertEquals(1, cmd.getJSONObject("dp").getInt("2"));
        StartTest.waitFor(() -> "3".equals(confOf("SW000001", "dp", "5")));
    }

    @Test
    public void cameraQuickActionTurnsPrivacyOnAfterConfirming() throws Exception {
        addDevice("IP000001", "7");
        FragmentActivity a = main();
        tap(a, "IP000001", R.id.homeItem4_llt);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.custom_dialog_ok).performClick();
        JSONObject cmd = StandinDevices.awaitCommand("IP000001", "priv_mode", 3000);
        assertNotNull(cmd);
        assertEquals(1, cmd.getInt("s"));
        StartTest.waitFor(() -> "1".equals(confOf("IP000001", "conf", "priv_m")));
    }

    /** A drag on the camera's live view pans it, and lifting the finger stops that same move. */
    @Test
    public void liftingTheFingerStopsTheCameraMoveTheDragStarted() throws Exception {
        addDevice("IP000002", "7");
        FragmentActivity a = main();
        tap(a, "IP000002", R.id.homeItem1_iv);
        View live = ShadowDialog.getLatestDialog().findViewById(R.id.dialogLive_iv);
        long t = android.os.SystemClock.uptimeMillis();
        live.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 600, 300, 0));
        for (int x = 560; x >= 300; x -= 40) {
            live.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600 - x, android.view.MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        live.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, 300, 300, 0));
        StartTest.waitFor(() -> StandinDevices.commands("IP000002").stream().filter(c -> "ptz_ctrl".equals(c.optString("a"))).count() == 2);
        JSONObject[] ptz = StandinDevices.commands("IP000002").stream().filter(c -> "ptz_ctrl".equals(c.optString("a"))).toArray(JSONObject[]::new);
        assertEquals(1, ptz[0].getInt("en"));
        assertEquals(0, ptz[1].getInt("en"));
        assertEquals(ptz[0].getInt("d"), ptz[1].getInt("d"));
    }

    @Test
    public void dragSortIsSavedAsAppData() throws Exception {
        addLight("LT000003");
        addLight("LT000004");
        FragmentActivity a = main();
        StartTest.waitFor(() -> deviceList(a).getAdapter() != null && deviceList(a).getAdapter().getItemCount() == 2);
        DevicesAdapter ad = (DevicesAdapter) deviceList(a).getAdapter();
        String first = ad.getDataList().get(0).getID();
        ad.onItemMove(0, 1);
        // The saved order is looked up under the scoped key the program reads, or the plain key it posts.
        Map<String, String> scoped = new HashMap<>(), plain = new HashMap<>();
        scoped.put("token", CMCache.getCache().getAmToken());
        scoped.put("key", "DCHomeDevices_" + uid + "_" + homeId);
        plain.put("token", CMCache.getCache().getAmToken());
        plain.put("key", "DCHomeDevices");
        StartTest.waitFor(() -> savedOrder(scoped).startsWith("[\"" + ad.getDataList().get(0).getID())
                || savedOrder(plain).startsWith("[\"" + ad.getDataList().get(0).getID()));
        assertEquals(first, ad.getDataList().get(1).getID());
    }

    private String savedOrder(Map<String, String> q) {
        JSONObject r = (JSONObject) store.handle("GET", "/v2/user/app/data", q, new JSONObject());
        return String.valueOf(r.optJSONArray("value"));
    }

    @Test
    public void switchingHomeLoadsTheOtherHomesDevices() {
        addLight("LT000007");
        int hill = store.addHome(uid, "Hill House", "Hall");
        store.registerDevice("LT000008", "2");
        store.bindDevice("LT000008", uid, hill, 0);
        FragmentActivity a = main();
        StartTest.waitFor(() -> rowOf(a, "LT000007") != null);
        a.findViewById(R.id.homeDown_iv).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView homes = d.findViewById(R.id.homeItem_listRev);
        StartTest.waitFor(() -> {
            homes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            homes.layout(0, 0, 1080, homes.getMeasuredHeight());
            return homes.getChildCount() == 2;
        });
        for (int i = 0; i < 2; i++) {
            View row = homes.getChildAt(i);
            if ("Hill House".contentEquals(((TextView) row.findViewById(R.id.home_item_tv)).getText())) row.performClick();
        }
        assertEquals("Hill House", ((TextView) a.findViewById(R.id.devicesName_tv)).getText().toString());
        StartTest.waitFor(() -> rowOf(a, "LT000008") != null && rowOf(a, "LT000007") == null);
    }

    @Test
    public void openingALightReachesItsModuleRoute() {
        addLight("LT000006");
        FragmentActivity a = main();
        StartTest.waitFor(() -> rowOf(a, "LT000006") != null);
        StartModuleActivity.init();
        rowOf(a, "LT000006").findViewById(R.id.home_title_llt).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.draletro.activity.LightActivity", next.getComponent().getClassName());
        assertEquals("LT000006", next.getStringExtra("deviceId"));
    }

    @Test
    public void pullToRefreshShowsADeviceAddedMeanwhile() {
        addLight("LT000009");
        FragmentActivity a = main();
        StartTest.waitFor(() -> rowOf(a, "LT000009") != null);
        addLight("LT000010");
        View pull = a.findViewById(R.id.refreshLayout);
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int y = 320; y <= 1500; y += 60) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1600, android.view.MotionEvent.ACTION_UP, 500, 1500, 0));
        StartTest.waitFor(() -> rowOf(a, "LT000010") != null);
    }

    /** A row rebound to a device whose presence has not arrived yet sends nothing to the device it showed before. */
    @Test
    public void aRowReboundToADeviceNotYetKnownOnlineSendsNothing() throws Exception {
        String shown = addLight("LT" + System.nanoTime()), next = addLight("LT" + System.nanoTime());
        FragmentActivity a = main();
        StartTest.waitFor(() -> rowOf(a, next) != null && rowOf(a, shown) != null
                && rowOf(a, shown).findViewById(R.id.homeItem1_iv).hasOnClickListeners());
        RecyclerView rv = deviceList(a);
        DevicesAdapter ad = (DevicesAdapter) rv.getAdapter();
        View row = rowOf(a, shown);
        CMCache.getMemoryCache().removeKey(next + "online");
        int pos = 0;
        while (!next.equals(ad.getDataList().get(pos).getID())) pos++;
        ad.onBindViewHolder((DevicesAdapter.ViewHolder) rv.getChildViewHolder(row), pos);
        row.findViewById(R.id.homeItem1_iv).performClick();
        assertNull(StandinDevices.awaitCommand(shown, "value_set", 3000));
    }

    /** A room reply that carries no order list still shows its rooms, in the server's order. */
    @Test
    public void roomsArriveWithoutAnOrderList() throws Exception {
        com.main.home.viewModel.HomeViewModel vm = new com.main.home.viewModel.HomeViewModel();
        vm.anglyHomeRooms(homeId, new AmMsgRespBean(200, "{\"list\":[{\"roomID\":1,\"roomName\":\"Kitchen\"}]}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((java.util.List<?>) vm.getRoomHomeLiveData().getValue().getMsgObjects()[0]).size());
    }
}
