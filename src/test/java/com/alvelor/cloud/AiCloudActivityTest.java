package com.alvelor.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvelor.IpcTestBase;
import com.app.StartTest;
import com.base.utils.Config;
import com.base.utils.FCI;
import com.main.my.cloud.PayActivity;
import com.module.ipc.R;
import com.pellanor.JCVideoPlayerStandard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** Cloud events of a camera, opened from an alarm message (ipc/AiCloudActivity): unpaid, the free trial, the paid page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class AiCloudActivityTest extends IpcTestBase {

    private AiCloudActivity open() {
        Bundle b = new Bundle();
        b.putString("alias", "Porch");
        b.putString("productId", "7");
        b.putInt("devIdInt", devIdInt);
        b.putInt(Config.Frag.INSTANCE.getFragment(), Config.Frag.INSTANCE.getFromNoficationFragment());
        return route(AiCloudActivity.class, "ipc/AiCloudActivity", b);
    }

    private Map<String, String> token() {
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        return q;
    }

    /** The screen's own player (in its layout, not one inside a page). */
    private static JCVideoPlayerStandard screenPlayer(AiCloudActivity a) {
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof JCVideoPlayerStandard) return (JCVideoPlayerStandard) root.getChildAt(i);
        throw new AssertionError("no player");
    }

    /** The events list of the page shown, once it has rows. */
    private static RecyclerView shownEvents(AiCloudActivity a) {
        RecyclerView[] hit = new RecyclerView[1];
        StartTest.waitFor(() -> {
            frame(a);
            hit[0] = null;
            find(a.getWindow().getDecorView(), hit);
            return hit[0] != null && hit[0].getChildCount() > 0;
        });
        return hit[0];
    }

    private static void find(View v, RecyclerView[] hit) {
        if (v.getId() == R.id.cloudVideo_recycleView && v.isShown()) hit[0] = (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), hit);
    }

    @Test
    public void unpaidCameraTakesTheFreeTrialThroughThePayScreen() {
        store.addAlarm(devIdInt, 61, "Motion");
        AiCloudActivity a = open();
        TextView buy = a.findViewById(R.id.cloud_no_buy_btn_tv);
        StartTest.waitFor(() -> a.getString(R.string.SH_Cloud_FreeTrial).contentEquals(buy.getText()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cloud_no_buy_rlt).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ai_history_Pager).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.record_menu_ibt).getVisibility());
        buy.performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(devIdInt, pay.getExtras().getInt("deviceId"));
        assertEquals(1, pay.getExtras().getInt("tryIcon"));
        assertEquals(1, pay.getExtras().getInt("isbuy"));

        PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        RecyclerView plans = p.findViewById(R.id.cloudDev_recy);
        StartTest.waitFor(() -> { frame(p); return plans.getChildCount() > 0 && plans.getChildAt(0).findViewById(R.id.cloudFreeTry_btn).isShown(); });
        plans.getChildAt(0).findViewById(R.id.cloudFreeTry_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> p.getString(R.string.SH_Cloud_FreeTrial_ActivateTips_3).contentEquals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        assertTrue(p.isFinishing());

        AiCloudActivity again = open();
        StartTest.waitFor(() -> again.findViewById(R.id.ai_history_Pager).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.cloud_no_buy_rlt).getVisibility());
    }

    @Test
    public void paidPageListsTheEventsBookmarksOneAndPlaysIt() throws Exception {
        store.addVideoAlarm(devIdInt, 61, "Motion");
        store.handle("POST", "/v2/cvs/order", token(), new JSONObject().put("deviceId", devIdInt).put("planId", 0)); // the free trial
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AiCloudActivity a = open();
        RecyclerView events = shownEvents(a);
        assertEquals(1, events.getAdapter().getItemCount());
        JCVideoPlayerStandard player = screenPlayer(a);

        for (int i = 0; i < player.getChildCount(); i++)
            if (player.getChildAt(i) instanceof LinearLayout) ((LinearLayout) player.getChildAt(i)).getChildAt(0).performClick();
        JSONObject marked = new JSONObject().put("devIdInt", devIdInt).put("justMark", 1);
        StartTest.waitFor(() -> ((JSONObject) store.handle("POST", "/v2/message/list/alarm/device", token(), marked)).optInt("total") == 1);

        events.getChildAt(0).findViewById(R.id.ai_history_rlt).performClick();
        StartTest.waitFor(() -> { frame(a); return player.isPlaying(); });
        int time = ((JSONObject) store.handle("POST", "/v2/message/list/alarm/device", token(), new JSONObject().put("devIdInt", devIdInt)))
                .getJSONArray("items").getJSONObject(0).getInt("time");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/clip.mp4")), // the clip the camera uploaded, as it played
                Files.readAllBytes(Paths.get(FCI.getAppPathDir(), "cloud", FCI.returnThisName(devIdInt, time))));
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS); // share (the bar's second button) sends it through the app's file provider
        for (int i = 0; i < player.getChildCount(); i++)
            if (player.getChildAt(i) instanceof LinearLayout) ((LinearLayout) player.getChildAt(i)).getChildAt(1).performClick();
        Uri shared = shadowOf(a).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dc.smarthome.fileprovider", shared.getScheme() + "://" + shared.getAuthority());

        // a newer event shows once the list is pulled down, as a finger pulls it
        store.addVideoAlarm(devIdInt, 61, "Motion");
        frame(a);
        int[] at = new int[2];
        events.getLocationInWindow(at);
        float x = at[0] + events.getWidth() / 2f, y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 30 * i, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 300, 0));
        StartTest.waitFor(() -> events.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aTapStillMarksTheEventAfterThePagerDropsAnotherPage() throws Exception {
        store.addVideoAlarm(devIdInt, 61, "Motion");
        store.handle("POST", "/v2/cvs/order", token(), new JSONObject().put("deviceId", devIdInt).put("planId", 0)); // the free trial
        AiCloudActivity a = open();
        shownEvents(a);
        com.material.TabLayout tabs = a.findViewById(R.id.ai_tabLayout);
        for (int tab = 3; tab >= 1; tab--) { // the pager drops the first page once three others were made
            tabs.getTabAt(tab).select();
            for (int i = 0; i < 10; i++) frame(a);
        }
        RecyclerView moves = shownEvents(a);
        moves.getChildAt(0).findViewById(R.id.ai_history_rlt).performClick();
        frame(a);
        assertEquals(a.getColor(R.color.C1_color), ((TextView) moves.getChildAt(0).findViewById(R.id.ai_historyName_tv)).getCurrentTextColor());
    }

    @Test
    public void anotherUsersCameraIsNoDeviceAndOffersNoPurchase() {
        devIdInt = store.registerDevice("IPX" + System.nanoTime() % 1000000, "7");
        AiCloudActivity a = open();
        StartTest.waitFor(() -> a.getString(R.string.SH_General_NoDevice).contentEquals(((TextView) a.findViewById(R.id.cloud_no_buy_tv)).getText()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cloud_no_buy_rlt).getVisibility());
        assertFalse(a.findViewById(R.id.cloud_no_buy_btn_tv).getVisibility() == View.VISIBLE);
    }
}
