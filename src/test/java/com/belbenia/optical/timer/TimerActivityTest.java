package com.belbenia.optical.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.belbenia.SweepTestBase;
import com.belbenia.optical.main.MainActivity;
import com.custom.SwitchButton;
import com.module.sweeper.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.device.StandinDevice;
import standin.device.StandinDevices;

/** Scheduled cleaning (main screen -> TimerActivity -> TimerAddActivity): timer_conf and timer_set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class TimerActivityTest extends SweepTestBase {

    private JSONArray timers() {
        return StandinDevices.state(deviceId).optJSONArray("timers");
    }

    private static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void addedTimerReachesTheRobotIsListedAndCanBeSwitchedOff() throws Exception {
        MainActivity main = open("sweeper/MainActivity", MainActivity.class);
        main.findViewById(R.id.timer_rlt).performClick();
        ActivityController<TimerActivity> list = Robolectric.buildActivity(TimerActivity.class, next()).setup();
        TimerActivity t = list.get();
        StartTest.waitFor(() -> StandinDevices.lastCommand(deviceId) != null
                && "timer_conf".equals(StandinDevices.lastCommand(deviceId).optString("a")));
        t.findViewById(R.id.timerAdd_ibn).performClick();
        TimerAddActivity add = launch(TimerAddActivity.class, next());
        add.findViewById(R.id.timerAddmenu_ibt).performClick();
        StartTest.waitFor(() -> timers().length() == 1);
        JSONObject timer = timers().getJSONObject(0);
        assertEquals(1, timer.getInt("e"));
        assertEquals(1, timer.getInt("on"));
        assertEquals(2, timer.getInt("mo"));
        StartTest.waitFor(add::isFinishing);
        list.pause().resume();
        RecyclerView recy = t.findViewById(R.id.timer_recy);
        StartTest.waitFor(() -> { frame(t); return recy.getChildCount() == 1; });
        assertEquals(t.getString(R.string.SH_Cleaner_Action_Clean),
                ((TextView) recy.getChildAt(0).findViewById(R.id.itemTimerModeTitle_tv)).getText().toString());
        SwitchButton sw = recy.getChildAt(0).findViewById(R.id.itemTimerSwich_sbt);
        sw.setChecked(false);
        StartTest.waitFor(() -> timers().optJSONObject(0).optInt("e", -1) == 0);
    }

    @Test
    public void timersDeletedInEditModeAreSentOnlyOnConfirm() throws Exception {
        device.timers.add(StandinDevice.obj("i", 0, "e", 1, "on", 1, "s", 800, "r", 62, "mo", 2));
        device.timers.add(StandinDevice.obj("i", 1, "e", 1, "on", 1, "s", 1000, "r", 62, "mo", 2));
        MainActivity main = open("sweeper/MainActivity", MainActivity.class);
        main.findViewById(R.id.timer_rlt).performClick();
        TimerActivity t = Robolectric.buildActivity(TimerActivity.class, next()).setup().get();
        RecyclerView recy = t.findViewById(R.id.timer_recy);
        StartTest.waitFor(() -> { frame(t); return recy.getChildCount() == 2; });
        t.findViewById(R.id.timerEdit_ibn).performClick();
        frame(t);
        recy.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        t.findViewById(R.id.lightTimerBack_ibn).performClick();
        StartTest.waitFor(() -> { frame(t); return recy.getChildCount() == 2; });
        assertEquals(2, timers().length());
        t.findViewById(R.id.timerEdit_ibn).performClick();
        frame(t);
        recy.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        t.findViewById(R.id.timerok_ibn).performClick();
        StartTest.waitFor(() -> timers().length() == 1);
        assertEquals(1, timers().getJSONObject(0).getInt("i"));
    }
}
