package com.alvelor.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvelor.IpcTestBase;
import com.alvelor.cloud.AiCloudActivity;
import com.app.StartTest;
import com.base.utils.Config;
import com.base.utils.FCI;
import com.base.utils.MyUtil;
import com.module.ipc.R;
import com.zallano.CalendarView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.device.CameraDevice;
import standin.device.StandinDevices;

/** SD-card records of a camera: the home tab's record and message buttons (ipc/AiRecordIpcActivity). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // snapshots arrive as RGB_565 pictures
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

        // A range of days picked in the calendar (the newest event's day and the day before, UTC days as the camera
        // keeps them) lists the events of those days.
        java.time.LocalDate end = java.time.LocalDate.ofEpochDay(events().get(0)[0] / 86400), start = end.minusDays(1);
        a.findViewById(R.id.alarmVideoCanlar_ibn).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        View cal = d.findViewById(R.id.calendarView);
        if (start.getMonthValue() != end.getMonthValue()) start = end; // both ends in one month
        if (end.getMonthValue() != java.time.LocalDate.now().getMonthValue()) { // swipe back to it
            long t = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i < 4; i++)
                cal.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP
                        : MotionEvent.ACTION_MOVE, 100 + i * 300, 100, 0));
        }
        for (java.time.LocalDate day : new java.time.LocalDate[]{start, end})
            StartTest.tapCalendarDay(cal, day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        d.findViewById(R.id.ib_calendar_ok).performClick();
        long from = start.toEpochDay() * 86400, to = end.toEpochDay() * 86400 + 86400;
        int inRange = 0;
        for (long[] r : events()) if (r[0] >= from && r[0] < to) inRange++;
        assertTrue(inRange > 0);
        int n = inRange;
        StartTest.waitFor(() -> {
            frame(a);
            return rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0;
        });
    }

    @Test
    public void aTappedRecordedDayPlaysFromItsFirstRecordedMinuteAndSeeksOnTheRuler() throws Exception {
        AiRecordIpcActivity a = open(Config.Frag.INSTANCE.getIpcRecord());
        command(a, "ch_pb_day_req");
        // The latest recorded day (UTC), its first recording and its last.
        List<long[]> all = StandinDevices.device(cam, CameraDevice.class).recordings;
        long[] last = all.get(all.size() - 1);
        long day = last[0] - last[0] % 86400, first = last[0];
        for (long[] r : all) if (r[0] >= day) first = Math.min(first, r[0]);
        java.time.LocalDate d = java.time.LocalDate.ofEpochDay(day / 86400);
        int ymd = d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
        CalendarView cal = a.findViewById(R.id.calendarView);
        StartTest.waitFor(() -> {
            frame(a);
            return cal.getSchemeDate().containsKey(String.valueOf(ymd)); // marked as recorded
        });
        StartTest.tapCalendarDay(cal, d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        assertEquals(ymd, command(a, "ch_pb_tm_req").getInt("d"));
        TextView time = a.findViewById(R.id.playbackTime_tv);
        String start = String.format(java.util.Locale.US, "%02d:%02d", (first - day) / 3600, (first - day) % 3600 / 60);
        StartTest.waitFor(() -> {
            frame(a);
            return start.equals(time.getText().toString());
        });

        a.findViewById(R.id.Play_iv).performClick();
        JSONObject pb = command(a, "ch_pb");
        assertEquals(first, pb.getLong("b_sec"));
        assertEquals(last[1] - 1, pb.getLong("e_sec"));
        // A snapshot of the playback is saved as a picture, and a recording of it (kept from 4 s) as its file.
        StartTest.waitFor(() -> {
            frame(a);
            return a.findViewById(R.id.sdBuffing_pBar).getVisibility() == View.GONE;
        });
        File shots = new File(FCI.getSnapshotPath());
        int before = shots.list() == null ? 0 : shots.list().length;
        a.findViewById(R.id.playBackCamera_iv).performClick();
        StartTest.waitFor(() -> shots.list() != null && shots.list().length > before);
        a.findViewById(R.id.playBackRecord_iv).performClick();
        String clip = StandinDevices.player(cam).optString("recording");
        TextView timing = a.findViewById(R.id.live_rec_timing);
        StartTest.waitFor(() -> MyUtil.num2time(4).contentEquals(timing.getText()));
        a.findViewById(R.id.playBackRecord_iv).performClick();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/clip.mp4")), Files.readAllBytes(Paths.get(clip)));
        View bar = a.findViewById(R.id.playBackPlay_iv);
        bar.performClick();
        command(a, "ch_pb_pause");
        bar.performClick();
        command(a, "ch_pb_resume");
        // Dragging the ruler ten minutes on seeks there (one minute is 5 dp).
        View wheel = a.findViewById(R.id.cTuneWheelTime);
        float x = 500, to = x - 10 * 5 * wheel.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, to, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, to, 10, 0));
        long seek = first + 600;
        assertEquals(seek, command(a, "ch_pb_seek").getLong("sec"));
        // ...and the playback goes on from there: the player stays open and the camera plays from the new time.
        assertTrue(StandinDevices.player(cam).optBoolean("playing"));
        StartTest.waitFor(() -> StandinDevices.device(cam, CameraDevice.class).channel.optLong("seek") == seek);
    }

    /** A paused playback is closed, player and stream, when a day is tapped in the calendar. */
    @Test
    public void aDayTappedWhilePausedClosesThePausedPlayback() {
        AiRecordIpcActivity a = open(Config.Frag.INSTANCE.getIpcRecord());
        CalendarView cal = a.findViewById(R.id.calendarView);
        java.time.LocalDate d = tapLatestDay(a);
        StartTest.waitFor(() -> {
            frame(a);
            return "08:00".contentEquals(((TextView) a.findViewById(R.id.playbackTime_tv)).getText()); // its first recording
        });
        a.findViewById(R.id.Play_iv).performClick();
        command(a, "ch_pb");
        a.findViewById(R.id.playBackPlay_iv).performClick();
        command(a, "ch_pb_pause");
        StartTest.tapCalendarDay(cal, d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        assertFalse(StandinDevices.player(cam).optBoolean("playing"));
        StartTest.waitFor(() -> StandinDevices.device(cam, CameraDevice.class).channel.isNull("playback"));
    }

    /** Taps the latest recorded day (UTC) once the calendar marks it; the camera's first recording of a day starts at 08:00. */
    private java.time.LocalDate tapLatestDay(AiRecordIpcActivity a) {
        command(a, "ch_pb_day_req");
        List<long[]> all = StandinDevices.device(cam, CameraDevice.class).recordings;
        java.time.LocalDate d = java.time.LocalDate.ofEpochDay(all.get(all.size() - 1)[0] / 86400);
        CalendarView cal = a.findViewById(R.id.calendarView);
        StartTest.waitFor(() -> {
            frame(a);
            return cal.getSchemeDate().containsKey(String.valueOf(d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth()));
        });
        StartTest.tapCalendarDay(cal, d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        return d;
    }

    @Test
    public void theRulerDrawsTheMinuteItReportsUnderItsCentre() {
        AiRecordIpcActivity a = open(Config.Frag.INSTANCE.getIpcRecord());
        tapLatestDay(a);
        TextView time = a.findViewById(R.id.playbackTime_tv);
        com.jallevan.myview.tunewheel.TuneWheel wheel = a.findViewById(R.id.cTuneWheelTime);
        android.graphics.Bitmap[] b = new android.graphics.Bitmap[1];
        StartTest.waitFor(() -> {
            frame(a);
            b[0] = android.graphics.Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            wheel.draw(new android.graphics.Canvas(b[0]));
            return "08:00".contentEquals(time.getText()) && wheel.isInitRecordData();
        });
        // Under the centre stands the 08:00 hour tick (10 dp high), and the recording's bar starts there: 07:59 is bare.
        float dp = wheel.getResources().getDisplayMetrics().density;
        int x = wheel.getWidth() / 2, h = wheel.getHeight(), step = Math.round(5 * dp);
        assertEquals(a.getColor(R.color.C9_color), b[0].getPixel(x, h - (int) (8 * dp)));
        assertEquals(a.getColor(R.color.C3_color), b[0].getPixel(x - step / 2 - 1, h / 2));
        assertTrue(a.getColor(R.color.C3_color) != b[0].getPixel(x + step / 2, h / 2));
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
