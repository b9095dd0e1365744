package com.belbenia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.belbenia.SweepTestBase;
import com.belbenia.SweeperCtrl;
import com.belbenia.optical.history.HistoryActivity;
import com.belbenia.optical.history.HistoryMapActivity;
import com.belbenia.optical.main.MainActivity;
import com.module.sweeper.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.device.StandinDevices;

/** The V1 sweeper's settings (main screen menu -> SettingActivity): name, info, firmware, Wi-Fi, history, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class SettingActivityTest extends SweepTestBase {

    private SettingActivity settings() {
        return settings(open("sweeper/MainActivity", MainActivity.class));
    }

    private SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.menu_ibt).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SettingActivity s = launch(SettingActivity.class, next);
        StartTest.waitFor(() -> s.findViewById(R.id.setWifi_rlt).getVisibility() == View.VISIBLE);
        return s;
    }

    private JSONObject conf() {
        return StandinDevices.state(deviceId).optJSONObject("conf");
    }

    private JSONObject deviceList() {
        return (JSONObject) store.handle("GET", "/v2/user/device/list/all", Map.of("token", CMCache.getCache().getAmToken()), new JSONObject());
    }

    private static void ok(Activity a) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.SH_Global_OK)).performClick();
    }

    @Test
    public void renameSavesTheNameOnTheServer() {
        SettingActivity s = settings();
        assertEquals("Hall robot", ((TextView) s.findViewById(R.id.setDeviceName_tv)).getText().toString());
        s.findViewById(R.id.setName_rlt).performClick();
        StartTest.waitFor(() -> s.findViewById(R.id.set_deviceName_et) != null);
        ((EditText) s.findViewById(R.id.set_deviceName_et)).setText("Stairs robot");
        s.findViewById(R.id.set_ov3Name_next_ibt).performClick();
        StartTest.waitFor(() -> deviceList().toString().contains("Stairs robot"));
        StartTest.waitFor(() -> "Stairs robot".equals(SweeperCtrl.INSTANCE.getAccountMger().getDeviceBeanFromHome(deviceId).getAlias()));
    }

    @Test
    public void deviceInfoShowsTheNetworkAndUpdatesTheFirmware() throws Exception {
        store.putCatalog("fw/13", new JSONArray().put(new JSONObject()
                .put("chipname", "wifi").put("version", "9.9.9").put("url", "https://127.0.0.1/fw.bin")).toString());
        SettingActivity s = settings();
        s.findViewById(R.id.deviceInfo_rlt).performClick();
        StartTest.waitFor(() -> ((TextView) s.findViewById(R.id.DeviceInfo_ssid_tv)).getText().toString().equals(conf().optString("s")));
        StartTest.waitFor(() -> s.findViewById(R.id.deviceInfoWifi_iv).getVisibility() == View.VISIBLE);
        s.findViewById(R.id.DeviceInfo_WiFiModule_Rlt).performClick();
        ok(s);
        StartTest.waitFor(() -> "9.9.9".equals(conf().optString("w_v")));
        assertEquals(DeviceUpdateActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiChangeMovesTheRobotToTheChosenNetwork() {
        SettingActivity s = settings();
        s.findViewById(R.id.setWifi_rlt).performClick();
        // the Wi-Fi screen comes in with the fragment transaction, then fills from the robot's scan
        StartTest.waitFor(() -> ((RecyclerView) s.findViewById(R.id.changeWifi_listView)).getAdapter().getItemCount()
                == StandinDevices.NETWORKS.size());
        RecyclerView list = s.findViewById(R.id.changeWifi_listView);
        frame(s);
        // the second network in range ("Upstairs")
        list.getChildAt(1).performClick();
        Intent enter = shadowOf(s).getNextStartedActivity();
        assertEquals(ChangeEnterWifiActivity.class.getName(), enter.getComponent().getClassName());
        ChangeEnterWifiActivity e = launch(ChangeEnterWifiActivity.class, enter);
        assertEquals("Upstairs", ((TextView) e.findViewById(R.id.ChangeWiFi_SSID)).getText().toString());
        ((EditText) e.findViewById(R.id.ChangeWiFi_Password_et)).setText("secret123");
        e.findViewById(R.id.ChangeWiFi_enter_next_ibt).performClick();
        StartTest.waitFor(() -> "Upstairs".equals(conf().optString("s")));
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
    }

    @Test
    public void historyListsTheCleaningsAndOpensOnesMap() throws Exception {
        MainActivity main = open("sweeper/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> "1".equals(SweeperCtrl.INSTANCE.getWorkStatus(deviceId)));
        main.findViewById(R.id.automatic_iv).performClick();
        StartTest.waitFor(() -> "3".equals(SweeperCtrl.INSTANCE.getWorkStatus(deviceId)));
        Thread.sleep(2100); // two cells of path
        main.findViewById(R.id.charge_llt).performClick();
        StartTest.waitFor(() -> SweeperCtrl.INSTANCE.getWorkStatus(deviceId).matches("9|10"));
        SettingActivity s = settings(main);
        s.findViewById(R.id.cleanHistory_rlt).performClick();
        HistoryActivity h = launch(HistoryActivity.class, shadowOf(s).getNextStartedActivity());
        RecyclerView list = h.findViewById(R.id.history_recycleView);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1min", ((TextView) h.findViewById(R.id.cleanTime_tv)).getText().toString());
        frame(h);
        h.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals("1 min | 0 ㎡", ((TextView) list.getChildAt(0).findViewById(R.id.cleanName_tv)).getText().toString());
        list.getChildAt(0).performClick();
        HistoryMapActivity m = launch(HistoryMapActivity.class, shadowOf(h).getNextStartedActivity());
        StartTest.waitFor(() -> m.findViewById(R.id.historyNo_tv).getVisibility() == View.INVISIBLE);
        // its first two cells, y mirrored on the robot's grid: 118 -> 136
        StartTest.waitFor(() -> SweeperCtrl.INSTANCE.getAllMapPoint().containsKey("x118y136"));
        assertTrue(SweeperCtrl.INSTANCE.getAllMapPoint().containsKey("x119y136"));
    }

    @Test
    public void deletingTheDeviceRemovesItFromTheAccountAndGoesHome() {
        SettingActivity s = settings();
        s.findViewById(R.id.delete_device_rlt).performClick();
        ok(s);
        StartTest.waitFor(() -> !deviceList().toString().contains(deviceId));
        StartTest.waitFor(() -> shadowOf(s).getNextStartedActivity() != null);
    }
}
