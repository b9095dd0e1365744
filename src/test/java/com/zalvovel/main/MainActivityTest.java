package com.zalvovel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.utils.FCI;
import com.module.feed.R;
import com.zalvovel.FeedTestBase;
import com.zalvovel.view.CurtainView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import standin.device.StandinDevices;

/** The feeder's main screen (route feed/MainActivity): live view, privacy curtain, feeding and today's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class MainActivityTest extends FeedTestBase {

    private JSONObject plan() {
        return StandinDevices.state(deviceId).optJSONObject("plan");
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Feeds through the wheel dialog: now (hour null) or at hour:minute, count portions. */
    private static void wheel(Integer hour, int minute, int count) {
        View root = dialog().getWindow().getDecorView();
        List<NumberPicker> pickers = all(root, NumberPicker.class);
        if (hour != null) {
            all(root, RadioButton.class).get(1).performClick();
            pickers.get(0).setValue(hour);
            pickers.get(1).setValue(minute);
        }
        pickers.get(2).setValue(count);
        List<Button> buttons = all(root, Button.class);
        buttons.get(buttons.size() - 1).performClick();
    }

    private static String rowTimes(MainActivity a) {
        frame(a);
        RecyclerView rv = a.findViewById(R.id.mainPlan_recy);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            s.append(((TextView) rv.getChildAt(i).findViewById(R.id.time_tv)).getText()).append(' ')
                    .append(((TextView) rv.getChildAt(i).findViewById(R.id.audioTips_tv)).getText()).append(';');
        return s.toString();
    }

    @Test
    public void liveViewPlaysWithSoundRecordsAndGoesFullScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity a = open("feed/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> StandinDevices.p2pConnected(deviceId));
        a.findViewById(R.id.ai_videoPlay_iv).performClick();
        JSONObject player = StandinDevices.player(deviceId);
        assertTrue(player.optBoolean("playing"));
        assertTrue(player.optBoolean("muted"));
        StartTest.waitFor(() -> StandinDevices.state(deviceId) != null && device.channel.optBoolean("live"));
        StartTest.waitFor(() -> !a.isBuffing());
        a.findViewById(R.id.audio_iv).performClick();
        assertEquals(false, StandinDevices.player(deviceId).optBoolean("muted"));
        a.findViewById(R.id.record_iv).performClick();
        assertTrue(StandinDevices.player(deviceId).optString("recording").endsWith(".mp4"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.liveRec_llt).getVisibility());
        a.findViewById(R.id.fullSceen_iv).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fullSceenCtrl_llt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ai_Screen_rl).getVisibility());
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ai_Screen_rl).getVisibility());
        a.findViewById(R.id.record_iv).performClick();
        assertEquals(false, StandinDevices.player(deviceId).opt("recording"));
    }

    @Test
    public void pullingTheCurtainDownAfterConfirmTurnsPrivacyOn() {
        MainActivity a = open("feed/MainActivity", MainActivity.class);
        frame(a);
        CurtainView curtain = a.findViewById(R.id.livePrivEye_cv);
        long t = SystemClock.uptimeMillis();
        float x = curtain.getWidth() / 2f, top = 12 * curtain.getResources().getDisplayMetrics().density;
        curtain.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
        curtain.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, curtain.getHeight(), 0));
        curtain.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, curtain.getHeight(), 0));
        withText(dialog().getWindow().getDecorView(), a.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> StandinDevices.state(deviceId).optJSONObject("conf").optInt("priv_m") == 1);
        StartTest.waitFor(() -> a.findViewById(R.id.hint_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.hint_llt).getVisibility());
    }

    @Test
    public void feedingNowIsListedInTodaysRecords() {
        MainActivity a = open("feed/MainActivity", MainActivity.class);
        a.findViewById(R.id.feedPlan_iv).performClick();
        wheel(null, 0, 3);
        StartTest.waitFor(() -> device.feedings.size() == 1);
        String portions = a.getString(R.string.SH_FoodFeeder_FoodQuantity_Portions);
        StartTest.waitFor(() -> rowTimes(a).contains(" 3" + portions));
        StartTest.waitFor(() -> ((TextView) a.findViewById(R.id.remain_tv)).getText().toString().contains("(97%)"));
        assertEquals(View.GONE, a.findViewById(R.id.hisNo_llt).getVisibility());
    }

    @Test
    public void oneOffPlanIsSentAndShownForToday() throws Exception {
        MainActivity a = open("feed/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> StandinDevices.lastCommand(deviceId) != null);
        a.findViewById(R.id.feedPlan_iv).performClick();
        wheel(23, 59, 2);
        StartTest.waitFor(() -> plan().optJSONArray("tmp").length() == 1);
        JSONObject tmp = plan().getJSONArray("tmp").getJSONObject(0);
        assertEquals(2359, tmp.getInt("t"));
        assertEquals(2, tmp.getInt("val"));
        StartTest.waitFor(() -> rowTimes(a).startsWith("23:59 2"));
    }

    @Test
    public void switchingOffTodaysWeeklyFeedAddsAnEmptyOneOffFeedAtItsTime() throws Exception {
        // The 23:59 feed is still to come today only before 23:59; in that minute its row opens the feed's status
        while (java.time.LocalTime.now().getHour() == 23 && java.time.LocalTime.now().getMinute() == 59) Thread.sleep(1000);
        device.confs.get("plan").put("p", new JSONArray().put(new JSONObject().put("val", 1).put("t", 2359).put("w", 0x7f).put("dis", 0)));
        MainActivity a = open("feed/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> rowTimes(a).startsWith("23:59"));
        RecyclerView rv = a.findViewById(R.id.mainPlan_recy);
        rv.getChildAt(0).performClick();
        View sheet = dialog().getWindow().getDecorView();
        ((CompoundButton) sheet.findViewById(R.id.planTemp_sbtn)).setChecked(false);
        sheet.findViewById(R.id.ok_tv).performClick();
        StartTest.waitFor(() -> plan().optJSONArray("tmp").length() == 1);
        JSONObject tmp = plan().getJSONArray("tmp").getJSONObject(0);
        assertEquals(2359, tmp.getInt("t"));
        assertEquals(0, tmp.getInt("val"));
    }

    /** Plays the live view and starts talking through the feeder. */
    private static void talk(MainActivity a, String deviceId) {
        a.findViewById(R.id.ai_videoPlay_iv).performClick();
        StartTest.waitFor(() -> !a.isBuffing());
        a.findViewById(R.id.mic_iv).performClick();
        StartTest.waitFor(() -> StandinDevices.player(deviceId).optLong("micSamples") > 0);
    }

    /** True while the intercom's capture thread still takes the microphone. */
    private static boolean micCapturing() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack) if (e.getClassName().startsWith(MicAudioProcess.class.getName())) return true;
        return false;
    }

    private static void allowStorageAndMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void privacyModeTurnedOnByASceneWhileTalkingStopsTheMicrophone() throws Exception {
        allowStorageAndMicrophone();
        MainActivity a = open("feed/MainActivity", MainActivity.class);
        StartTest.waitFor(() -> StandinDevices.p2pConnected(deviceId));
        talk(a, deviceId);
        StandinDevices.fromCloud(deviceId, "16", new JSONObject().put("a", "priv_mode").put("s", 1));
        StartTest.waitFor(() -> a.findViewById(R.id.hint_tv).getVisibility() == View.VISIBLE);
        StartTest.waitFor(() -> !micCapturing());
    }

    @Test
    public void goingToTheBackgroundWhileTalkingAndRecordingStopsTheMicrophoneAndSavesTheRecording() {
        allowStorageAndMicrophone();
        ActivityController<MainActivity> c = start("feed/MainActivity", MainActivity.class);
        MainActivity a = c.get();
        StartTest.waitFor(() -> StandinDevices.p2pConnected(deviceId));
        talk(a, deviceId);
        a.findViewById(R.id.record_iv).performClick();
        StartTest.waitFor(() -> a.getRecordNum() >= 4);
        File album = new File(FCI.IPC_SYSTEM_ALBUM_PATH, FCI.IPC_VIDEO_FILE_NAME + a.getRecordDate() + ".mp4");
        c.pause().stop();
        StartTest.waitFor(() -> album.length() > 0);
        StartTest.waitFor(() -> !micCapturing());
    }
}
