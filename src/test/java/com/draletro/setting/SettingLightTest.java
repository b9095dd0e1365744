package com.draletro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.custom.SwitchButton;
import com.draletro.LightFixture;
import com.draletro.activity.LightActivity;
import com.draletro.lightCtrl;
import com.jallevan.setting.activity.LightChangeEnterWifiActivity;
import com.module.device.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.device.StandinDevices;

/** The light's settings (menu of the light screen) against the stand-in bulb and cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class SettingLightTest {
    private LightFixture f;

    @Before
    public void loggedIn() {
        f = new LightFixture();
    }

    @After
    public void tidy() {
        LightFixture.tidy();
    }

    private Intent settingsOf(String id) {
        f.add(id, "2");
        Intent i = f.settingsIntent(id);
        assertEquals(SettingLightActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private SettingLightActivity settings(String id) {
        return f.start(SettingLightActivity.class, settingsOf(id));
    }

    @Test
    public void renameStoresTheNewNameOnTheServer() {
        SettingLightActivity s = settings("LS000001");
        s.findViewById(R.id.lightSetName_rlt).performClick();
        LightFixture.frame(s);
        ((EditText) s.findViewById(R.id.ipc_set_deviceName_et)).setText("Desk Lamp");
        s.findViewById(R.id.set_deviceName_next_ibt).performClick();
        StartTest.waitFor(() -> "Desk Lamp".equals(lightCtrl.INSTANCE.getAccountMger().getDeviceBeanFromHome("LS000001").getAlias()));
    }

    @Test
    public void disconnectSwitchSetsTheBulb() throws Exception {
        SettingLightActivity s = settings("LS000002");
        SwitchButton sw = s.findViewById(R.id.lightSetDiscon_sbtn);
        StandinDevices.idle(2000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        sw.performClick();
        int want = sw.isChecked() ? 1 : 0;
        StartTest.waitFor(() -> LightFixture.sent("LS000002", "host_conf").stream().anyMatch(c -> c.optInt("pton", -1) == want));
        StartTest.waitFor(() -> StandinDevices.state("LS000002").optJSONObject("host_conf").optInt("pton") == want);
    }

    @Test
    public void wifiChangeMovesTheBulbToTheChosenNetwork() throws Exception {
        ActivityController<SettingLightActivity> c = Robolectric.buildActivity(SettingLightActivity.class, settingsOf("LS000003")).setup();
        SettingLightActivity s = c.get();
        s.findViewById(R.id.lightSetWifi_rlt).performClick();
        StartTest.waitFor(() -> ((RecyclerView) s.findViewById(R.id.changeWifi_listView)).getAdapter().getItemCount() == 3);
        RecyclerView list = s.findViewById(R.id.changeWifi_listView);
        assertEquals("HomeNet", ((TextView) s.findViewById(R.id.wifi_CurrentNet_ssid_tv)).getText().toString());
        LightFixture.item(s, list, 1).performClick();
        Intent enterIntent = shadowOf(s).getNextStartedActivityForResult().intent;
        c.pause().stop();
        LightChangeEnterWifiActivity enter = f.start(LightChangeEnterWifiActivity.class, enterIntent);
        assertEquals("Upstairs", ((TextView) enter.findViewById(R.id.ChangeWiFi_SSID)).getText().toString());
        ((EditText) enter.findViewById(R.id.ChangeWiFi_Password_et)).setText("secret123");
        enter.findViewById(R.id.ChangeWiFi_enter_next_ibt).performClick();
        JSONObject cmd = StandinDevices.awaitCommand("LS000003", "dev_conf", 3000);
        assertNotNull(cmd);
        assertEquals("secret123", cmd.getJSONObject("nc").getString("p"));
        assertTrue(enter.isFinishing());
        shadowOf(s).receiveResult(enterIntent, Activity.RESULT_OK, LightFixture.parcelled(shadowOf(enter).getResultIntent()));
        c.restart().start().resume();
        StartTest.waitFor(() -> "Upstairs".equals(((TextView) s.findViewById(R.id.wifi_CurrentNet_ssid_tv)).getText().toString()));
        assertEquals("Upstairs", StandinDevices.state("LS000003").getJSONObject("conf").getString("s"));
    }

    @Test
    public void upgradeFromDeviceInfoFlashesTheOfferedFirmware() throws Exception {
        f.store.putCatalog("fw/2", "[{\"chipIndex\":1,\"version\":\"2.0.0\",\"url\":\"http://fw.example/mcu.bin\"}]");
        ActivityController<SettingLightActivity> c = Robolectric.buildActivity(SettingLightActivity.class, settingsOf("LS000004")).setup();
        SettingLightActivity s = c.get();
        StartTest.waitFor(() -> s.findViewById(R.id.deviceInfoNew_iv).getVisibility() == android.view.View.VISIBLE);
        s.findViewById(R.id.lightSetDeviceInfo_rlt).performClick();
        LightFixture.frame(s);
        StartTest.waitFor(() -> {
            s.findViewById(R.id.deviceUpdate_rlt).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        JSONObject up = StandinDevices.awaitCommand("LS000004", "fw_up", 3000);
        assertEquals("http://fw.example/mcu.bin", up.getString("u"));
        LightUpdateActivity u = f.next(s, LightUpdateActivity.class);
        c.pause().stop();
        StartTest.waitFor(() -> u.getString(R.string.SH_Led_Set_UpgradeFinish1).equals(((TextView) u.findViewById(R.id.fwProgre_warr_tv)).getText().toString()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the finish text shows 2 s, then the screen closes
        assertTrue(u.isFinishing());
        c.restart().start().resume();
        LightFixture.frame(s);
        assertEquals("2.0.0", ((TextView) s.findViewById(R.id.DeviceInfo_MCUModule_tv)).getText().toString());
        s.findViewById(R.id.set_deviceInfo_back_llt).performClick();
        LightFixture.pause(1000); // the settings page asks the cloud for firmware again
        LightFixture.frame(s);
        assertEquals(android.view.View.GONE, s.findViewById(R.id.deviceInfoNew_iv).getVisibility());
    }

    @Test
    public void deviceInfoKeepsTheMainBoardVersionWhenTheBulbReports() throws Exception {
        StandinDevices.device(f.add("LS000006", "2"), "2").conf.put("m_v", "1.2.0");
        LightActivity light = f.start(LightActivity.class, f.open("LS000006"));
        light.findViewById(R.id.lightMenu_ibt).performClick();
        SettingLightActivity s = f.next(light, SettingLightActivity.class);
        s.findViewById(R.id.lightSetDeviceInfo_rlt).performClick();
        LightFixture.frame(s);
        light.findViewById(R.id.lightStatus_sbtn).performClick();
        StartTest.waitFor(() -> LightFixture.bulb("LS000006").optInt("mo") == 0xe0);
        LightFixture.pause(1000);
        LightFixture.frame(s);
        assertEquals("1.2.0", ((TextView) s.findViewById(R.id.DeviceInfo_MCUModule_tv)).getText().toString());
    }

    @Test
    public void deleteUnbindsTheDeviceAndReturnsHome() throws Exception {
        SettingLightActivity s = settings("LS000005");
        s.findViewById(R.id.delete_device_rlt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> {
            Intent i = shadowOf(s).peekNextStartedActivity();
            return i != null && "com.main.MainActivity".equals(i.getComponent().getClassName());
        });
        JSONObject r = (JSONObject) f.store.handle("GET", "/v2/user/device/isbind",
                java.util.Map.of("token", CMCache.getCache().getAmToken(), "deviceID", "LS000005"), new JSONObject());
        assertEquals("unbind", r.getString("bindResult"));
    }
}
