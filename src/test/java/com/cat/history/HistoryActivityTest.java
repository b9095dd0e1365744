package com.cat.history;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.analysis.DevicesBean;
import com.base.utils.Config;
import com.cat.PetRig;
import com.cat.main.MainActivity;
import com.module.cat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full event history (main screen's "more records"), ten a page; pulling up loads the next page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class HistoryActivityTest {

    private static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        for (int y = 850; y >= 100; y -= 50) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void historyPagesTenAtATime() {
        PetRig rig = new PetRig();
        DevicesBean.ListBean box = rig.device("CAT" + System.nanoTime(), "18", "Sandy");
        for (int i = 0; i < 12; i++) rig.store.addAlarm(box.getDevIdInt(), Config.CatEvent.INSTANCE.getCatIntolBox(), "Sandy");
        MainActivity main = PetRig.open("cat/MainActivity", PetRig.extras(box), MainActivity.class);
        main.findViewById(R.id.moreTime_tv).performClick();
        HistoryActivity a = PetRig.next(main, HistoryActivity.class);
        RecyclerView list = a.findViewById(R.id.history_recycleView);
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        PetRig.idle();
        pullUp(a.findViewById(R.id.history_smartRefresh));
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, a.findViewById(R.id.historyNo_tv).getVisibility());
    }
}
