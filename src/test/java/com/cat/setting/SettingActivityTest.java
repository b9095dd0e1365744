package com.cat.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.analysis.DevicesBean;
import com.base.baseCtrl.BaseCtrl;
import com.base.jninative.CMCache;
import com.cat.PetRig;
import com.cat.main.MainActivity;
import com.custom.SwitchButton;
import com.module.cat.R;
import com.privoro.pets.PetsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.device.StandinDevices;

/** The litter box settings (main screen's menu): clean delay, do-not-disturb, pets, rename, info and firmware, Wi-Fi, delete. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class SettingActivityTest {
    private PetRig rig;
    private DevicesBean.ListBean box;
    private String id;

    @Before
    public void setUp() {
        rig = new PetRig();
        box = rig.device("CAT" + System.nanoTime(), "18", "Sandy");
        id = box.getID();
    }

    private SettingActivity open() {
        MainActivity main = PetRig.open("cat/MainActivity", PetRig.extras(box), MainActivity.class);
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(id + "dp_report_dp_11").length() > 0);
        main.findViewById(R.id.menu_ibtn).performClick();
        SettingActivity a = PetRig.next(main, SettingActivity.class);
        PetRig.idle();
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void autoCleanDelayIsSentAsMinutesAboveTheBase() throws Exception {
        SettingActivity a = open();
        assertEquals("3min", text(a, R.id.autoCleanTime_tv));
        a.findViewById(R.id.autoCleanTime_rlt).performClick();
        PetRig.dialog().findViewById(R.id.bottomSave).performClick();
        StartTest.waitFor(() -> PetRig.dp(id).optInt("11") == 65536 + 30);
        StartTest.waitFor(() -> text(a, R.id.autoCleanTime_tv).equals("30min"));
    }

    @Test
    public void doNotDisturbIsSentWhenTheScreenCloses() throws Exception {
        Intent intent = PetRig.route("cat/DisturbActivity", PetRig.extras(box), DisturbActivity.class);
        ActivityController<DisturbActivity> c = Robolectric.buildActivity(DisturbActivity.class, intent).setup();
        DisturbActivity a = c.get();
        assertEquals("20:00", text(a, R.id.beginTime_tv));
        ((SwitchButton) a.findViewById(R.id.disturb_sbtn)).setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.disturb_timer_llt).getVisibility());
        c.pause().stop();
        StartTest.waitFor(() -> PetRig.dp(id).optString("14").startsWith("01"));
        String v = PetRig.dp(id).getString("14");
        assertEquals("01" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "200000" + String.format("%04x", 12 * 60), v);
        StartTest.waitFor(() -> v.equals(CMCache.getMemoryCache().get(id + "dp_report_dp_14")));
        assertEquals("08:00", BaseCtrl.INSTANCE.getSleepEndTime(id));
    }

    @Test
    public void petsRowOpensThePetList() {
        SettingActivity a = open();
        a.findViewById(R.id.relationPets_rlt).performClick();
        assertEquals(PetsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameIsSavedOnTheServer() {
        SettingActivity a = open();
        a.findViewById(R.id.setName_rlt).performClick();
        PetRig.idle();
        EditText name = a.findViewById(R.id.set_deviceName_et);
        assertEquals("Sandy", name.getText().toString());
        name.setText("Tiger");
        a.findViewById(R.id.set_name_next_ibtn).performClick();
        StartTest.waitFor(() -> "Tiger".equals(box.getAlias()));
        JSONObject all = (JSONObject) rig.store.handle("GET", "/v2/user/device/list/all",
                Map.of("token", CMCache.getCache().getAmToken()), new JSONObject());
        assertTrue(all.toString().contains("\"alias\":\"Tiger\""));
    }

    @Test
    public void infoShowsVersionsAndUpdatesFirmware() throws Exception {
        rig.store.putCatalog("fw/18", "[{\"chipname\":\"wifi\",\"version\":\"1.0.1\",\"url\":\"http://127.0.0.1/w.bin\"}]");
        SettingActivity a = open();
        a.findViewById(R.id.deviceInfo_rlt).performClick();
        PetRig.idle();
        StartTest.waitFor(() -> text(a, R.id.DeviceInfo_WiFiModule_tv).equals("1.0.0")
                && a.findViewById(R.id.deviceInfoWifi_iv).getVisibility() == View.VISIBLE);
        assertEquals(StandinDevices.state(id).getJSONObject("conf").getString("ip"), text(a, R.id.DeviceInfo_IPAddress_tv));
        a.findViewById(R.id.DeviceInfo_WiFiModule_Rlt).performClick();
        PetRig.dialog().findViewById(R.id.custom_dialog_ok).performClick();
        PetRig.next(a, DeviceUpdateActivity.class);
        JSONObject fw = StandinDevices.awaitCommand(id, "fw_up", 2000);
        assertEquals("1.0.1", fw.getString("v"));
        StartTest.waitFor(() -> "1.0.1".equals(BaseCtrl.INSTANCE.getWifiVersion(id)));
    }

    @Test
    public void wifiListShowsTheNetworksTheDeviceSees() throws Exception {
        SettingActivity a = open();
        a.findViewById(R.id.setWifi_rlt).performClick();
        PetRig.idle();
        assertEquals("wifi_scan", StandinDevices.awaitCommand(id, "wifi_scan", 2000).getString("a"));
        RecyclerView list = a.findViewById(R.id.changeWifi_listView);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == StandinDevices.NETWORKS.size());
    }

    @Test
    public void deleteUnbindsTheDeviceAndGoesHome() {
        SettingActivity a = open();
        a.findViewById(R.id.delete_device_rlt).performClick();
        PetRig.dialog().findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("main.MainActivity"));
        JSONObject all = (JSONObject) rig.store.handle("GET", "/v2/user/device/list/all",
                Map.of("token", CMCache.getCache().getAmToken()), new JSONObject());
        assertFalse(all.toString().contains(id));
    }
}
