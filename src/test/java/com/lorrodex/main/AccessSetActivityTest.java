package com.lorrodex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.custom.SwitchButton;
import com.lorrodex.HubTestBase;
import com.module.hub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One accessory's settings, opened from the main screen's list: zone, SOS, enable, name, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class AccessSetActivityTest extends HubTestBase {

    /** Opens the accessory in list row i as the main screen does. */
    private AccessSetActivity row(MainActivity m, int i) {
        RecyclerView list = m.findViewById(R.id.mainAccess_recy);
        StartTest.waitFor(() -> {
            frame(list);
            return list.getChildCount() == 2;
        });
        ((RecyclerView) m.findViewById(R.id.mainAccess_recy)).getChildAt(i).performClick();
        return next(m, AccessSetActivity.class);
    }

    @Test
    public void setsTheZoneAndEnableStateThenDeletes() throws Exception {
        device.part(1).put("z", 1);
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        AccessSetActivity s = row(m, 0);
        assertEquals(s.getString(R.string.SH_OV300_AccessoryZone_Active), text(s, R.id.Ov3AccessZoneStatus_tv));
        s.findViewById(R.id.Ov3AccessZone_rlt).performClick();
        choose(s.getString(R.string.SH_OV300_AccessoryZone_Delay));
        StartTest.waitFor(() -> device.part(1).optInt("z") == 3);
        assertEquals(s.getString(R.string.SH_OV300_AccessoryZone_Delay), text(s, R.id.Ov3AccessZoneStatus_tv));
        SwitchButton enable = s.findViewById(R.id.Ov3AccessStatus_sbtn);
        assertTrue(enable.isChecked());
        enable.performClick();
        StartTest.waitFor(() -> device.part(1).optInt("e") == 0);
        s.findViewById(R.id.Ov3AccessDel_tv).performClick();
        choose(s.getString(R.string.SH_OV300_AccessoryDelete));
        StartTest.waitFor(s::isFinishing);
        assertNull(device.part(1));
        Intent result = shadowOf(s).getResultIntent();
        assertEquals("remove_parts", result.getStringExtra("status"));
    }

    @Test
    public void aZeroZoneOfAFixedSensorCannotBeChanged() {
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        AccessSetActivity s = row(m, 0);
        s.findViewById(R.id.Ov3AccessZone_rlt).performClick();
        assertTrue(!s.findViewById(R.id.Ov3AccessZone_rlt).isEnabled());
    }

    @Test
    public void turnsARemotesSosOnAndRenamesIt() {
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        AccessSetActivity s = row(m, 1);
        s.findViewById(R.id.Ov3AccessNick_rlt).performClick();
        EditAccessNameActivity e = next(s, EditAccessNameActivity.class);
        ((android.widget.EditText) e.findViewById(R.id.name_et)).setText("Key fob");
        e.findViewById(R.id.Ov3AccessNickOk_iv).performClick();
        StartTest.waitFor(() -> "Key fob".equals(device.part(2).optString("n")));
        StartTest.waitFor(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertEquals("Key fob", shadowOf(e).getResultIntent().getStringExtra("name"));
        ((SwitchButton) s.findViewById(R.id.Ov3AccessSos_sbtn)).performClick();
        StartTest.waitFor(() -> device.part(2).optInt("ss") == 1);
    }
}
