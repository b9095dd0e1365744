package com.belbenia.laser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.belbenia.setting.SettingActivity;
import com.module.sweeper.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings -> function settings of the laser sweeper, each screen against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class FunctionSetFragmentTest extends LaserTestBase {

    /** Main screen -> menu button -> settings -> function settings row. */
    private SettingActivity functions() {
        com.belbenia.laser.main.MainProActivity main = open("sweeper/MainProActivity", com.belbenia.laser.main.MainProActivity.class);
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(deviceId + "dp_report_dp_105") != null);
        main.findViewById(R.id.menu_ibt).performClick();
        SettingActivity s = next(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.modeSet_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    @Test
    public void autoBoostSwitchSetsDp137() {
        SettingActivity s = functions();
        s.findViewById(R.id.landMode_sbtn).performClick();
        StartTest.waitFor(() -> dp(137) == 1);
    }

    @Test
    public void dustCollectionNowAndFrequency() {
        SettingActivity s = functions();
        s.findViewById(R.id.dust_rlt).performClick();
        DustCollectionSetActivity d = next(DustCollectionSetActivity.class);
        d.findViewById(R.id.dustcollNow).performClick();
        StartTest.waitFor(() -> last("135") != null && last("135").optInt("value") == 1);
        d.findViewById(R.id.dustcoll2count).performClick();
        StartTest.waitFor(() -> dp(136) == 2 && d.findViewById(R.id.dustcoll2count_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.dustcoll1count_img).getVisibility());
    }

    @Test
    public void voiceVolumeSetsDp114() {
        SettingActivity s = functions();
        s.findViewById(R.id.audio_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.high_tv).performClick();
        StartTest.waitFor(() -> dp(114) == 10);
    }

    @Test
    public void voicePackagesFromTheCloudAreInstalledOnTheRobot() throws Exception {
        JSONArray offered = ((JSONObject) store.handle("GET", "/v2/rv/device/audios", Map.of("token", store.token(uid)), new JSONObject())).getJSONArray("list");
        SettingActivity s = functions();
        s.findViewById(R.id.audio_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = s.findViewById(R.id.package_recy);
        StartTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == offered.length()
                && CMCache.getMemoryCache().get(deviceId + "curVoicePackage") != null);
        frame(s);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.orderpay_btn).performClick();
        String picked = offered.getJSONObject(1).getString("fileid");
        StartTest.waitFor(() -> last("21027") != null && picked.equals(laser.confs.get("voice").optString("id")));
        // the row shown on screen reads "In use" once the robot reports the download done and its current package
        StartTest.waitFor(() -> {
            frame(s);
            return s.getString(R.string.SH_Cleaner_VoicePrompts_Language_inUse).contentEquals(
                    ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.orderpay_btn)).getText());
        });
    }

    @Test
    public void partsShowUsedHoursAndResetTheFilter() throws Exception {
        laser.confs.get("consumables").put("filter", 600);
        SettingActivity s = functions();
        s.findViewById(R.id.parts_rlt).performClick();
        PartsLaserActivity parts = next(PartsLaserActivity.class);
        StartTest.waitFor(() -> "600".equals(CMCache.getMemoryCache().get(deviceId + "filter")));
        StartTest.waitFor(() -> ((TextView) parts.findViewById(R.id.filterTime_tv)).getText().toString().contains("10"));
        parts.findViewById(R.id.network_rlt).performClick();
        PartsRestLaserActivity rest = next(PartsRestLaserActivity.class);
        rest.findViewById(R.id.reset_btn).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), rest.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> last("21016") != null && laser.confs.get("consumables").optInt("filter", -1) == 0);
    }

    @Test
    public void heldDirectionIsSentAsRemoteControl() throws Exception {
        laser.dp.put("106", 80);
        SettingActivity s = functions();
        StartTest.waitFor(() -> "80".equals(CMCache.getMemoryCache().get(deviceId + "dp_report_dp_106")));
        s.findViewById(R.id.ctrl_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        frame(s);
        View pad = s.findViewById(R.id.controlMenu);
        long t = SystemClock.uptimeMillis();
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f - Math.min(pad.getWidth(), pad.getHeight()) * 0.4f;
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        StartTest.waitFor(() -> last("111") != null);
        JSONObject cmd = last("111");
        assertNotNull(cmd);
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y, 0));
    }
}
