package com.alvelor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvelor.IpcTestBase;
import com.alvelor.cloud.AiCloudActivity;
import com.app.StartTest;
import com.base.utils.Config;
import com.module.ipc.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.device.CameraDevice;
import standin.device.StandinDevices;

/** SD-card records of a camera: the home tab's record and message buttons (ipc/AiRecordIpcActivity). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class AiRecordIpcActivityTest extends IpcTestBase {

    private AiRecordIpcActivity open(int from) {
        Bundle b = extras();
        b.putInt(Config.Frag.INSTANCE.getFragment(), from);
        return route(AiRecordIpcActivity.class, "ipc/AiRecordIpcActivity", b);
    }

    /** Event clips on the card, newest first, as the camera keeps them. */
    private List<long[]> events() {
        List<long[]> out = new ArrayList<>();
        List<long[]> all = StandinDevices.device(cam, CameraDevice.class).recordings;
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i)[2] != 0) out.add(all.get(i));
        return out;
    }

    @Test
    public void sdEventsAreListedAndAPickedClipIsDownloaded() throws Exception {
        AiRecordIpcActivity a = open(Config.Frag.INSTANCE.getIpcNofication());
        command(a, "ch_his_record");
        StartTest.waitFor(() -> {
            frame(a);
            RecyclerView rv = a.findViewById(R.id.ai_history_recy);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == events().size() && rv.getChildCount() > 0;
        });
        RecyclerView rv = a.findViewById(R.id.ai_history_recy);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ai_history_rlt).performClick();
        JSONObject dl = command("ch_dl");
        assertEquals(events().get(0)[0], dl.getLong("id"));
    }

    @Rule
    public TestName test = new TestName();

    @Override
    protected void camera(CameraDevice c) throws Exception {
        if (test.getMethodName().startsWith("withoutAnSdCard")) c.conf.put("sd_s", 0);
    }

    @Test
    public void withoutAnSdCardTheMessagesButtonGoesOnToCloudEvents() {
        AiRecordIpcActivity a = open(Config.Frag.INSTANCE.getIpcNofication());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AiCloudActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Config.Frag.INSTANCE.getFromLiveFragment(), next.getIntExtra(Config.Frag.INSTANCE.getFragment(), -1));
        // Opened for the 24-hour recording, the screen stays even without a card.
        Bundle b = extras();
        b.putInt(Config.Frag.INSTANCE.getFragment(), Config.Frag.INSTANCE.getIpcRecord());
        AiRecordIpcActivity r = route(AiRecordIpcActivity.class, "ipc/AiRecordIpcActivity", b);
        assertEquals(null, shadowOf(r).getNextStartedActivity());
    }
}
