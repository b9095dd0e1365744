package com.alvelor.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvelor.IpcTestBase;
import com.app.StartTest;
import com.base.utils.MyUtil;
import com.module.ipc.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.device.StandinDevices;

/** The four-camera live grid (home tab's multichannel button: ipc/MultichannelLiveActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class MultichannelLiveActivityTest extends IpcTestBase {

    @Test
    public void gridPreviewsTheCameraThenSoundAndRecordingFollowTheButtons() throws Exception {
        MultichannelLiveActivity a = route(MultichannelLiveActivity.class, "ipc/MultichannelLiveActivity", "");
        StartTest.waitFor(() -> {
            frame(a);
            return a.isCanPlay(cam);
        });
        assertTrue(a.findViewById(R.id.CustomSurfaceView_TopLeft).getHeight() > 0); // the camera's tile shows its picture
        JSONObject live = StandinDevices.awaitCommand(cam, "ch_live", 1000);
        assertEquals(1, live.getInt("p"));
        assertTrue(StandinDevices.player(cam).optBoolean("muted", true));
        a.findViewById(R.id.audio_iv).performClick();
        assertFalse(StandinDevices.player(cam).optBoolean("muted"));
        a.findViewById(R.id.record_iv).performClick();
        String clip = StandinDevices.player(cam).optString("recording");
        assertTrue(clip.endsWith(".mp4"));
        TextView timing = a.findViewById(R.id.live_rec_timing_TopLeft);
        StartTest.waitFor(() -> MyUtil.num2time(3).contentEquals(timing.getText())); // the screen keeps clips of 3 s or more
        a.findViewById(R.id.record_iv).performClick();
        assertFalse(StandinDevices.player(cam).optBoolean("recording"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/clip.mp4")), Files.readAllBytes(Paths.get(clip)));
    }

    @Test
    public void theTipsShownOnOpeningCloseWithTheirButton() {
        route(MultichannelLiveActivity.class, "ipc/MultichannelLiveActivity", "");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        View root = tips.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Button close = tips.findViewById(R.id.dialog_cancel);
        assertEquals(tips.getContext().getString(R.string.SH_Global_OK), close.getText().toString());
        assertTrue(close.getHeight() > 0);
        close.performClick();
        assertFalse(tips.isShowing());
    }
}
