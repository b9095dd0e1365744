package com.cat.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.app.StartTest;
import com.base.analysis.DevicesBean;
import com.base.jninative.CMCache;
import com.cat.PetRig;
import com.cat.setting.SettingActivity;
import com.module.cat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.StandinDevices;

/** Consumables (settings' consumables row): bags and filter left, and resetting the bag count after confirming. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class PartsActivityTest {

    @Test
    public void resetBagsAfterConfirming() throws Exception {
        PetRig rig = new PetRig();
        DevicesBean.ListBean box = rig.device("CAT" + System.nanoTime(), "18", "Sandy");
        StandinDevices.device(box.getID()).dp.put("2", 4);
        MainActivity main = PetRig.open("cat/MainActivity", PetRig.extras(box), MainActivity.class);
        StartTest.waitFor(() -> "4".equals(CMCache.getMemoryCache().get(box.getID() + "dp_report_dp_2")));
        main.findViewById(R.id.menu_ibtn).performClick();
        SettingActivity set = PetRig.next(main, SettingActivity.class);
        PetRig.idle();
        set.findViewById(R.id.parts_rlt).performClick();
        PartsActivity parts = PetRig.next(set, PartsActivity.class);
        assertEquals("Left: 4 bags", ((TextView) parts.findViewById(R.id.bagTime_tv)).getText().toString());
        assertEquals(View.VISIBLE, parts.findViewById(R.id.parsAlarmIcon1_iv).getVisibility());

        parts.findViewById(R.id.network_rlt).performClick();
        PartsRestActivity rest = PetRig.next(parts, PartsRestActivity.class);
        TextView worked = rest.findViewById(R.id.worked_tv);
        assertEquals("4 bags", worked.getText().toString());
        rest.findViewById(R.id.reset_btn).performClick();
        PetRig.dialog().findViewById(R.id.custom_dialog_ok).performClick();
        assertEquals(30, StandinDevices.awaitCommand(box.getID(), "dp_set", 2000).getJSONObject("dp").getInt("1"));
        StartTest.waitFor(() -> "30 bags".equals(worked.getText().toString()));
    }
}
