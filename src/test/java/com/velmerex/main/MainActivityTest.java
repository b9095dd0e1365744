package com.velmerex.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.app.StartTest;
import com.base.analysis.DevicesBean;
import com.cat.PetRig;
import com.module.water.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.StandinDevices;

/** The water fountain's main screen (route water/MainActivity) and its filter screen (route water/PartsRestActivity). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class MainActivityTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReportedStateAndSwitchesToSavingMode() throws Exception {
        PetRig rig = new PetRig();
        DevicesBean.ListBean f = rig.device("WAT" + System.nanoTime(), "17", "Brook");
        MainActivity a = PetRig.open("water/MainActivity", PetRig.extras(f), MainActivity.class);
        StartTest.waitFor(() -> "Normal mode".equals(text(a, R.id.waterValue_tv)));
        assertEquals("30 days left", text(a, R.id.day_tv));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lowWaterWarn_rlt).getVisibility());
        a.findViewById(R.id.section_llt).performClick();
        assertEquals(3, StandinDevices.awaitCommand(f.getID(), "dp_set", 2000).getJSONObject("dp").getInt("4"));
        StartTest.waitFor(() -> "Saving mode".equals(text(a, R.id.waterValue_tv)));
    }

    @Test
    public void anEmptyTankWarnsUntilDismissed() throws Exception {
        PetRig rig = new PetRig();
        String id = "WAT" + System.nanoTime();
        StandinDevices.device(id, "17").dp.put("7", 1 << 18);
        DevicesBean.ListBean f = rig.device(id, "17", "Brook");
        MainActivity a = PetRig.open("water/MainActivity", PetRig.extras(f), MainActivity.class);
        StartTest.waitFor(() -> "Out of water".equals(text(a, R.id.waterValue_tv)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lowWaterWarn_rlt).getVisibility());
        a.findViewById(R.id.delWarning_iv).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lowWaterWarn_rlt).getVisibility());
    }

    @Test
    public void aPumpFaultShowsFaultAndItsText() throws Exception {
        PetRig rig = new PetRig();
        String id = "WAT" + System.nanoTime();
        StandinDevices.device(id, "17").dp.put("7", 1 << 16);
        MainActivity a = PetRig.open("water/MainActivity", PetRig.extras(rig.device(id, "17", "Brook")), MainActivity.class);
        StartTest.waitFor(() -> a.findViewById(R.id.warning_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.warning_iv_word).getVisibility());
        a.findViewById(R.id.warning_iv).performClick();
        assertEquals(a.getString(R.string.SH_WaterDispenser_Notification_Tip1_1),
                ((TextView) PetRig.dialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void filterResetAfterConfirming() throws Exception {
        PetRig rig = new PetRig();
        String id = "WAT" + System.nanoTime();
        StandinDevices.device(id, "17").dp.put("3", 3);
        DevicesBean.ListBean f = rig.device(id, "17", "Brook");
        PartsRestActivity a = PetRig.open("water/PartsRestActivity", PetRig.extras(f), PartsRestActivity.class);
        StartTest.waitFor(() -> "3 days".equals(text(a, R.id.sugied_tv)));
        assertEquals("27 days", text(a, R.id.worked_tv));
        a.findViewById(R.id.reset_btn).performClick();
        PetRig.dialog().findViewById(R.id.custom_dialog_ok).performClick();
        assertEquals(30, StandinDevices.awaitCommand(id, "dp_set", 2000).getJSONObject("dp").getInt("2"));
        StartTest.waitFor(() -> "30 days".equals(text(a, R.id.sugied_tv)));
    }
}
