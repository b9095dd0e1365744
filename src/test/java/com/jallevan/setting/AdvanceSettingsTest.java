package com.jallevan.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvelor.activity.AISettingActivity;
import com.alvelor.activity.DetectionRegionalActivity;
import com.alvelor.activity.AiGuardPositionActivity;
import com.alvelor.activity.RegionalSetActivity;
import com.app.StartTest;
import com.jallevan.setting.activity.IPCChangeEnterWifiActivity;
import com.jallevan.setting.activity.IPCChangeWiFiSecurityActivity;
import com.jallevan.setting.activity.SetActivity;
import com.module.ipc.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.device.CameraDevice;
import standin.device.StandinDevice;
import standin.device.StandinDevices;

/** The camera's advanced settings (SetActivity -> settings -> advanced), each against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class AdvanceSettingsTest extends IpcSettingsSupport {

    private SetActivity advanced(String id) {
        SetActivity a = openSettings(id);
        click(a, R.id.IPC_Settings_Advance_rlt);
        StartTest.waitFor(() -> a.findViewById(R.id.ALVELOR_Advance_ye_rlt) != null);
        return a;
    }

    @Test
    public void nightVisionOffIsSentAndShown() {
        String id = camera("IPC00011");
        SetActivity a = advanced(id);
        click(a, R.id.ALVELOR_Advance_ye_rlt);
        tapInDialog(a.getString(R.string.SH_IPCSet_NightVision_Off));
        StartTest.waitFor(() -> conf(id).optInt("ir_en") == 2);
        StartTest.waitFor(() -> "2".equals(mem(id + "ir_en")));
        assertEquals(a.getString(R.string.SH_IPCSet_NightVision_Off), text(a, R.id.ALVELOR_Advance_IrEn_tv));
    }

    @Test
    public void flipSwitchTurnsTheImageOverOnTheCamera() {
        String id = camera("IPC00012");
        SetActivity a = advanced(id);
        click(a, R.id.IPC_Advance_VideoFlip_sbtn);
        StartTest.waitFor(() -> conf(id).optInt("v_m_s") == 1 && conf(id).optInt("v_f_s") == 1);
        StartTest.waitFor(() -> "1".equals(mem(id + "v_f_s")));
        assertTrue(((android.widget.CompoundButton) a.findViewById(R.id.IPC_Advance_VideoFlip_sbtn)).isChecked());
    }

    @Test
    public void motionTrackingSwitchTurnsTrackingOn() {
        String id = camera("IPC00013");
        SetActivity a = advanced(id);
        click(a, R.id.IPC_Advance_mov_rlt);
        click(a, R.id.IPC_Advance_Mov_sbtn);
        StartTest.waitFor(() -> conf(id).optInt("md_t") == 1);
        StartTest.waitFor(() -> "1".equals(mem(id + "md_t")));
        assertTrue(((android.widget.CompoundButton) a.findViewById(R.id.IPC_Advance_Mov_sbtn)).isChecked());
    }

    @Test
    public void cryDetectionOnWithAScheduleIsKeptByTheCamera() {
        String id = camera("IPC00014");
        SetActivity a = advanced(id);
        click(a, R.id.IPC_Advance_ku_rlt);
        click(a, R.id.IPC_Advance_MotionDetectionv_sbtn);
        StartTest.waitFor(() -> conf(id).optJSONObject("cry_det").optInt("s") == 1);
        StartTest.waitFor(() -> a.findViewById(R.id.IPC_Advance_time_rlt).getVisibility() == View.VISIBLE);
        click(a, R.id.IPC_Advance_time_sbtn);
        StartTest.waitFor(() -> conf(id).optJSONObject("cry_det").optInt("tm_s") == 1);
        // the camera holds the schedule before its reply shows the schedule's row
        StartTest.waitFor(() -> a.findViewById(R.id.IPC_Advance_timeset_rlt).getVisibility() == View.VISIBLE);
        // the schedule shown is the one sent: start hour, start minute, end hour, end minute, one byte each from the lowest
        String[] from = text(a, R.id.IPC_Advance_timesetBegin_tv).split(":"), to = text(a, R.id.IPC_Advance_timesetEnd_tv).split(":");
        int packed = Integer.parseInt(from[0]) | Integer.parseInt(from[1]) << 8 | Integer.parseInt(to[0]) << 16 | Integer.parseInt(to[1]) << 24;
        assertEquals(packed, conf(id).optJSONObject("cry_det").optInt("tm_r"));
    }

    @Test
    public void formattingTheSdCardEmptiesItAndSaysDone() {
        String id = camera("IPC00015");
        SetActivity a = advanced(id);
        click(a, R.id.IPC_Advance_SDSettings_rlt);
        StartTest.waitFor(() -> a.findViewById(R.id.ipc_set_SDSettings_FormatHaveSD_llt).getVisibility() == View.VISIBLE);
        String total = text(a, R.id.set_ipc_SDSettings_TotalGB_tv);
        assertTrue(!total.equals(text(a, R.id.SDSettings_AvailableGB_tv)));
        click(a, R.id.ipc_set_SDSettings_Format_rlt);
        confirmDialog();
        StartTest.waitFor(() -> a.getString(R.string.SH_SDcardFormat_Done).equals(ShadowToast.getTextOfLatestToast()));
        StartTest.waitFor(() -> total.equals(text(a, R.id.SDSettings_AvailableGB_tv)));
        assertTrue(StandinDevices.device(id, CameraDevice.class).recordings.isEmpty());
    }

    /** Picks a network from the camera's scan, types its password in the next screen and hands the result back. */
    private void changeWifi(SetActivity a, String ssid, String password) {
        click(a, R.id.IPC_Advance_ChangeWiFi_rlt);
        StartTest.waitFor(() -> row(a, ssid) != null);
        row(a, ssid).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(IPCChangeEnterWifiActivity.class.getName(), next.getComponent().getClassName());
        settings.pause().stop();
        Activity enter = Robolectric.buildActivity(IPCChangeEnterWifiActivity.class, next).setup().get();
        assertEquals(ssid, text(enter, R.id.ChangeWiFi_SSID));
        ((EditText) enter.findViewById(R.id.ChangeWiFi_Password_et)).setText(password);
        click(enter, R.id.ChangeWiFi_enter_next_ibt);
        assertTrue(enter.isFinishing());
        settings.restart();
        shadowOf(a).receiveResult(next, shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
        settings.resume();
    }

    private static View row(Activity a, String ssid) {
        RecyclerView rv = a.findViewById(R.id.changeWifi_listView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            if (ssid.contentEquals(((android.widget.TextView) c.findViewById(R.id.wifi_ssid_tv)).getText())) return c;
        }
        return null;
    }

    @Test
    public void wifiChangeMovesTheCameraToTheChosenNetwork() {
        StandinDevices.NETWORKS.set(1, StandinDevice.obj("s", "Upstairs", "r", 55, "e", 3, "p", "stairs123"));
        String id = camera("IPC00016");
        SetActivity a = advanced(id);
        changeWifi(a, "Upstairs", "stairs123");
        StartTest.waitFor(() -> a.getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_Success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Upstairs", text(a, R.id.wifi_CurrentNet_ssid_tv));
        assertEquals("Upstairs", conf(id).optString("s"));
        assertEquals("stairs123", command(id, "wifi_config").optString("p"));
    }

    @Test
    public void wrongWifiPasswordKeepsTheCameraOnItsNetworkAndSaysSo() {
        StandinDevices.NETWORKS.set(1, StandinDevice.obj("s", "Upstairs", "r", 55, "e", 3, "p", "stairs123"));
        String id = camera("IPC00017");
        SetActivity a = advanced(id);
        changeWifi(a, "Upstairs", "wrong");
        StartTest.waitFor(() -> a.getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_Fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("HomeNet", conf(id).optString("s"));
    }

    @Test
    public void otherNetworkIsTypedWithItsSecurityAndJoined() {
        StandinDevices.NETWORKS.set(1, StandinDevice.obj("s", "Upstairs", "r", 55, "e", 3, "p", "stairs123"));
        String id = camera("IPC0001A");
        SetActivity a = advanced(id);
        click(a, R.id.IPC_Advance_ChangeWiFi_rlt);
        click(a, R.id.changeWifi_others);
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        settings.pause().stop();
        Activity enter = Robolectric.buildActivity(IPCChangeEnterWifiActivity.class, next).setup().get();
        assertEquals(View.GONE, enter.findViewById(R.id.ChangeWiFi_Password_other_llt).getVisibility());
        click(enter, R.id.ChangeWiFi_Security_rlt);
        Intent pick = shadowOf(enter).getNextStartedActivityForResult().intent;
        Activity security = Robolectric.buildActivity(IPCChangeWiFiSecurityActivity.class, pick).setup().get();
        click(security, R.id.ChangeWiFi_WPA2_rlt);
        shadowOf(enter).receiveResult(pick, shadowOf(security).getResultCode(), shadowOf(security).getResultIntent());
        assertEquals(enter.getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_WPA2), text(enter, R.id.ChangeWiFi_Security_tv));
        assertEquals(View.VISIBLE, enter.findViewById(R.id.ChangeWiFi_Password_other_llt).getVisibility());
        ((EditText) enter.findViewById(R.id.ChangeWiFi_NetName_other_et)).setText("Upstairs");
        ((EditText) enter.findViewById(R.id.ChangeWiFi_Password_other_et)).setText("stairs123");
        click(enter, R.id.ChangeWiFi_enter_next_ibt);
        settings.restart();
        shadowOf(a).receiveResult(next, shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
        settings.resume();
        StartTest.waitFor(() -> a.getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_Success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Upstairs", conf(id).optString("s"));
    }

    @Test
    public void guardPositionIsSavedAndItsReturnTimeSet() {
        String id = camera("IPC00018");
        SetActivity a = advanced(id);
        StartTest.waitFor(() -> a.findViewById(R.id.IPC_Advance_GuardPosition_rlt).getVisibility() == View.VISIBLE);
        click(a, R.id.IPC_Advance_GuardPosition_rlt);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AiGuardPositionActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AiGuardPositionActivity> gc = Robolectric.buildActivity(AiGuardPositionActivity.class, next).setup();
        Activity g = gc.get();
        assertTrue(text(g, R.id.guard_deviceName_tv).startsWith("10"));
        // the set button works once the live picture runs; it turns the screen to landscape, where save shows
        StartTest.waitFor(() -> g.findViewById(R.id.guard_ai_set_btn).isEnabled());
        click(g, R.id.guard_ai_set_btn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, g.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        gc.configurationChange();
        click(g, R.id.guard_save);
        StartTest.waitFor(() -> g.getString(R.string.SH_General_OperationCompleted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, command(id, "home_position").optInt("opt"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, g.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        gc.configurationChange();

        click(g, R.id.reset_time_ipc_rlt);
        StartTest.waitFor(() -> resetRow(g, "5") != null);
        resetRow(g, "5").performClick();
        StartTest.waitFor(() -> conf(id).optJSONObject("ptz").optInt("hp_tm") == 300);
        StartTest.waitFor(() -> text(g, R.id.guard_deviceName_tv).startsWith("5"));
    }

    private static View resetRow(Activity a, String minutes) {
        RecyclerView rv = a.findViewById(R.id.reset_time_recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            String t = ((android.widget.TextView) c.findViewById(R.id.item_reset_time_text)).getText().toString();
            if (t.startsWith(minutes) && !Character.isDigit(t.charAt(minutes.length()))) return c;
        }
        return null;
    }

    @Test
    public void humanDetectionIsSwitchedOnInTheAiSettings() {
        String id = camera("IPC00019");
        SetActivity a = advanced(id);
        click(a, R.id.IPC_Advance_MotionDetection_rlt);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AISettingActivity.class.getName(), next.getComponent().getClassName());
        Activity ai = Robolectric.buildActivity(AISettingActivity.class, next).setup().get();
        click(ai, R.id.IPC_AI_Human_detection_sbtn);
        StartTest.waitFor(() -> conf(id).optJSONObject("pd_det").optInt("s") == 1);
        StartTest.waitFor(() -> "1".equals(mem(id + "pd_dets")));
        assertTrue(((android.widget.CompoundButton) ai.findViewById(R.id.IPC_AI_Human_detection_sbtn)).isChecked());
    }

    /** Taps the view at (x, y) of its own, through the screen's window as a finger does. */
    private static void tap(Activity a, View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    @Test
    public void detectionZoneIsDrawnAndSavedOnTheCamera() throws Exception {
        String id = camera("IPC00020");
        SetActivity a = advanced(id);
        click(a, R.id.IPC_Advance_MotionDetection_rlt);
        Activity ai = Robolectric.buildActivity(AISettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ai.findViewById(R.id.IPC_AI_detection_Regional_rlt).performClick(); // shown for products mapped to PT300Q
        Activity zone = Robolectric.buildActivity(DetectionRegionalActivity.class, shadowOf(ai).getNextStartedActivity()).setup().get();
        int width = zone.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width * 720 / 1280, zone.findViewById(R.id.customSurfaceView).getLayoutParams().height);
        click(zone, R.id.IPC_AI_Human_set);
        Activity region = Robolectric.buildActivity(RegionalSetActivity.class, shadowOf(zone).getNextStartedActivity()).setup().get();
        click(region, R.id.guide_cancel_iv);
        View draw = region.findViewById(R.id.regional_draw);
        int[][] corners = {{40, 40}, {280, 40}, {280, 140}, {40, 140}};
        for (int[] c : corners) tap(region, draw, c[0], c[1]);
        click(region, R.id.regional_cancel_iv);
        click(region, R.id.regional_confirm_iv); // nothing left to save
        for (int i = 0; i < 2; i++) tap(region, draw, corners[i][0], corners[i][1]);
        click(region, R.id.regional_confirm_iv); // two points enclose nothing
        assertEquals(region.getString(R.string.SH_IPCSet_DetectionZone_SetZone_Notification_1), ShadowToast.getTextOfLatestToast());
        assertFalse(region.isFinishing());
        for (int i = 2; i < 4; i++) tap(region, draw, corners[i][0], corners[i][1]);
        click(region, R.id.regional_confirm_iv);
        assertTrue(region.isFinishing());
        // each corner as whole percents of the picture: x in the high byte, y in the low one
        View video = region.findViewById(R.id.customSurfaceView);
        JSONArray expected = new JSONArray();
        for (int[] c : corners) expected.put(new JSONObject().put("p", ((int) (c[0] / (float) video.getWidth() * 100f) << 8) + (int) (c[1] / (float) video.getHeight() * 100f)));
        StartTest.waitFor(() -> conf(id).optJSONObject("ai_conf").optJSONArray("reg").length() == 4);
        assertEquals(expected.toString(), conf(id).optJSONObject("ai_conf").optJSONArray("reg").toString());
        assertEquals(1, StandinDevices.commands(id).stream().filter(c -> "ai_polygen".equals(c.optString("a"))).count());
    }
}
