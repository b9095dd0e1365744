package com.draletro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.jninative.Cache;
import com.draletro.LightFixture;
import com.draletro.activity.LightActivity;
import com.module.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.device.StandinDevices;

/** Light groups, kept in the app's cache: made from the settings, switched as one, dismissed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class LightGroupTest {
    private LightFixture f;

    @Before
    public void loggedIn() {
        f = new LightFixture();
    }

    @After
    public void tidy() {
        LightFixture.tidy();
    }

    private static List<String> groups() {
        Cache c = CMCache.getCache();
        return c.getGroupAllList(c.getUsername() + c.getHomeID(c.getUsername()));
    }

    /**
     * The screens finish themselves on the group broadcast by casting the receiver's context to their
     * activity; the host hands receivers its base context instead, so they are taken off here and the
     * broadcast itself is checked.
     */
    private static void takeOffGroupReceivers() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new android.content.Intent("Light_Group"))) {
            app.unregisterReceiver(r);
        }
    }

    private static boolean groupBroadcastSent() {
        for (android.content.Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("Light_Group".equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void groupIsMadeSwitchedAsOneAndDismissed() throws Exception {
        f.add("LG000001", "2");
        f.add("LG000002", "2");
        f.home("LG000001", "LG000002");
        SettingLightActivity s = f.start(SettingLightActivity.class, f.settingsIntent("LG000001"));
        s.findViewById(R.id.lightSetCeater_rlt).performClick();
        GroupsDeviceListActivity pick = f.next(s, GroupsDeviceListActivity.class);
        RecyclerView list = pick.findViewById(R.id.group_listRev);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        LightFixture.item(pick, list, 0).findViewById(R.id.select_iv).performClick();
        LightFixture.item(pick, list, 1).findViewById(R.id.select_iv).performClick();
        pick.findViewById(R.id.save_tv).performClick();
        GroupNameActivity name = f.next(pick, GroupNameActivity.class);
        ((EditText) name.findViewById(R.id.ipc_set_deviceName_et)).setText("Lounge pair");
        takeOffGroupReceivers();
        name.findViewById(R.id.set_deviceName_next_ibt).performClick();
        assertTrue(groupBroadcastSent());
        assertTrue(name.isFinishing());
        List<String> made = groups();
        assertNotNull(made);
        assertEquals(1, made.size());
        String group = made.get(0);
        assertEquals("Lounge pair", CMCache.getCache().getGroupLightIdName(group));
        assertTrue(CMCache.getCache().getGroupLightDevIds(group).containsAll(List.of("LG000001", "LG000002")));

        f.homeController.pause().stop();
        f.homeController.restart().start().resume();
        StartTest.waitFor(() -> LightFixture.row(f.home, group) != null);
        LightActivity g = f.start(LightActivity.class, f.open(group));
        g.findViewById(R.id.lightStatus_sbtn).performClick();
        StartTest.waitFor(() -> LightFixture.bulb("LG000001").optInt("mo") == 0xe0 && LightFixture.bulb("LG000002").optInt("mo") == 0xe0);

        g.findViewById(R.id.lightMenu_ibt).performClick();
        GroupEditActivity edit = f.next(g, GroupEditActivity.class);
        takeOffGroupReceivers();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        edit.findViewById(R.id.delGroup_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        assertTrue(groups() == null || groups().isEmpty());
        assertTrue(edit.isFinishing());
        assertTrue(groupBroadcastSent());
    }
}
