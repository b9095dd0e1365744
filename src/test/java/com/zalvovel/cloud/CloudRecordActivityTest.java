package com.zalvovel.cloud;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.module.feed.R;
import com.pellanor.JCVideoPlayerStandard;
import com.zalvovel.FeedTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cloud clips (route feed/CloudRecordActivity): today's clips with video, bookmarking one, the bookmarked filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class CloudRecordActivityTest extends FeedTestBase {

    private static int count(CloudRecordActivity a) {
        return ((RecyclerView) a.findViewById(R.id.history_recycleView)).getAdapter().getItemCount();
    }

    /** The bookmark button on the player's bar (first of its three buttons). */
    private static View bookmarkButton(JCVideoPlayerStandard player) {
        for (LinearLayout bar : all(player, LinearLayout.class))
            if (bar.getChildCount() == 3 && all(bar, ImageView.class).size() == 3) return bar.getChildAt(0);
        throw new AssertionError("no bookmark button");
    }

    @Test
    public void clipsWithVideoAreListedAndABookmarkedOneStaysInTheBookmarkFilter() {
        store.addVideoAlarm(devIdInt, 1, "Feeding");
        store.addAlarm(devIdInt, 2, "Low food");
        store.addVideoAlarm(devIdInt, 3, "Pet seen");
        CloudRecordActivity a = open("feed/CloudRecordActivity", CloudRecordActivity.class);
        StartTest.waitFor(() -> count(a) == 2);
        bookmarkButton(a.findViewById(R.id.itemCloudVideo)).performClick();
        StartTest.waitFor(() -> a.viewModel.getBookmarkLiveData().getValue() != null);
        assertEquals(200, (int) a.viewModel.getBookmarkLiveData().getValue());
        a.findViewById(R.id.bookMark_llt).performClick();
        StartTest.waitFor(() -> count(a) == 1);
    }

    @Test
    public void theBookmarkFilterTurnsOffOnADayWithNoBookmarkedClips() {
        store.addVideoAlarm(devIdInt, 1, "Feeding");
        store.addVideoAlarm(devIdInt, 3, "Pet seen");
        CloudRecordActivity a = open("feed/CloudRecordActivity", CloudRecordActivity.class);
        StartTest.waitFor(() -> count(a) == 2);
        a.findViewById(R.id.bookMark_llt).performClick();
        StartTest.waitFor(() -> count(a) == 0);
        a.findViewById(R.id.bookMark_llt).performClick();
        StartTest.waitFor(() -> count(a) == 2);
    }
}
