package com.draletro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.draletro.LightFixture;
import com.module.device.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.device.StandinDevice;
import standin.device.StandinDevices;

/** The light's timers: list, enable, delete (TimerSetActivity), add (TimerAddActivity) with repeat days (TimerWeekSetActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class LightTimerTest {
    private LightFixture f;

    @Before
    public void loggedIn() {
        f = new LightFixture();
    }

    @After
    public void tidy() {
        LightFixture.tidy();
    }

    /** The timer list, opened from the light's settings. */
    private TimerSetActivity timers(String id) {
        f.add(id, "2");
        SettingLightActivity s = f.start(SettingLightActivity.class, f.settingsIntent(id));
        s.findViewById(R.id.lightSetTimer_rlt).performClick();
        return f.next(s, TimerSetActivity.class);
    }

    private static JSONArray deviceTimers(String id) {
        return StandinDevices.state(id).optJSONArray("timers");
    }

    @Test
    public void listShowsTheBulbsTimerAndSwitchesAndDeletesIt() throws Exception {
        StandinDevice d = StandinDevices.device("LM000001", "2");
        d.timers.add(StandinDevice.obj("i", 0, "e", 1, "s", 730, "r", 62, "mo", 0xa0));
        TimerSetActivity t = timers("LM000001");
        RecyclerView list = t.findViewById(R.id.timer_recy);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = LightFixture.item(t, list, 0);
        assertEquals("07:30", ((TextView) row.findViewById(R.id.itemTimerValue_tv)).getText().toString());
        assertTrue(ColorUtils.calculateContrast(((TextView) row.findViewById(R.id.itemTimerValue_tv)).getCurrentTextColor(), Color.WHITE) >= 4.5);
        assertEquals(t.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekday), ((TextView) row.findViewById(R.id.itemTimerMode_tv)).getText().toString());
        row.findViewById(R.id.itemTimerSwich_sbt).performClick();
        StartTest.waitFor(() -> deviceTimers("LM000001").optJSONObject(0).optInt("e") == 0);
        LightFixture.pause(1600);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        row.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> deviceTimers("LM000001").length() == 0);
        StartTest.waitFor(() -> t.findViewById(R.id.lightTimerAdd_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deletingATimerLeavesTheNextOneAsItWas() throws Exception {
        StandinDevice d = StandinDevices.device("LM000003", "2");
        d.timers.add(StandinDevice.obj("i", 0, "e", 0, "s", 730, "r", 62, "mo", 0xa0));
        d.timers.add(StandinDevice.obj("i", 1, "e", 1, "s", 2100, "r", 62, "mo", 0xa0));
        TimerSetActivity t = timers("LM000003");
        RecyclerView list = t.findViewById(R.id.timer_recy);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        LightFixture.item(t, list, 0).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        LightFixture.item(t, list, 0);
        LightFixture.pause(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Only the 21:00 timer is left on the bulb, still enabled.
        assertEquals(1, deviceTimers("LM000003").length());
        JSONObject left = deviceTimers("LM000003").getJSONObject(0);
        assertEquals(1 + " " + 1 + " " + 2100, left.getInt("i") + " " + left.getInt("e") + " " + left.getInt("s"));
    }

    @Test
    public void addingATimerWithRepeatDaysStoresItOnTheBulb() throws Exception {
        TimerSetActivity t = timers("LM000002");
        StartTest.waitFor(() -> t.findViewById(R.id.lightTimerAdd_iv).getVisibility() == View.VISIBLE);
        t.findViewById(R.id.lightTimerAdd_iv).performClick();
        TimerAddActivity add = f.next(t, TimerAddActivity.class);
        add.findViewById(R.id.weekSet_rlt).performClick();
        Intent weekIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        TimerWeekSetActivity week = f.start(TimerWeekSetActivity.class, weekIntent);
        RecyclerView days = week.findViewById(R.id.timerWeek_recy);
        LightFixture.item(week, days, 0).performClick();
        LightFixture.item(week, days, 6).performClick();
        week.findViewById(R.id.lightTimerWeekBack_ibn).performClick();
        shadowOf(add).receiveResult(weekIntent, Activity.RESULT_OK, LightFixture.parcelled(shadowOf(week).getResultIntent()));
        add.findViewById(R.id.TimerAddmenu_ibt).performClick();
        JSONObject set = StandinDevices.awaitCommand("LM000002", "timer_set", 3000);
        assertNotNull(set);
        assertEquals(1, set.getInt("op"));
        StartTest.waitFor(() -> deviceTimers("LM000002").length() == 1);
        JSONObject stored = deviceTimers("LM000002").getJSONObject(0);
        assertEquals(0x41, stored.getInt("r"));
        assertEquals(0, stored.getInt("i"));
        StartTest.waitFor(add::isFinishing);
    }
}
