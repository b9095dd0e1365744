package com.zalvovel.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.StartTest;
import com.module.feed.R;
import com.zalvovel.FeedTestBase;
import com.zalvovel.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Desiccant page (settings, desiccant row): days worked and left, and the reset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class PartsRestActivityTest extends FeedTestBase {

    @Test
    public void resetStartsTheDesiccantAgain() {
        MainActivity main = open("feed/MainActivity", MainActivity.class);
        main.findViewById(R.id.menu_ibtn).performClick();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartTest.waitFor(() -> s.findViewById(R.id.drier_rlt).hasOnClickListeners());
        s.findViewById(R.id.drier_rlt).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        PartsRestActivity a = Robolectric.buildActivity(PartsRestActivity.class, next).setup().get();
        String days = a.getString(R.string.SH_WaterDispenser_Accessory_Fliter_Record_3);
        assertEquals(String.format(days, 10), ((TextView) a.findViewById(R.id.worked_tv)).getText().toString());
        assertEquals(String.format(days, "20"), ((TextView) a.findViewById(R.id.sugied_tv)).getText().toString());
        a.findViewById(R.id.reset_btn).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> String.format(days, 0).contentEquals(((TextView) a.findViewById(R.id.worked_tv)).getText()));
        assertEquals(String.format(days, "30"), ((TextView) a.findViewById(R.id.sugied_tv)).getText().toString());
    }
}
