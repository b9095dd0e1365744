package com.belbenia.optical.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.StartTest;
import com.belbenia.SweepTestBase;
import com.belbenia.SweeperCtrl;
import com.module.sweeper.R;
import com.norvelia.NorveLia;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.device.StandinDevices;

/** The V1 sweeper's main screen (route sweeper/MainActivity): cleaning, modes, recharge, suction, remote, map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class MainActivityTest extends SweepTestBase {

    private MainActivity main() {
        MainActivity a = open("sweeper/MainActivity", MainActivity.class);
        // the screen asks the robot for all its data points on resume
        StartTest.waitFor(() -> "1".equals(SweeperCtrl.INSTANCE.getWorkStatus(deviceId)));
        return a;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void waitStatus(MainActivity a, int status) {
        String want = a.getString(status);
        StartTest.waitFor(() -> want.equals(text(a, R.id.statusTitle_tv)));
    }

    private int dp(String id) {
        return StandinDevices.state(deviceId).optJSONObject("dp").optInt(id, -1);
    }

    @Test
    public void cleanButtonStartsAndPausesTheRobot() {
        MainActivity a = main();
        assertEquals(a.getString(R.string.SH_Cleaner_Status_6), text(a, R.id.statusTitle_tv));
        a.findViewById(R.id.cleanStart_llt).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_1);
        assertEquals(1, dp("2"));
        assertEquals(a.getString(R.string.SH_Cleaner_Clean_Pause), text(a, R.id.cheanStartText_tv));
        a.findViewById(R.id.cleanStart_llt).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_6);
        assertEquals(0, dp("2"));
        assertEquals(a.getString(R.string.SH_Cleaner_Clean), text(a, R.id.cheanStartText_tv));
    }

    @Test
    public void modeButtonStartsItsModeAndPressedAgainStops() {
        MainActivity a = main();
        a.findViewById(R.id.edgeIcon_iv).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_4);
        assertEquals(3, dp("3"));
        a.findViewById(R.id.spotIcon_iv).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_3);
        assertEquals(5, dp("3"));
        a.findViewById(R.id.randomIcon_iv).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_2);
        a.findViewById(R.id.automatic_iv).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_1);
        assertEquals(2, dp("3"));
        // the running mode's own button stops the robot
        a.findViewById(R.id.automatic_iv).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_6);
        assertEquals(0, dp("2"));
    }

    @Test
    public void rechargeReturnsToTheBaseAndCharges() {
        MainActivity a = main();
        a.findViewById(R.id.charge_llt).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_7);
        assertEquals(8, dp("3"));
        waitStatus(a, R.string.SH_Cleaner_Status_5);
        assertEquals(10, dp("5"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.map_charge_battery_rlt).getVisibility());
    }

    @Test
    public void suctionPanelSetsTheFanLevel() {
        MainActivity a = main();
        a.findViewById(R.id.vol_bg_rlt).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.drawItem_llt).getVisibility());
        a.findViewById(R.id.maxIcon_iv).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.drawItem_llt).getVisibility());
        String max = a.getString(R.string.SH_Cleaner_Fan_Level4);
        StartTest.waitFor(() -> max.equals(text(a, R.id.draw_tv)));
        assertEquals(4, dp("14"));
    }

    @Test
    public void findRobotAsksTheRobotToBeep() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.getSweeper_rlt).performClick();
        JSONObject cmd = StandinDevices.awaitCommand(deviceId, "dp_set", 5000);
        assertNotNull(cmd);
        assertEquals(1, cmd.getJSONObject("dp").getInt("13"));
    }

    private static void touch(NorveLia pad, int action) {
        long t = SystemClock.uptimeMillis();
        // the upper sector (forward), between the centre disc and the rim
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f - pad.getHeight() * 0.33f;
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private int directionCommands() {
        int n = 0;
        for (JSONObject c : StandinDevices.commands(deviceId)) {
            JSONObject d = c.optJSONObject("dp");
            if (d != null && d.has("4")) n++;
        }
        return n;
    }

    @Test
    public void directionPadDrivesOnlyOutsideAutomaticModes() {
        MainActivity a = main();
        a.findViewById(R.id.mapControl_llt).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.controlMenuBg_rlt).getVisibility());
        frame(a);
        NorveLia pad = a.findViewById(R.id.controlMenu);
        touch(pad, MotionEvent.ACTION_DOWN);
        StartTest.waitFor(() -> dp("4") == 0);
        touch(pad, MotionEvent.ACTION_UP);
        StartTest.waitFor(() -> dp("4") == 4);
        assertEquals(2, directionCommands());
        // while cleaning smart the pad only shows a tip
        a.findViewById(R.id.automatic_iv).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_1);
        touch(pad, MotionEvent.ACTION_DOWN);
        touch(pad, MotionEvent.ACTION_UP);
        assertEquals(a.getString(R.string.SH_Cleaner_RemoteControl_Tip1), ShadowToast.getTextOfLatestToast());
        assertEquals(2, directionCommands());
    }

    @Test
    public void statusBatteryAreaTimeAndPartsAlarmComeFromTheRobot() throws Exception {
        device.dp.put("9", 9500).put("6", 15).put("16", 237).put("17", 42);
        MainActivity a = main();
        StartTest.waitFor(() -> "15%".equals(text(a, R.id.cleanBatty_tv)));
        assertEquals("23㎡", text(a, R.id.cleanArea_tv));
        assertEquals("42" + a.getString(R.string.SH_Cleaner_CleanTime_Minute), text(a, R.id.cleanTime_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.parsAlarmIcon_iv).getVisibility());
    }

    @Test
    public void mapShowsTheCloudsCurrentMapThenLiveCleanedPoints() throws Exception {
        store.putDeviceData("/v2/device/map/current", String.valueOf(devIdInt),
                "{\"id\":7,\"seq\":1,\"pot\":[[100,100,1],[140,150,1]]}");
        MainActivity a = main();
        // y is mirrored on the robot's grid: 100 -> 154, 150 -> 105
        StartTest.waitFor(() -> SweeperCtrl.INSTANCE.getAllMapPoint().containsKey("x140y105"));
        assertTrue(SweeperCtrl.INSTANCE.getAllMapPoint().containsKey("x100y154"));
        a.findViewById(R.id.automatic_iv).performClick();
        waitStatus(a, R.string.SH_Cleaner_Status_1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.map_automatic_rlt).getVisibility());
        Thread.sleep(1100);
        // the robot reports the points cleaned since the last command with its next answer
        a.findViewById(R.id.getSweeper_rlt).performClick();
        StartTest.waitFor(() -> SweeperCtrl.INSTANCE.getAllMapPoint().containsKey("x118y136"));
    }
}
