package com.jallevan.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.StartTest;
import com.jallevan.setting.activity.DeviceUpdateActivity;
import com.jallevan.setting.activity.SetActivity;
import com.module.ipc.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.device.StandinDevices;

/** The camera settings screen: rename, device info and firmware upgrade, delete, and its offline rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class SetActivityTest extends IpcSettingsSupport {

    private JSONObject bindState(String id) {
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        q.put("deviceID", id);
        return (JSONObject) store.handle("GET", "/v2/user/device/isbind", q, new JSONObject());
    }

    @Test
    public void renameSendsTheAliasToTheCloudAndShowsIt() {
        String id = camera("IPC00001");
        SetActivity a = openSettings(id);
        click(a, R.id.device_ipc_set_name_rlt);
        StartTest.waitFor(() -> a.findViewById(R.id.ipc_set_deviceName_et) != null);
        ((android.widget.EditText) a.findViewById(R.id.ipc_set_deviceName_et)).setText("Nursery");
        click(a, R.id.set_deviceName_next_ibt);
        StartTest.waitFor(() -> a.findViewById(R.id.deviceName_tv) != null && "Nursery".equals(text(a, R.id.deviceName_tv)));
        assertEquals("Nursery", bindState(id).optJSONObject("device").optString("alias"));
    }

    @Test
    public void newerFirmwareIsOfferedAndTheUpgradeRunsOnTheCamera() throws Exception {
        store.putCatalog("fw/7", "[{\"version\":\"1.2.0\",\"url\":\"https://fw.example/ipc-1.2.0.bin\",\"chipIndex\":0}]");
        String id = camera("IPC00002");
        SetActivity a = openSettings(id);
        StartTest.waitFor(() -> a.findViewById(R.id.deviceInfoNew_iv).getVisibility() == View.VISIBLE);
        click(a, R.id.IPC_Settings_DeviceInfo_rlt);
        StartTest.waitFor(() -> a.findViewById(R.id.DeviceInfo_WiFiModule_tv) != null && "1.0.0".equals(text(a, R.id.DeviceInfo_WiFiModule_tv)));
        assertEquals("HomeNet", text(a, R.id.DeviceInfo_ssid_tv));
        // the upgrade row lights once the cloud has answered with the newer image
        StartTest.waitFor(() -> { a.findViewById(R.id.deviceUpdate_rlt).performClick(); return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null; });
        confirmDialog();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceUpdateActivity.class.getName(), next.getComponent().getClassName());
        DeviceUpdateActivity up = Robolectric.buildActivity(DeviceUpdateActivity.class, next).setup().get();
        StartTest.waitFor(() -> up.getString(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Success2).equals(text(up, R.id.fwProgre_warr_tv)));
        assertEquals("1.2.0", conf(id).optString("w_v"));
        assertEquals("https://fw.example/ipc-1.2.0.bin", StandinDevices.awaitCommand(id, "fw_up", 1000).optString("u"));
    }

    @Test
    public void deleteUnbindsTheCameraAndReturnsToTheMainScreen() {
        String id = camera("IPC00003");
        SetActivity a = openSettings(id);
        StartTest.waitFor(() -> a.getString(R.string.SmartHome_Home_IPC_Settings_Delete).equals(text(a, R.id.deleteDevice_tv)));
        click(a, R.id.delete_device_rlt);
        confirmDialog();
        StartTest.waitFor(() -> "unbind".equals(bindState(id).optString("bindResult")));
        StartTest.waitFor(() -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("MainActivity");
        });
    }

    @Test
    public void offlineCameraHidesInfoAndAdvancedAndSaysSo() {
        String id = camera("IPC00004");
        StandinDevices.setOnline(id, false);
        StartTest.waitFor(() -> "0".equals(mem(id + "online")));
        SetActivity a = openSettings(id);
        StartTest.waitFor(() -> a.findViewById(R.id.IPC_Settings_DeviceInfo_rlt).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.IPC_Settings_Advance_rlt).getVisibility());
        a.findViewById(R.id.IPC_Settings_DeviceInfo_rlt).performClick();
        assertEquals(a.getString(R.string.SH_OV300_DeviceOff), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedUserGetsNoAdvancedSettingsAndRemovesOnlyTheShare() {
        String id = "IPC00005";
        int devIdInt = store.registerDevice(id, PID);
        store.bindDevice(id, uid, homeId, 0);
        int owner = uid;
        String guest = "guest" + System.nanoTime() + "@test.example";
        int guestId = StartTest.savedLogin(guest);
        store.addHome(guestId, "Flat", "Hall");
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(owner));
        q.put("devIdInt", String.valueOf(devIdInt));
        q.put("memberName", guest);
        q.put("auth", "general");
        store.handle("POST", "/v2/user/device/share", q, new JSONObject());
        uid = guestId;
        connect(id);

        SetActivity a = openSettings(id);
        StartTest.waitFor(() -> a.getString(R.string.SH_General_DeleteSharing).equals(text(a, R.id.deleteDevice_tv)));
        assertEquals(View.GONE, a.findViewById(R.id.IPC_Settings_Advance_rlt).getVisibility());
        click(a, R.id.delete_device_rlt);
        confirmDialog();
        Map<String, String> mine = new HashMap<>();
        mine.put("token", store.token(guestId));
        StartTest.waitFor(() -> ((JSONObject) store.handle("GET", "/v2/user/device/list/shared", mine, new JSONObject())).optJSONArray("list").length() == 0);
        uid = owner;
        assertEquals("success", bindState(id).optString("bindResult"));
    }
}
