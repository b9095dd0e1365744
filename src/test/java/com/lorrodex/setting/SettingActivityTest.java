package com.lorrodex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alralix.MyDialog;
import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.utils.acMger;
import com.custom.SwitchButton;
import com.lorrodex.HubTestBase;
import com.lorrodex.main.MainActivity;
import com.lorrodex.setting.activity.ChangeEnterWifiActivity;
import com.lorrodex.setting.activity.DeviceUpdateActivity;
import com.lorrodex.setting.activity.SettingAPNActivity;
import com.lorrodex.setting.activity.SettingActivity;
import com.module.hub.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.device.StandinDevices;

/** The hub's settings (SettingActivity, opened from the main screen's menu) and their sub-screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class SettingActivityTest extends HubTestBase {

    private SettingActivity settings() {
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        m.findViewById(R.id.ov3_menu_ibt).performClick();
        SettingActivity s = next(m, SettingActivity.class);
        ShadowLooper.idleMainLooper();
        return s;
    }

    /** Opens a sub-screen from a row of the screen shown and waits for it. */
    private static void go(SettingActivity s, int row) {
        s.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        frame(s);
    }

    private JSONObject hostConf() {
        return state("host_conf");
    }

    @Test
    public void renamesTheHub() {
        SettingActivity s = settings();
        assertEquals("Hall hub", text(s, R.id.Ov3SetDeviceName_tv));
        go(s, R.id.Ov3SetName_rlt);
        ((EditText) s.findViewById(R.id.ov3_set_deviceName_et)).setText("Front hall hub");
        s.findViewById(R.id.set_ov3Name_next_ibt).performClick();
        StartTest.waitFor(() -> "Front hall hub".equals(acMger.getAcMger().getDeviceBeanFromHome(deviceId).getAlias()));
        StartTest.waitFor(() -> s.findViewById(R.id.ov3_set_deviceName_et) == null);
    }

    @Test
    public void showsTheNetworkAndUpgradesFirmware() throws Exception {
        store.putCatalog("fw/" + PRODUCT, new JSONArray().put(new JSONObject()
                .put("chipname", "wifi").put("version", "9.9.9").put("url", "https://127.0.0.1/fw.bin")).toString());
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        // The hub reports its power source with its state: upgrades need mains power.
        m.findViewById(R.id.ov3DeviceDisarm_iv).performClick();
        StartTest.waitFor(() -> "ac".equals(CMCache.getMemoryCache().get(deviceId + "host_statpower")));
        m.findViewById(R.id.ov3_menu_ibt).performClick();
        SettingActivity s = next(m, SettingActivity.class);
        StartTest.waitFor(() -> s.findViewById(R.id.deviceInfoNew_iv).getVisibility() == View.VISIBLE);
        go(s, R.id.Ov3DeviceInfo_rlt);
        assertEquals(CMCache.getCache().getUsername(), text(s, R.id.dDeviceInfo_Owner_tv));
        await(() -> s.findViewById(R.id.deviceInfoWifi_iv).getVisibility() == View.VISIBLE, () -> "wifi badge hidden");
        s.findViewById(R.id.DeviceInfo_WiFiModule_Rlt).performClick();
        choose(s.getString(R.string.SH_Global_OK));
        JSONObject up = command("fw_up");
        assertEquals("9.9.9", up.optString("v"));
        next(s, DeviceUpdateActivity.class);
        StartTest.waitFor(() -> "9.9.9".equals(StandinDevices.state(deviceId).optJSONObject("conf").optString("w_v")));
    }

    @Test
    public void testModeShowsTheTriggeredAccessory() throws Exception {
        device.part(1).put("n", "Hall door");
        SettingActivity s = settings();
        go(s, R.id.Ov3OthersSet_rlt);
        assertEquals(View.VISIBLE, s.findViewById(R.id.ov3_set_TestMode_dialog).getVisibility());
        StartTest.waitFor(() -> state("host_stat").optInt("test") == 1);
        device.trigger(1, 1);
        StartTest.waitFor(() -> "Hall door".equals(text(s, R.id.OV3TestMode_access_Name_tv)));
        s.findViewById(R.id.custom_dialog_cancel).performClick();
        StartTest.waitFor(() -> state("host_stat").optInt("test") == 0);
        assertEquals(View.GONE, s.findViewById(R.id.ov3_set_TestMode_dialog).getVisibility());
    }

    private boolean inCloudList() throws Exception {
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        JSONArray list = ((JSONObject) store.handle("GET", "/v2/user/device/list/all", q, new JSONObject())).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) if (deviceId.equals(list.getJSONObject(i).optString("ID"))) return true;
        return false;
    }

    @Test
    public void deletesTheHubFromTheAccount() throws Exception {
        assertTrue(inCloudList());
        SettingActivity s = settings();
        go(s, R.id.delete_device_rlt);
        assertEquals(s.getString(R.string.SH_OV300_Set_DeleteHub), text(s, R.id.deleteDevice_tv));
        choose(s.getString(R.string.SH_Global_OK));
        StartTest.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertFalse(inCloudList());
    }

    @Test
    public void generalSettingsReachTheHub() {
        SettingActivity s = settings();
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(deviceId + "host_confIS") != null);
        go(s, R.id.Ov3CurrencySet_rlt);
        SwitchButton push = s.findViewById(R.id.Ov3_Set_Gneral_ArmOrDisarmNotify_sbtn);
        push.performClick();
        StartTest.waitFor(() -> acMger.getAcMger().getDeviceBeanFromHome(deviceId).getHmodePushEn() == 1);
        ((SwitchButton) s.findViewById(R.id.Ov3_Set_Gneral_Interfer_sbtn)).performClick();
        StartTest.waitFor(() -> hostConf().optInt("if") == 1);
        ((SwitchButton) s.findViewById(R.id.Ov3_Set_gprs_sbtn)).performClick();
        StartTest.waitFor(() -> hostConf().optInt("ge") == 1);
        s.findViewById(R.id.Ov3_Set_Gneral_Volume_rlt).performClick();
        choose(s.getString(R.string.SH_OV300_Set_Gneral_VolumeMute));
        StartTest.waitFor(() -> hostConf().optJSONObject("IS").optInt("v") == 0);
        assertTrue(StandinDevices.commands(deviceId).stream().noneMatch(c -> c.has("IS") && c.optJSONObject("IS").optInt("tm") == 0));
        assertEquals(s.getString(R.string.SH_OV300_Set_Gneral_VolumeMute), text(s, R.id.Ov3_Set_Gneral_Volume_tv));
        go(s, R.id.Ov3WirelessSiren_rlt);
        ((SwitchButton) s.findViewById(R.id.Ov3_Set_WirelessSiren_beep_sbtn)).performClick();
        boolean on = ((SwitchButton) s.findViewById(R.id.Ov3_Set_WirelessSiren_beep_sbtn)).isChecked();
        StartTest.waitFor(() -> hostConf().optJSONObject("WS").optInt("t") == (on ? 1 : 0));
    }

    @Test
    public void delayAndTimersReachTheHub() {
        SettingActivity s = settings();
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(deviceId + "host_conftimer") != null);
        go(s, R.id.Ov3DelaySet_rlt);
        await(() -> "30 S".equals(text(s, R.id.SH_OV300_Set_DelayExitTime_tv)),
                () -> "'" + text(s, R.id.SH_OV300_Set_DelayExitTime_tv) + "' cache " + CMCache.getMemoryCache().get(deviceId + "host_confdelay"));
        SwitchButton exitTone = s.findViewById(R.id.Ov3_Set_DelayExit_sbtn);
        StartTest.waitFor(exitTone::isChecked);
        exitTone.performClick();
        StartTest.waitFor(() -> hostConf().optJSONObject("delay").optInt("ot") == 0);
        assertEquals(30, hostConf().optJSONObject("delay").optInt("i"));
        s.onBackPressed();
        ShadowLooper.idleMainLooper();
        go(s, R.id.Ov3TimerDisarmArm_rlt);
        RecyclerView timers = s.findViewById(R.id.ov3_Set_Timer_recy);
        StartTest.waitFor(() -> {
            frame(timers);
            return timers.getChildCount() == 2;
        });
        assertEquals("22:00", ((TextView) timers.getChildAt(0).findViewById(R.id.OV3_Set_Timer_homeArm_time)).getText().toString());
        ((SwitchButton) timers.getChildAt(0).findViewById(R.id.set_Timer_sbtn)).performClick();
        s.onBackPressed();
        StartTest.waitFor(() -> hostConf().optJSONArray("timer").optJSONObject(0).optInt("en") == 1);
        assertEquals(2200, hostConf().optJSONArray("timer").optJSONObject(0).optInt("tm"));
    }

    @Test
    public void anotherHubsDelaysDoNotReachThisHub() throws Exception {
        String other = otherHub();
        SettingActivity s = settings();
        go(s, R.id.Ov3DelaySet_rlt);
        SwitchButton exitTone = s.findViewById(R.id.Ov3_Set_DelayExit_sbtn);
        StartTest.waitFor(() -> "30 S".equals(text(s, R.id.SH_OV300_Set_DelayExitTime_tv)) && exitTone.isChecked());
        // The other hub reports a longer exit delay while this hub's delay screen is open.
        StandinDevices.fromCloud(other, PRODUCT, new JSONObject().put("a", "host_conf").put("delay", new JSONObject().put("o", 60)));
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(other + "host_confdelay").contains("60"));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        exitTone.performClick();
        StartTest.waitFor(() -> hostConf().optJSONObject("delay").optInt("ot") == 0);
        assertEquals(30, hostConf().optJSONObject("delay").optInt("o"));
    }

    @Test
    public void mcuUpgradeOnBatteryFinishesOnceTheNewVersionIsReported() throws Exception {
        store.putCatalog("fw/" + PRODUCT, new JSONArray().put(new JSONObject()
                .put("chipname", "mcu").put("version", "9.9.9").put("url", "https://127.0.0.1/mcu.bin")).toString());
        device.confs.get("host_stat").put("power", "batt");
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        m.findViewById(R.id.ov3DeviceDisarm_iv).performClick();
        StartTest.waitFor(() -> "batt".equals(CMCache.getMemoryCache().get(deviceId + "host_statpower")));
        m.findViewById(R.id.ov3_menu_ibt).performClick();
        SettingActivity s = next(m, SettingActivity.class);
        StartTest.waitFor(() -> s.findViewById(R.id.deviceInfoNew_iv).getVisibility() == View.VISIBLE);
        go(s, R.id.Ov3DeviceInfo_rlt);
        await(() -> s.findViewById(R.id.deviceInfoMcu_iv).getVisibility() == View.VISIBLE, () -> "mcu badge hidden");
        s.findViewById(R.id.DeviceInfo_MCUModule_rlt).performClick();
        choose(s.getString(R.string.SH_Global_OK));
        // The user connects the adapter; the hub reports mains power, then the upgrade is confirmed.
        device.confs.get("host_stat").put("power", "ac");
        StandinDevices.fromCloud(deviceId, PRODUCT, new JSONObject().put("a", "host_stat"));
        StartTest.waitFor(() -> "ac".equals(CMCache.getMemoryCache().get(deviceId + "host_statpower")));
        choose(s.getString(R.string.SH_General_Upgrade_AdapterDisconnectedTip2));
        assertEquals("mcu", command("fw_up").optString("c"));
        StartTest.waitFor(() -> !MyDialog.showUploading().getBoolTishi());
        assertEquals("9.9.9", StandinDevices.state(deviceId).optJSONObject("conf").optString("m_v"));
        assertNotEquals(s.getString(R.string.SH_Led_Set_UpgradeFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmNumbersAndApnReachTheHub() {
        SettingActivity s = settings();
        go(s, R.id.Ov3CurrencySet_rlt);
        go(s, R.id.Ov3_Set_phone_rlt);
        ((EditText) s.findViewById(R.id.phoneEdit2_et)).setText("+15550100");
        ((CheckBox) s.findViewById(R.id.phone2_cbox)).setChecked(true);
        s.findViewById(R.id.set_phone_ok_ibt).performClick();
        StartTest.waitFor(() -> "+15550100".equals(state("gsm_conf").optJSONArray("np").optJSONObject(1).optString("n")));
        assertEquals(1, state("gsm_conf").optJSONArray("np").optJSONObject(1).optInt("c"));
        ShadowLooper.idleMainLooper();
        s.findViewById(R.id.Ov3_Set_apn_rlt).performClick();
        SettingAPNActivity apn = next(s, SettingAPNActivity.class);
        ((EditText) apn.findViewById(R.id.Ov3SetApn_et)).setText("internet.example");
        apn.findViewById(R.id.Ov3SetApnSave_btn).performClick();
        StartTest.waitFor(apn::isFinishing);
        assertEquals("internet.example", state("gsm_conf").optJSONObject("ai").optString("apn"));
    }
    @Test
    public void movesTheHubToAnotherWifiNetwork() {
        SettingActivity s = settings();
        go(s, R.id.Ov3CurrencySet_rlt);
        go(s, R.id.Ov3_Set_NetConfg_rlt);
        RecyclerView nets = s.findViewById(R.id.changeWifi_listView);
        await(() -> {
            frame(nets);
            return nets.getChildCount() == 3;
        }, () -> "rows " + nets.getChildCount() + " items " + (nets.getAdapter() == null ? -1 : nets.getAdapter().getItemCount())
                + " shown " + nets.isShown() + " cmds " + StandinDevices.commands(deviceId).stream().map(c -> c.optString("a")).collect(java.util.stream.Collectors.toList()));
        // The current network's row shows its signal and, being secured, a lock.
        assertEquals("HomeNet", text(s, R.id.wifi_CurrentNet_ssid_tv));
        assertEquals(View.VISIBLE, s.findViewById(R.id.wifi_CurrentNet_lock_iv).getVisibility());
        for (int i = 0; i < nets.getChildCount(); i++) {
            if (all(nets.getChildAt(i), TextView.class).stream().anyMatch(t -> "Upstairs".contentEquals(t.getText())))
                nets.getChildAt(i).performClick();
        }
        ChangeEnterWifiActivity e = next(s, ChangeEnterWifiActivity.class);
        ((EditText) e.findViewById(R.id.ChangeWiFi_Password_et)).setText("upstairs-pass");
        e.findViewById(R.id.ChangeWiFi_enter_next_ibt).performClick();
        JSONObject conf = command("dev_conf", c -> c.has("nc"));
        assertEquals("upstairs-pass", conf.optJSONObject("nc").optString("p"));
        StartTest.waitFor(() -> "Upstairs".equals(StandinDevices.state(deviceId).optJSONObject("conf").optString("s")));
    }
}
