package com.belbenia.laser.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.belbenia.laser.LaserTestBase;
import com.belbenia.laser.main.MainProActivity;
import com.belbenia.setting.SettingActivity;
import com.module.sweeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cleaning history (settings -> function settings -> history) from the cloud's cleaning records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class HistoryLaserActivityTest extends LaserTestBase {

    @Test
    public void recordsFromTheCloudAreListedWithTotals() {
        long now = System.currentTimeMillis() / 1000;
        store.putDeviceData("/v2/rv/cleanRecords", String.valueOf(devIdInt), "{\"total\":2,\"totalTime\":50,\"totalArea\":31,"
                + "\"records\":[{\"cleanid\":1,\"devid\":" + devIdInt + ",\"mapid\":1,\"timestamp\":" + (now - 90000) + ",\"tcost\":1800,\"area\":20,\"recordUrl\":\"\"},"
                + "{\"cleanid\":2,\"devid\":" + devIdInt + ",\"mapid\":1,\"timestamp\":" + now + ",\"tcost\":1200,\"area\":11,\"recordUrl\":\"\"}]}");
        MainProActivity main = open("sweeper/MainProActivity", MainProActivity.class);
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(deviceId + "dp_report_dp_105") != null);
        main.findViewById(R.id.menu_ibt).performClick();
        SettingActivity s = next(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.modeSet_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.cleanHistory_rlt).performClick();
        HistoryLaserActivity h = next(HistoryLaserActivity.class);
        RecyclerView list = h.findViewById(R.id.history_recycleView);
        StartTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("31㎡", ((TextView) h.findViewById(R.id.cleanArea_tv)).getText().toString());
        assertEquals("50" + h.getString(R.string.SH_Cleaner_CleanTime_Minute), ((TextView) h.findViewById(R.id.cleanTime_tv)).getText().toString());
    }
}
