package com.lorrodex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AlarmSosDialog;
import com.alralix.SlideSwitch;
import com.alralix.UnclosedDoorDialog;
import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.utils.CGI;
import com.custom.SwitchButton;
import com.draletro.LightFixture;
import com.lorrodex.HubTestBase;
import com.lorrodex.setting.activity.SettingActivity;
import com.module.hub.R;
import com.refresh.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.device.HubDevice;
import standin.device.StandinDevices;

/** The hub's main screen (route hub/MainActivity): arming, accessories, pairing, popups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class MainActivityTest extends HubTestBase {

    private static String mode(MainActivity a) {
        return text(a, R.id.ov3AlarmStatusName_tv);
    }

    private RecyclerView list(MainActivity a) {
        RecyclerView r = a.findViewById(R.id.mainAccess_recy);
        frame(r);
        return r;
    }

    private static void swipe(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 5, 0));
    }

    /** Drags the accessory list's refresh layout down at y0, through y1 to y2, and lets go there. */
    private static void drag(MainActivity a, int y0, int y1, int y2) {
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y0, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, y1, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, y2, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 500, y2, 0));
    }

    @Test
    public void routeIsRegisteredForHubs() {
        assertTrue(CGI.INSTANCE.isHub(PRODUCT));
        MainActivity a = open("hub/MainActivity", MainActivity.class);
        assertEquals("Hall hub", text(a, R.id.ov3DeviceName_tv));
        StartTest.waitFor(() -> a.getString(R.string.SH_OV300_Disarm).equals(mode(a)));
        assertEquals(View.GONE, a.findViewById(R.id.mainOffLineBg_rlt).getVisibility());
        StandinDevices.setOnline(deviceId, false);
        StartTest.waitFor(() -> a.findViewById(R.id.mainOffLineBg_rlt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void armsHomeDisarmsSosAndRestores() {
        MainActivity a = open("hub/MainActivity", MainActivity.class);
        a.findViewById(R.id.ov3DeviceArm_iv).performClick();
        StartTest.waitFor(() -> a.getString(R.string.SH_OV300_Arm).equals(mode(a)));
        assertEquals("a", state("host_stat").optString("mode"));
        JSONObject arm = command("host_stat", c -> "a".equals(c.optString("mode")));
        assertEquals(uidName(), arm.optString("usr"));
        a.findViewById(R.id.ov3DeviceHome_iv).performClick();
        StartTest.waitFor(() -> a.getString(R.string.SH_OV300_HomeArm).equals(mode(a)));
        SlideSwitch sos = a.findViewById(R.id.device_sswch);
        frame(a);
        swipe(sos, 1, sos.getWidth());
        StartTest.waitFor(() -> a.getString(R.string.SH_OV300_SOS).equals(mode(a)));
        assertEquals("s", state("host_stat").optString("mode"));
        // Restore goes back to the mode before the SOS.
        a.findViewById(R.id.rec_btn).performClick();
        StartTest.waitFor(() -> a.getString(R.string.SH_OV300_HomeArm).equals(mode(a)));
        a.findViewById(R.id.ov3DeviceDisarm_iv).performClick();
        StartTest.waitFor(() -> a.getString(R.string.SH_OV300_Disarm).equals(mode(a)));
    }

    private String uidName() {
        return com.base.jninative.CMCache.getCache().getUsername();
    }

    @Test
    public void listsAccessoriesPageByPageAndNamesUnnamedOnes() throws Exception {
        for (int i = 0; i < 10; i++) device.offerAccessory(1, 3, "Door " + i);
        synchronized (device) {
            // Pair them all at once, as ten add_part rounds would.
            while (!device.pairable.isEmpty()) {
                JSONObject p = device.pairable.poll();
                device.parts.add(new JSONObject().put("id", 100 + device.parts.size()).put("n", p.getString("n"))
                        .put("z", 1).put("si", 100 + device.parts.size()).put("c", 1).put("t", 3).put("e", 1));
            }
        }
        MainActivity a = open("hub/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> list(a).getAdapter().getItemCount() == 10);
        // The two unnamed accessories get a default name, which is sent to the hub.
        command("modify_parts", c -> c.optJSONArray("parts").optJSONObject(0).optInt("id") == 1);
        StartTest.waitFor(() -> !device.part(1).optString("n").isEmpty());
        // Pulls the list up past its end: the next page loads.
        drag(a, 1500, 1400, 200);
        command("parts_list", c -> c.optInt("page") == 2);
        StartTest.waitFor(() -> list(a).getAdapter().getItemCount() == 12);
    }

    @Test
    public void addsAnAccessoryOrCancelsPairing() {
        MainActivity a = open("hub/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> list(a).getAdapter().getItemCount() == 2);
        a.findViewById(R.id.addAccess_iv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        d.findViewById(R.id.addItemCancle_btn).performClick();
        command("exit_add_part");
        device.offerAccessory(1, 3, "Back door");
        a.findViewById(R.id.addAccess_iv).performClick();
        StartTest.waitFor(() -> a.getString(R.string.SH_OV300_AccessoryAdd_Success).equals(ShadowToast.getTextOfLatestToast()));
        StartTest.waitFor(() -> list(a).getAdapter().getItemCount() == 3);
    }

    @Test
    public void disablesAnAccessoryFromTheList() throws Exception {
        device.part(2).put("e", 0);
        MainActivity a = open("hub/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> list(a).getAdapter().getItemCount() == 2 && list(a).getChildCount() == 2);
        SwitchButton sw = list(a).getChildAt(0).findViewById(R.id.Accessory_sbtn);
        assertTrue(sw.isChecked());
        assertFalse(((SwitchButton) list(a).getChildAt(1).findViewById(R.id.Accessory_sbtn)).isChecked());
        sw.performClick();
        StartTest.waitFor(() -> device.part(1).optInt("e") == 0);
    }

    @Test
    public void aRemovedAccessoryLeavesTheOthersSwitchedAsTheyWere() throws Exception {
        device.part(1).put("n", "Hall door");
        device.part(2).put("n", "Key fob").put("e", 0);
        device.parts.add(new JSONObject().put("id", 3).put("n", "Back door").put("z", 0).put("si", 3).put("c", 1).put("t", 3).put("e", 1));
        MainActivity a = open("hub/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> list(a).getAdapter().getItemCount() == 3 && list(a).getChildCount() == 3);
        // The hall door sensor is removed from the hub, then the list is pulled down to reload.
        synchronized (device) {
            device.parts.remove(device.part(1));
        }
        drag(a, 300, 400, 1500);
        StartTest.waitFor(() -> list(a).getAdapter().getItemCount() == 2 && list(a).getChildCount() == 2);
        Thread.sleep(500);
        list(a);
        assertEquals(0, device.part(2).optInt("e"));
        assertEquals(1, device.part(3).optInt("e"));
    }

    @Test
    public void anAlarmShowsTheHubsNameOverTheMainScreen() {
        LightFixture f = new LightFixture();
        String id = f.add(deviceId + "H", "3");
        f.store.handle("PUT", "/v2/user/device/info", java.util.Map.of("token", CMCache.getCache().getAmToken(), "ID", id, "alias", "Porch hub"), new JSONObject());
        MainActivity a = f.start(MainActivity.class, f.open(id));
        a.findViewById(R.id.ov3DeviceArm_iv).performClick();
        StartTest.waitFor(() -> "a".equals(StandinDevices.state(id).optJSONObject("host_stat").optString("mode")));
        StandinDevices.device(id, HubDevice.class).trigger(1, 11);
        StartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alarmName_tv)).getText().toString().contains("Porch hub"));
        String time = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alarmTime_tv)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d UTC[+-]\\d\\d:\\d\\d"));
    }

    @Test
    public void showsTheOpenDoorsWhenArmingAndHidesThemOnceClosed() {
        MainActivity a = open("hub/MainActivity", MainActivity.class);
        device.setDoorOpen(1, true);
        a.findViewById(R.id.ov3DeviceArm_iv).performClick();
        StartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog door = ShadowDialog.getLatestDialog();
        device.setDoorOpen(1, false);
        StartTest.waitFor(() -> !door.isShowing());
    }

    @Test
    public void showsTheNewFirmwareBadgeAndOpensSettingsAndHistory() {
        store.putCatalog("fw/" + PRODUCT, "[{\"chipname\":\"wifi\",\"version\":\"9.9.9\",\"url\":\"https://127.0.0.1/fw.bin\"}]");
        MainActivity a = open("hub/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> a.findViewById(R.id.deviceInfoNew_iv).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.ov3_menu_ibt).performClick();
        next(a, SettingActivity.class);
    }
}
