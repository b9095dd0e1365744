package com.belbenia.laser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.belbenia.laser.CustomModeActivity;
import com.belbenia.laser.CustomModeFragment;
import com.belbenia.laser.DustCollectionSetActivity;
import com.belbenia.laser.LaserTestBase;
import com.belbenia.setting.SettingActivity;
import com.custom.SwitchButton;
import com.module.sweeper.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The laser sweeper's main screen (route sweeper/MainProActivity) against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class MainProActivityTest extends LaserTestBase {

    private MainProActivity openMain() {
        MainProActivity a = open("sweeper/MainProActivity", MainProActivity.class);
        // the status requested on resume (20001) has come back
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(deviceId + "dp_report_dp_105") != null
                && CMCache.getMemoryCache().get(deviceId + "dp_report_dp_104") != null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(MainProActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void resumeAsksForStatusWifiVersionAndRooms() {
        openMain();
        for (String t : new String[]{"20001", "21019", "21018", "21004", "21011"}) {
            assertNotNull("infoType " + t, last(t));
        }
    }

    @Test
    public void cleanButtonStartsPausesAndContinues() {
        MainProActivity a = openMain();
        assertEquals("Clean", text(a, R.id.cleanStatus_tv));
        a.findViewById(R.id.clean_iv).performClick();
        StartTest.waitFor(() -> dp(101) == 1 && "Pause".equals(text(a, R.id.cleanStatus_tv)));
        a.findViewById(R.id.clean_iv).performClick();
        StartTest.waitFor(() -> dp(102) == 1 && "Continue".equals(text(a, R.id.cleanStatus_tv)));
        a.findViewById(R.id.clean_iv).performClick();
        StartTest.waitFor(() -> dp(102) == 0 && "Pause".equals(text(a, R.id.cleanStatus_tv)));
    }

    @Test
    public void chargeButtonSendsTheIdleRobotHome() {
        MainProActivity a = openMain();
        a.findViewById(R.id.chgo_iv).performClick();
        StartTest.waitFor(() -> dp(103) == 1
                && a.getString(R.string.SH_Cleaner_Status_7).equals(text(a, R.id.currentStatus_tv)));
    }

    @Test
    public void cleanWayDialogSendsSuctionWaterAndDeepCleaning() throws Exception {
        laser.dp.put("138", 1);
        MainProActivity a = openMain();
        StartTest.waitFor(() -> "1".equals(CMCache.getMemoryCache().get(deviceId + "dp_report_dp_138")));
        a.findViewById(R.id.ctrl_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.suction3_ibtn).performClick();
        d.findViewById(R.id.water3_ibtn).performClick();
        ((SwitchButton) d.findViewById(R.id.clean_sbtn)).setChecked(true);
        d.findViewById(R.id.dialog_ok_tv).performClick();
        StartTest.waitFor(() -> dp(109) == 3 && dp(110) == 3 && dp(142) == 1);
    }

    @Test
    public void withoutMopTheWaterLevelsAreOffAndOnlySuctionIsSent() throws Exception {
        MainProActivity a = openMain();
        assertEquals("100%", text(a, R.id.cleanBatty_tv));
        a.findViewById(R.id.ctrl_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertFalse(d.findViewById(R.id.water2_ibtn).isEnabled());
        d.findViewById(R.id.suction1_ibtn).performClick();
        d.findViewById(R.id.dialog_ok_tv).performClick();
        StartTest.waitFor(() -> dp(109) == 1);
        assertEquals(null, last("110"));
    }

    @Test
    public void settingsDustAndCustomButtonsOpenTheirScreens() {
        MainProActivity a = openMain();
        a.findViewById(R.id.menu_ibt).performClick();
        next(SettingActivity.class);
        a.findViewById(R.id.dustColle_iv).performClick();
        next(DustCollectionSetActivity.class);
        a.findViewById(R.id.customMode_iv).performClick();
        next(CustomModeActivity.class);
    }

    @Test
    public void currentMapFromTheCloudIsShown() throws Exception {
        MainProActivity a = openMain();
        StartTest.waitFor(() -> a.findViewById(R.id.noMap_tv).getVisibility() == View.GONE && a.getMapId() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.flayout_map).getVisibility());
    }

    @Test
    public void aMapOfTwentyCellsOrLessShowsTheNoMapHint() throws Exception {
        laser.map(20, 40);
        MainProActivity a = openMain();
        StartTest.waitFor(() -> a.getString(R.string.SH_Cleaner_Map_Tip2).equals(text(a, R.id.noMap_tv)));
        assertEquals(View.GONE, a.findViewById(R.id.flayout_map).getVisibility());
    }

    @Test
    public void aMapUpdateWaitsForTheOneBeforeIt() throws Exception {
        MainProActivity a = openMain();
        frame(a);
        com.PrilaLor.SweepMapSurfaceView view = a.getMSweepMapSurfaceView();
        StartTest.waitFor(() -> view.getSweepMap() != null);
        String json = new com.google.gson.Gson().toJson(view.getSweepMap());
        com.PrilaLor.SweepMap older = new com.google.gson.Gson().fromJson(json, com.PrilaLor.SweepMap.class);
        com.PrilaLor.SweepMap newer = new com.google.gson.Gson().fromJson(json, com.PrilaLor.SweepMap.class);
        synchronized (view) { // a frame being drawn: the older update stops at its own draw
            view.setSweepMap(older);
            StartTest.waitFor(() -> view.getSweepMap() == older);
            view.setSweepMap(newer);
            Thread.sleep(300);
            assertEquals(older, view.getSweepMap());
        }
        StartTest.waitFor(() -> view.getSweepMap() == newer);
    }

    @Test
    public void customModeScreenNeedsARoomBeforeSaving() {
        MainProActivity a = openMain();
        a.findViewById(R.id.customMode_iv).performClick();
        CustomModeActivity c = next(CustomModeActivity.class);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        c.findViewById(R.id.save_tv).performClick();
        assertEquals(c.getString(R.string.SH_Cleaner_CleanMode_Tip1), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, last("21003"));
    }

    @Test
    public void roomTabCleansTheTappedRooms() throws Exception {
        MainProActivity a = openMain();
        frame(a);
        StartTest.waitFor(() -> a.getMSweepMapSurfaceView().getSweepMap() != null && a.getAutoAreaValueFlag());
        a.findViewById(R.id.mapMode2_rlt).performClick();
        tapMap(a.getMSweepMapSurfaceView(), 33, 80); // the left band, room 1
        tapMap(a.getMSweepMapSurfaceView(), 166, 80); // the right band, room 3
        assertEquals("Room 3", a.getMSweepMapSurfaceView().getHouseName(3));
        a.findViewById(R.id.clean_iv).performClick();
        StartTest.waitFor(() -> last("30000") != null && dp(101) == 1 && dp(105) == 14);
        JSONObject rooms = last("30000").getJSONObject("value").getJSONObject("data").getJSONArray("cmds").getJSONObject(0);
        assertEquals(21023, rooms.getInt("infoType"));
        assertEquals("[1,3]", rooms.getJSONObject("data").getJSONArray("segmentId").toString());
    }

    @Test
    public void customTabCleansWithTheCustomModeSwitchOn() {
        MainProActivity a = openMain();
        a.findViewById(R.id.mapMode4_rlt).performClick();
        a.findViewById(R.id.clean_iv).performClick();
        StartTest.waitFor(() -> dp(144) == 1 && dp(101) == 1 && last("21005") != null);
    }

    @Test
    public void theCleaningPathShowsOnTheMap() throws Exception {
        MainProActivity a = openMain();
        a.findViewById(R.id.clean_iv).performClick();
        StartTest.waitFor(() -> dp(101) == 1);
        Thread.sleep(2100);
        // back on the main screen later: it asks for the path so far
        MainProActivity b = openMain();
        StartTest.waitFor(() -> b.getMSweepPath().getPointArrayList().size() >= 3);
    }

    @Test
    public void customModeSavesTheSettingsOfTheTappedRoom() throws Exception {
        MainProActivity a = openMain();
        a.findViewById(R.id.customMode_iv).performClick();
        CustomModeActivity c = next(CustomModeActivity.class);
        frame(c);
        CustomModeFragment f = (CustomModeFragment) c.getSupportFragmentManager().findFragmentById(R.id.customMode_fragment);
        java.lang.reflect.Field rooms = CustomModeFragment.class.getDeclaredField("data");
        rooms.setAccessible(true);
        StartTest.waitFor(() -> f.getMSweepMapSurfaceView().getSweepMap() != null && get(rooms, f) != null);
        tapMap(f.getMSweepMapSurfaceView(), 100, 80); // the middle band, room 2
        ((android.widget.RadioButton) c.findViewById(R.id.fanMax_rb)).setChecked(true);
        c.findViewById(R.id.save_tv).performClick();
        // room 2, the second of the robot's rooms, comes back in its order with its settings
        StartTest.waitFor(() -> {
            com.belbenia.laser.mode.AutoAreaBean.AutoAreaValueBean room = ((com.belbenia.laser.mode.AutoAreaBean) get(rooms, f)).getAutoAreaValue().get(1);
            return room.getCleanOrder() == 2 && "max".equals(room.getFanLevel());
        });
    }

    private static Object get(java.lang.reflect.Field field, Object of) {
        try {
            return field.get(of);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
