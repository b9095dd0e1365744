package com.velmerex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.app.StartTest;
import com.base.analysis.DevicesBean;
import com.base.jninative.CMCache;
import com.cat.PetRig;
import com.module.water.R;
import com.velmerex.main.MainActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.StandinDevices;

/** The fountain settings (main screen's menu): saving-mode times, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class SettingWaterActivityTest {
    private PetRig rig;
    private DevicesBean.ListBean f;

    @Before
    public void setUp() {
        rig = new PetRig();
        f = rig.device("WAT" + System.nanoTime(), "17", "Brook");
    }

    private SettingWaterActivity open() {
        MainActivity main = PetRig.open("water/MainActivity", PetRig.extras(f), MainActivity.class);
        StartTest.waitFor(() -> "0000000000".equals(CMCache.getMemoryCache().get(f.getID() + "dp_report_dp_6")));
        main.findViewById(R.id.menu_ibtn).performClick();
        SettingWaterActivity a = PetRig.next(main, SettingWaterActivity.class);
        PetRig.idle();
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void savingModeRunTimeIsWrittenIntoTheTimesDataPoint() throws Exception {
        SettingWaterActivity a = open();
        a.findViewById(R.id.modeWater_rlt).performClick();
        PetRig.idle();
        a.findViewById(R.id.save_rlt).performClick();
        PetRig.idle();
        assertEquals("0min", text(a, R.id.timeLength_tv));
        a.findViewById(R.id.timeLength_rlt).performClick();
        PetRig.dialog().findViewById(R.id.bottomSave).performClick();
        assertEquals("5min", text(a, R.id.timeLength_tv));
        a.findViewById(R.id.save_tv).performClick();
        assertEquals("0000050000", StandinDevices.awaitCommand(f.getID(), "dp_set", 2000).getJSONObject("dp").getString("6"));
        StartTest.waitFor(() -> "0000050000".equals(PetRig.dp(f.getID()).optString("6")));
    }

    @Test
    public void sensingIntervalIsWrittenIntoTheTimesDataPoint() throws Exception {
        SettingWaterActivity a = open();
        a.findViewById(R.id.modeWater_rlt).performClick();
        PetRig.idle();
        a.findViewById(R.id.interaction_rlt).performClick();
        PetRig.idle();
        android.view.View page = a.getSupportFragmentManager().findFragmentById(R.id.set_fragment).requireView();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.set_fragment) instanceof ModeIntrerFragment);
        page.findViewById(R.id.interaction_rlt).performClick();
        PetRig.dialog().findViewById(R.id.bottomSave).performClick();
        assertEquals("10 min", ((TextView) page.findViewById(R.id.time_tv)).getText().toString());
        page.findViewById(R.id.save_tv).performClick();
        assertEquals("000a000000", StandinDevices.awaitCommand(f.getID(), "dp_set", 2000).getJSONObject("dp").getString("6"));
        StartTest.waitFor(() -> "000a000000".equals(PetRig.dp(f.getID()).optString("6")));
    }

    @Test
    public void renameIsSavedOnTheServer() {
        SettingWaterActivity a = open();
        a.findViewById(R.id.setName_rlt).performClick();
        PetRig.idle();
        EditText name = a.findViewById(R.id.set_deviceName_et);
        name.setText("River");
        a.findViewById(R.id.set_name_next_ibtn).performClick();
        StartTest.waitFor(() -> "River".equals(f.getAlias()));
        JSONObject all = (JSONObject) rig.store.handle("GET", "/v2/user/device/list/all",
                Map.of("token", CMCache.getCache().getAmToken()), new JSONObject());
        assertTrue(all.toString().contains("\"alias\":\"River\""));
    }

    @Test
    public void elevenChineseCharactersAreSavedWhole() {
        SettingWaterActivity a = open();
        a.findViewById(R.id.setName_rlt).performClick();
        PetRig.idle();
        EditText name = a.findViewById(R.id.set_deviceName_et);
        name.setText("客厅里的宠物饮水机一号");
        assertEquals("客厅里的宠物饮水机一号", name.getText().toString());
        a.findViewById(R.id.set_name_next_ibtn).performClick();
        StartTest.waitFor(() -> "客厅里的宠物饮水机一号".equals(f.getAlias()));
    }

    @Test
    public void deleteUnbindsTheDeviceAndGoesHome() {
        SettingWaterActivity a = open();
        a.findViewById(R.id.delete_device_rlt).performClick();
        PetRig.dialog().findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("main.MainActivity"));
        JSONObject all = (JSONObject) rig.store.handle("GET", "/v2/user/device/list/all",
                Map.of("token", CMCache.getCache().getAmToken()), new JSONObject());
        assertFalse(all.toString().contains(f.getID()));
    }

    @Test
    public void infoShowsVersionsAndMarksAnUpdate() throws Exception {
        rig.store.putCatalog("fw/17", "[{\"chipname\":\"wifi\",\"version\":\"1.0.2\",\"url\":\"http://127.0.0.1/w.bin\"}]");
        SettingWaterActivity a = open();
        a.findViewById(R.id.deviceInfo_rlt).performClick();
        PetRig.idle();
        assertEquals("dev_conf", StandinDevices.awaitCommand(f.getID(), "dev_conf", 2000).getString("a"));
        StartTest.waitFor(() -> text(a, R.id.DeviceInfo_WiFiModule_tv).equals("1.0.0")
                && a.findViewById(R.id.deviceInfoWifi_iv).getVisibility() == android.view.View.VISIBLE);
        assertEquals(StandinDevices.state(f.getID()).getJSONObject("conf").getString("ip"), text(a, R.id.DeviceInfo_IPAddress_tv));
    }

    @Test
    public void wifiListShowsTheNetworksTheDeviceSees() throws Exception {
        SettingWaterActivity a = open();
        a.findViewById(R.id.setWifi_rlt).performClick();
        PetRig.idle();
        StandinDevices.awaitCommand(f.getID(), "wifi_scan", 2000);
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.changeWifi_listView);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }
}
