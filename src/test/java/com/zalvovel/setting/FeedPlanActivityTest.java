package com.zalvovel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.StartTest;
import com.module.feed.R;
import com.zalvovel.FeedTestBase;
import com.zalvovel.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.device.StandinDevices;

/** The weekly feeding plan (main screen, plan button): days and feeding times, saved to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class FeedPlanActivityTest extends FeedTestBase {

    private FeedPlanActivity plan() {
        MainActivity main = open("feed/MainActivity", MainActivity.class);
        main.findViewById(R.id.creatPlan_btn).performClick();
        return Robolectric.buildActivity(FeedPlanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void addTime(FeedPlanActivity a, int hour, int minute, int count) {
        a.findViewById(R.id.addFeed_btn).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> pickers = all(root, NumberPicker.class);
        pickers.get(0).setValue(hour);
        pickers.get(1).setValue(minute);
        pickers.get(2).setValue(count);
        List<Button> buttons = all(root, Button.class);
        buttons.get(buttons.size() - 1).performClick();
    }

    @Test
    public void weeklyPlanIsSavedWithItsDaysAndTimes() throws Exception {
        FeedPlanActivity a = plan();
        a.findViewById(R.id.checkbox_mon).performClick();
        a.findViewById(R.id.checkbox_wed).performClick();
        addTime(a, 7, 30, 2);
        addTime(a, 18, 0, 1);
        addTime(a, 7, 30, 1);
        assertEquals("2", ((TextView) a.findViewById(R.id.TimerCount_tv)).getText().toString());
        assertEquals("4", ((TextView) a.findViewById(R.id.timerTotal_tv)).getText().toString());
        frame(a);
        assertNotNull(withText(a.getWindow().getDecorView(), "Portions: 3 (3 g)"));
        a.findViewById(R.id.save_tv).performClick();
        StartTest.waitFor(() -> StandinDevices.state(deviceId).optJSONObject("plan").optJSONArray("p").length() == 2);
        JSONArray p = StandinDevices.state(deviceId).getJSONObject("plan").getJSONArray("p");
        JSONObject first = p.getJSONObject(0);
        assertEquals(730, first.getInt("t"));
        assertEquals(3, first.getInt("val"));
        assertEquals(0x0a, first.getInt("w"));
        assertEquals(1800, p.getJSONObject(1).getInt("t"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void timesWithoutDaysAreNotSaved() throws Exception {
        FeedPlanActivity a = plan();
        addTime(a, 9, 0, 1);
        a.findViewById(R.id.save_tv).performClick();
        assertEquals(a.getString(R.string.andy_sel_day), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        Thread.sleep(300);
        assertEquals(0, StandinDevices.state(deviceId).getJSONObject("plan").getJSONArray("p").length());
    }

    /** The commands of one action that the feeder has received, oldest first. */
    private List<JSONObject> sent(String action) {
        return StandinDevices.commands(deviceId).stream().filter(o -> action.equals(o.optString("a"))).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void aDayPickedBeforeThePlanIsFetchedAgainIsSaved() throws Exception {
        FeedPlanActivity first = plan();
        first.findViewById(R.id.checkbox_mon).performClick();
        addTime(first, 8, 0, 1);
        first.findViewById(R.id.save_tv).performClick();
        StartTest.waitFor(() -> sent("set_plan").size() == 1);
        MainActivity main = open("feed/MainActivity", MainActivity.class);
        main.findViewById(R.id.creatPlan_btn).performClick();
        ActivityController<FeedPlanActivity> c = Robolectric.buildActivity(FeedPlanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        FeedPlanActivity a = c.get();
        StartTest.waitFor(() -> ((CheckBox) a.findViewById(R.id.checkbox_mon)).isChecked());
        a.findViewById(R.id.checkbox_tue).performClick();
        int asked = sent("get_plan").size();
        c.pause().stop().restart().start().resume();
        StartTest.waitFor(() -> sent("get_plan").size() > asked);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        a.findViewById(R.id.save_tv).performClick();
        StartTest.waitFor(() -> sent("set_plan").size() == 2);
        List<JSONObject> saves = sent("set_plan");
        JSONObject saved = saves.get(saves.size() - 1);
        assertEquals(0x06, saved.getJSONArray("p").getJSONObject(0).getInt("w"));
    }
}
