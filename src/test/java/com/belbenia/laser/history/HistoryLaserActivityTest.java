package com.belbenia.laser.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PrilaLor.MapFactory;
import com.PrilaLor.SweepMap;
import com.PrilaLor.SweepMapSurfaceView;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Cleaning history (settings -> function settings -> history) from the robot's clean records on the cloud: a clean
 * started and sent home from the main screen is listed, and its row opens the map it cleaned on, with its path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class HistoryLaserActivityTest extends LaserTestBase {

    @Test
    public void aCleanIsListedWithTotalsAndOpensTheMapItCleanedOn() throws Exception {
        MainProActivity main = open("sweeper/MainProActivity", MainProActivity.class);
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(deviceId + "dp_report_dp_105") != null);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.clean_iv).performClick();
        StartTest.waitFor(() -> dp(101) == 1 && "Pause".equals(((TextView) main.findViewById(R.id.cleanStatus_tv)).getText().toString()));
        Thread.sleep(2000); // two seconds of path
        main.findViewById(R.id.chgo_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> dp(103) == 1);
        laser.map(300, 200); // the robot maps its home anew after the clean
        main.findViewById(R.id.menu_ibt).performClick();
        SettingActivity s = next(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.modeSet_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.cleanHistory_rlt).performClick();
        HistoryLaserActivity h = next(HistoryLaserActivity.class);
        RecyclerView list = h.findViewById(R.id.history_recycleView);
        StartTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(h.getString(R.string.SH_Cleaner_CleanLog_TotalTime_times, "1"), ((TextView) h.findViewById(R.id.cleanCount_tv)).getText().toString());
        assertEquals("0㎡", ((TextView) h.findViewById(R.id.cleanArea_tv)).getText().toString());
        assertEquals("0" + h.getString(R.string.SH_Cleaner_CleanTime_Minute), ((TextView) h.findViewById(R.id.cleanTime_tv)).getText().toString());
        row(list, 0).performClick();
        HistoryMapLaserActivity m = next(HistoryMapLaserActivity.class);
        SweepMapSurfaceView map = (SweepMapSurfaceView) ((FrameLayout) m.findViewById(R.id.laserRecordMap_fly))
                .getChildAt(((FrameLayout) m.findViewById(R.id.laserRecordMap_fly)).getChildCount() - 1);
        StartTest.waitFor(() -> map.getSweepMap() != null && "Room 3".equals(map.getHouseName(3)));
        SweepMap cleaned = map.getSweepMap();
        // the map of the clean (200 x 160 cells, rooms in three bands), not the one mapped after it
        assertEquals(200, cleaned.getWidth());
        assertEquals(3, MapFactory.getHouseId(cleaned, 166, 80));
        assertTrue("the clean's path", cleaned.getPosArray().length >= 2);
    }
}
