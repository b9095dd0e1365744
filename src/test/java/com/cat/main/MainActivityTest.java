package com.cat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.ConfigApk;
import com.base.analysis.DevicesBean;
import com.base.jninative.CMCache;
import com.base.utils.Config;
import com.base.utils.acMger;
import com.cat.PetRig;
import com.module.cat.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.device.StandinDevices;

/** The litter box's main screen (route cat/MainActivity): status, clean, purify, pack, today's events. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class MainActivityTest {
    private PetRig rig;
    private DevicesBean.ListBean box;

    @Before
    public void setUp() {
        rig = new PetRig();
        box = rig.device("CAT" + System.nanoTime(), "18", "Sandy");
    }

    private MainActivity open() {
        MainActivity a = PetRig.open("cat/MainActivity", PetRig.extras(box), MainActivity.class);
        StartTest.waitFor(() -> "30".contentEquals(((TextView) a.findViewById(R.id.rubbishCount_tv)).getText()));
        return a;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void statusComesFromTheDevicesReport() throws Exception {
        StandinDevices.device(box.getID()).dp.put("4", 12).put("16", 5);
        MainActivity a = open();
        assertEquals("all", StandinDevices.awaitCommand(box.getID(), "dp_get", 1000).optString("type"));
        assertEquals("12", text(a, R.id.filterDay_tv));
        assertEquals("5", text(a, R.id.wcCount_tv));
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.purify_iv)).getDrawable());
        assertEquals("Sandy", text(a, R.id.deviceName_tv));
    }

    @Test
    public void cleanAndPurifyGoToTheDevice() throws Exception {
        MainActivity a = open();
        a.findViewById(R.id.clean_iv).performClick();
        JSONObject set = StandinDevices.awaitCommand(box.getID(), "dp_set", 2000);
        assertEquals(1, set.getJSONObject("dp").getInt(Config.CatId.INSTANCE.getCleanCat()));
        StartTest.waitFor(() -> text(a, R.id.status_tv).equals(a.getString(R.string.SH_LitterBox_Status_1)));
        StartTest.waitFor(() -> text(a, R.id.status_tv).equals(a.getString(R.string.SH_General_Online)));

        a.findViewById(R.id.purify_iv).performClick();
        StartTest.waitFor(() -> PetRig.dp(box.getID()).optInt("7") == 1);
        assertEquals(a.getString(R.string.SH_LitterBox_Status_2), text(a, R.id.status_tv));
    }

    @Test
    public void packAsksFirstThenUsesABag() throws Exception {
        MainActivity a = open();
        a.findViewById(R.id.pack_iv).performClick();
        assertEquals(a.getString(R.string.SH_LitterBox_Pack_Notification_1),
                ((TextView) PetRig.dialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        assertNull(StandinDevices.lastCommand(box.getID()).optJSONObject("dp"));
        PetRig.dialog().findViewById(R.id.custom_dialog_ok).performClick();
        assertEquals(1, StandinDevices.awaitCommand(box.getID(), "dp_set", 2000).getJSONObject("dp").getInt("8"));
        StartTest.waitFor(() -> "29".equals(text(a, R.id.rubbishCount_tv)));
    }

    @Test
    public void withNoBagsLeftPackingIsRefused() throws Exception {
        StandinDevices.device(box.getID()).dp.put("2", 0);
        MainActivity a = PetRig.open("cat/MainActivity", PetRig.extras(box), MainActivity.class);
        StartTest.waitFor(() -> "0".equals(CMCache.getMemoryCache().get(box.getID() + "dp_report_dp_2")));
        int sent = StandinDevices.commands(box.getID()).size();
        a.findViewById(R.id.pack_iv).performClick();
        assertNull(PetRig.dialog());
        a.findViewById(R.id.clean_iv).performClick();
        StandinDevices.idle(500);
        assertEquals(sent, StandinDevices.commands(box.getID()).size());
    }

    @Test
    public void doNotDisturbBlocksCleaning() throws Exception {
        String start = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() - 3600_000));
        StandinDevices.device(box.getID()).dp.put("14", "01" + start + "00" + "0078");
        MainActivity a = open();
        int sent = StandinDevices.commands(box.getID()).size();
        a.findViewById(R.id.clean_iv).performClick();
        assertEquals(a.getString(R.string.SH_LitterBox_Notification_Tip22), ShadowToast.getTextOfLatestToast());
        StandinDevices.idle(500);
        assertEquals(sent, StandinDevices.commands(box.getID()).size());
    }

    @Test
    public void todayShowsTheThreeLatestEvents() {
        StartTest.main(); // the home list loads the product data the rows name their events from, and keeps pets off its list
        StartTest.waitFor(() -> !CMCache.getCache().getEventLangsName(ConfigApk.CompanyCid, "" + Config.CatEvent.INSTANCE.getCleanDone()).isEmpty()
                && acMger.getAcMger().getDeviceBeanFromHome(box.getID()) == null);
        box = rig.device("CAT" + System.nanoTime(), "18", "Sandy"); // joined again, as the rig joins a pet
        for (int i = 0; i < 4; i++) rig.store.addAlarm(box.getDevIdInt(), Config.CatEvent.INSTANCE.getCleanDone(), "Sandy");
        rig.store.addAlarm(box.getDevIdInt(), Config.CatEvent.INSTANCE.getShovelMn(), "Sandy");
        MainActivity a = open();
        RecyclerView list = a.findViewById(R.id.mainRecord_recy);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(a.findViewById(R.id.hisNo_llt).getVisibility() != android.view.View.VISIBLE);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lays the rows out
        String event = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cleanEvent_tv)).getText().toString();
        assertTrue(event, !event.isEmpty() && !event.contains("$") && !event.contains("%"));
    }
}
