package com.alvelor.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvelor.IpcTestBase;
import com.app.StartTest;
import com.base.utils.FCI;
import com.jallevan.myview.rance.SectorMenuButton;
import com.module.ipc.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.device.CameraDevice;
import standin.device.StandinDevices;

/** The AI camera's live screen, opened from a home-tab camera row (ipc/AiLiveIpcActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // snapshots arrive as RGB_565 pictures
public class AiLiveIpcActivityTest extends IpcTestBase {

    private AiLiveIpcActivity live() throws Exception {
        AiLiveIpcActivity a = route(AiLiveIpcActivity.class, "ipc/AiLiveIpcActivity", extras());
        assertEquals("Porch", ((TextView) a.findViewById(R.id.live_title_tv)).getText().toString());
        a.findViewById(R.id.videoPlay_iv).performClick();
        assertNotNull(StandinDevices.awaitCommand(cam, "ch_live", 3000));
        StartTest.waitFor(() -> !a.isBuffing());
        return a;
    }

    @Test
    public void liveRecordingAndSnapshotAreSaved() throws Exception {
        AiLiveIpcActivity a = live();
        assertTrue(StandinDevices.player(cam).optBoolean("playing"));
        a.findViewById(R.id.ai_record_iv).performClick();
        String clip = StandinDevices.player(cam).optString("recording");
        assertTrue(clip.endsWith(".mp4"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ai_live_rec_rl).getVisibility());
        a.findViewById(R.id.ai_camera_iv).performClick();
        File dir = new File(FCI.getSnapshotPath());
        StartTest.waitFor(() -> dir.list() != null && dir.list().length > 0);
        StartTest.waitFor(() -> a.getRecordNum() >= 4); // the screen keeps clips of 4 s or more
        a.findViewById(R.id.ai_record_iv).performClick();
        assertFalse(StandinDevices.player(cam).optBoolean("recording"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/clip.mp4")), Files.readAllBytes(Paths.get(clip)));
    }

    @Test
    public void privacyModeNeedsConfirmingAndStopsTheStream() throws Exception {
        AiLiveIpcActivity a = live();
        a.findViewById(R.id.ai_priv_iv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(com.module.main.R.id.custom_dialog_ok).performClick();
        JSONObject cmd = StandinDevices.awaitCommand(cam, "priv_mode", 3000);
        assertEquals(1, cmd.getInt("s"));
        assertNotNull(StandinDevices.awaitCommand(cam, "ch_rst", 3000));
        StartTest.waitFor(() -> "1".equals(StandinDevices.state(cam).optJSONObject("conf").optString("priv_m")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.hint_llt).getVisibility());
        // Recording is refused while the privacy curtain is closed.
        a.findViewById(R.id.ai_record_iv).performClick();
        assertFalse(a.isStartRecord());
    }

    @Test
    public void hdAndPanTiltReachTheCamera() throws Exception {
        AiLiveIpcActivity a = live();
        a.findViewById(R.id.videoMode_tv).performClick();
        a.findViewById(R.id.videoHD_tv).performClick();
        assertEquals(2, StandinDevices.awaitCommand(cam, "video_switch", 3000).getInt("m"));
        frame(a);
        SectorMenuButton menu = a.findViewById(R.id.center_sector_menu);
        menu.expand();
        float x = menu.getWidth() / 2f, y = menu.getHeight() / 2f - menu.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull(StandinDevices.awaitCommand(cam, "ptz_ctrl", 3000));
        StartTest.waitFor(() -> StandinDevices.device(cam, CameraDevice.class).panY == 1);
    }
}
