package com.belbenia.optical.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.StartTest;
import com.belbenia.SweepTestBase;
import com.module.sweeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.device.StandinDevices;

/** Parts (main screen -> PartsActivity -> PartsRestActivity): used time, worn alarm and reset (dp 10-12). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class PartsActivityTest extends SweepTestBase {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void wornFilterIsFlaggedAndResetToZero() throws Exception {
        device.dp.put("9", 9300);
        MainActivity main = open("sweeper/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> "9300".equals(com.belbenia.SweeperCtrl.INSTANCE.getFilterValue(deviceId)));
        main.findViewById(R.id.parts_rlt).performClick();
        PartsActivity parts = launch(PartsActivity.class, next());
        assertEquals(View.VISIBLE, parts.findViewById(R.id.parsAlarmIcon1_iv).getVisibility());
        assertEquals(View.GONE, parts.findViewById(R.id.parsAlarmIcon2_iv).getVisibility());
        assertEquals("Used: 9300 min", ((TextView) parts.findViewById(R.id.filterTime_tv)).getText().toString());
        parts.findViewById(R.id.network_rlt).performClick();
        PartsRestActivity rest = launch(PartsRestActivity.class, next());
        // 150 h = 9000 min (+30 slack): 9300 min used leaves -4 h
        assertEquals("About -4 h left", ((TextView) rest.findViewById(R.id.sugied_tv)).getText().toString());
        rest.findViewById(R.id.reset_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        withText(d.getWindow().getDecorView(), rest.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> StandinDevices.state(deviceId).optJSONObject("dp").optInt("9", -1) == 0);
        StartTest.waitFor(() -> "0 min".equals(((TextView) rest.findViewById(R.id.worked_tv)).getText().toString()));
        assertEquals("About 150 h left", ((TextView) rest.findViewById(R.id.sugied_tv)).getText().toString());
    }
}
