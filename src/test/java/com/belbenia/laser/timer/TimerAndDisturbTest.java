package com.belbenia.laser.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.belbenia.laser.DisturbActivity;
import com.belbenia.laser.LaserTestBase;
import com.belbenia.laser.main.MainProActivity;
import com.belbenia.setting.SettingActivity;
import com.module.sweeper.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Timers (21002 read, 21001 write with active:true entries) and do-not-disturb (the active:false entry). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class TimerAndDisturbTest extends LaserTestBase {

    private SettingActivity functions() {
        MainProActivity main = open("sweeper/MainProActivity", MainProActivity.class);
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(deviceId + "dp_report_dp_105") != null);
        main.findViewById(R.id.menu_ibt).performClick();
        SettingActivity s = next(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.modeSet_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    private JSONArray timers() {
        return laser.confs.get("timers").optJSONArray("value");
    }

    /** Puts timers with the given leading keys on the robot and opens its timer list once it shows them all. */
    private TimerV2Activity timerList(String... keys) throws Exception {
        for (String k : keys) {
            timers().put(new JSONObject("{" + k + ",\"endTime\":0,\"workNoisy\":\"auto\",\"waterPump\":1,\"cleanAreas\":[]}"));
        }
        functions().findViewById(R.id.timerClean_rlt).performClick();
        TimerV2Activity t = next(TimerV2Activity.class);
        RecyclerView list = t.findViewById(R.id.timer_recy);
        StartTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == keys.length);
        frame(t);
        return t;
    }

    @Test
    public void timerListShowsTheDeviceTimersAndDeletesOne() throws Exception {
        TimerV2Activity t = timerList("\"active\":true,\"unlock\":true,\"period\":[1,3],\"startTime\":30600");
        RecyclerView list = t.findViewById(R.id.timer_recy);
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), t.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> last("21001") != null && timers().length() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void switchingATimerOffAfterDeletingAnEarlierOneChangesThatTimer() throws Exception {
        TimerV2Activity t = timerList("\"active\":true,\"unlock\":true,\"period\":[1],\"startTime\":30600",
                "\"active\":true,\"unlock\":true,\"period\":[2],\"startTime\":36000");
        RecyclerView list = t.findViewById(R.id.timer_recy);
        View second = list.getChildAt(1);
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), t.getString(R.string.SH_Global_OK)).performClick();
        // the robot has the shorter list, and the screen has not yet taken the robot's reply
        for (int i = 0; i < 500 && timers().length() != 1; i++) Thread.sleep(10);
        second.findViewById(R.id.itemTimerSwich_sbt).performClick();
        StartTest.waitFor(() -> timers().length() == 1 && !timers().optJSONObject(0).optBoolean("unlock", true));
        assertEquals(36000, timers().getJSONObject(0).getInt("startTime"));
    }

    @Test
    public void aTimerSentWithItsPeriodBeforeActiveCanBeSwitchedOff() throws Exception {
        TimerV2Activity t = timerList("\"period\":[1,3],\"active\":true,\"unlock\":true,\"startTime\":30600");
        RecyclerView list = t.findViewById(R.id.timer_recy);
        list.getChildAt(0).findViewById(R.id.itemTimerSwich_sbt).performClick();
        StartTest.waitFor(() -> timers().length() == 1 && !timers().optJSONObject(0).optBoolean("unlock", true));
        assertEquals(2, timers().getJSONObject(0).getJSONArray("period").length());
    }

    @Test
    public void deletingATimerLeavesTheSwitchedOffTimerAfterItAsItWas() throws Exception {
        TimerV2Activity t = timerList("\"active\":true,\"unlock\":true,\"period\":[1],\"startTime\":30600",
                "\"active\":true,\"unlock\":false,\"period\":[2],\"startTime\":36000");
        RecyclerView list = t.findViewById(R.id.timer_recy);
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), t.getString(R.string.SH_Global_OK)).performClick();
        frame(t);
        StartTest.waitFor(() -> timers().length() == 1);
        Thread.sleep(500);
        frame(t);
        assertEquals(1, timers().length());
        assertEquals(36000, timers().getJSONObject(0).getInt("startTime"));
        assertEquals(false, timers().getJSONObject(0).getBoolean("unlock"));
    }

    @Test
    public void doNotDisturbIsSavedAsTheInactiveEntryKeepingTimers() throws Exception {
        timers().put(new JSONObject("{\"active\":true,\"unlock\":true,\"period\":[1],\"startTime\":30600,\"endTime\":0,\"cleanAreas\":[]}"));
        timers().put(new JSONObject("{\"active\":false,\"unlock\":false,\"period\":[],\"startTime\":72000,\"endTime\":25200,\"cleanAreas\":[]}"));
        SettingActivity s = functions();
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(deviceId + "value") != null);
        s.findViewById(R.id.disturb_rlt).performClick();
        DisturbActivity d = next(DisturbActivity.class);
        assertEquals(View.GONE, d.findViewById(R.id.disturb_timer_llt).getVisibility());
        d.findViewById(R.id.disturb_sbtn).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.disturb_timer_llt).getVisibility());
        d.onBackPressed();
        // the robot keeps the inactive entry switched on, once it has applied what was sent
        JSONObject[] dnd = new JSONObject[1];
        StartTest.waitFor(() -> {
            for (int i = 0; i < timers().length(); i++) if (!timers().optJSONObject(i).optBoolean("active")) dnd[0] = timers().optJSONObject(i);
            return last("21001") != null && timers().length() == 2 && dnd[0] != null && dnd[0].optBoolean("unlock");
        });
        assertEquals(72000, dnd[0].getInt("startTime"));
    }
}
