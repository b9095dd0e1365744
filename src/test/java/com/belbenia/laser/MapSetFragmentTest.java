package com.belbenia.laser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PrilaLor.MapFactory;
import com.PrilaLor.SweepMapSurfaceView;
import com.app.StartTest;
import com.base.jninative.CMCache;
import com.belbenia.laser.main.MainProActivity;
import com.belbenia.setting.SettingActivity;
import com.module.sweeper.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Settings -> map settings: no-go zones (21003 value), the saved maps (cloud) and restoring one (21025). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class MapSetFragmentTest extends LaserTestBase {
    private MainProActivity main;

    private SettingActivity mapSettings() {
        main = open("sweeper/MainProActivity", MainProActivity.class);
        StartTest.waitFor(() -> CMCache.getMemoryCache().get(deviceId + "dp_report_dp_105") != null
                && CMCache.getMemoryCache().get(deviceId + "autoAreaValue") != null);
        main.findViewById(R.id.menu_ibt).performClick();
        SettingActivity s = next(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.mapSet_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /** Two maps saved on the cloud; the robot's map (1) is neither. */
    private void savedMaps() {
        long now = System.currentTimeMillis() / 1000;
        store.putDeviceData("/v2/rv/cmap/all", String.valueOf(devIdInt), "{\"cmaps\":["
                + "{\"mapid\":3,\"devid\":" + devIdInt + ",\"mapname\":\"Ground\",\"timestamp\":" + now + ",\"mark\":1,\"cmapUrl\":\"u1\",\"cmapMd5\":\"m1\"},"
                + "{\"mapid\":2,\"devid\":" + devIdInt + ",\"mapname\":\"\",\"timestamp\":" + now + ",\"mark\":0,\"cmapUrl\":\"u2\",\"cmapMd5\":\"m2\"}]}");
    }

    private RecyclerView mapList(SettingActivity s) {
        s.findViewById(R.id.mapMange_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = s.findViewById(R.id.map_rev);
        StartTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    /** The rooms screen, once it shows the map and the robot's rooms. */
    private static SweepMapSurfaceView roomsScreen(SettingActivity s) {
        s.findViewById(R.id.area_rlt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        frame(s);
        SweepMapSurfaceView map = all(s.findViewById(R.id.flayout_map), SweepMapSurfaceView.class).get(0);
        StartTest.waitFor(() -> map.getSweepMap() != null && map.getHouseName(3) != null);
        return map;
    }

    /** Merges the two tapped rooms (grid bands 1 and 2). */
    private static void merge(SettingActivity s, SweepMapSurfaceView map) throws Exception {
        s.findViewById(R.id.and_radio).performClick();
        tapMap(map, 33, 80);
        tapMap(map, 100, 80);
        s.findViewById(R.id.ok_iv).performClick();
    }

    /** The loading dialog an edit showed closes on the robot's answer, not on the time-out. */
    private static void answered(SettingActivity s, BooleanSupplier shown) {
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        StartTest.waitFor(() -> shown.getAsBoolean() && !loading.isShowing());
        assertNotEquals(s.getString(R.string.SH_Global_TimeOut), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noGoZoneIsDrawnAndSavedToTheMap() throws Exception {
        SettingActivity s = mapSettings();
        s.findViewById(R.id.ban_rlt).performClick();
        StartTest.waitFor(() -> s.findViewById(R.id.bottom_radioGroup).getVisibility() == View.VISIBLE);
        s.findViewById(R.id.cleanDag_radio).performClick();
        s.findViewById(R.id.areaAll_iv).performClick();
        s.findViewById(R.id.ok_ibtn).performClick();
        StartTest.waitFor(() -> last("21003") != null);
        JSONObject map = laser.confs.get("map");
        StartTest.waitFor(() -> map.optJSONArray("value") != null && map.optJSONArray("value").length() == 1);
        assertEquals("forbid", map.getJSONArray("value").getJSONObject(0).getString("active"));
        // the screen shows the zone as the robot gives it back, and takes a second one
        SweepMapSurfaceView view = all(s.findViewById(R.id.flayout_map), SweepMapSurfaceView.class).get(0);
        StartTest.waitFor(() -> view.forbidSweepAreaArrayList.size() == 1 && !view.forbidSweepAreaArrayList.get(0).isFromUserAdd());
        s.findViewById(R.id.areaAll_iv).performClick();
        s.findViewById(R.id.ok_ibtn).performClick();
        StartTest.waitFor(() -> map.optJSONArray("value").length() == 2);
    }

    @Test
    public void roomsAreMergedSplitAndRenamedOnTheMap() throws Exception {
        SettingActivity s = mapSettings();
        assertEquals(View.VISIBLE, s.findViewById(R.id.area_rlt).getVisibility());
        SweepMapSurfaceView map = roomsScreen(s);
        JSONArray rooms = laser.confs.get("map").getJSONArray("autoAreaValue");
        // merge: the two tapped rooms become one, on the map too
        merge(s, map);
        answered(s, () -> rooms.length() == 2 && map.getHouseName(2) == null && MapFactory.getHouseId(map.getSweepMap(), 100, 80) == 1);
        // split: the tapped room is cut along the line drawn through the tap
        s.findViewById(R.id.or_radio).performClick();
        tapMap(map, 166, 80);
        s.findViewById(R.id.ok_iv).performClick();
        StartTest.waitFor(() -> rooms.length() == 3 && map.getHouseName(4) != null && MapFactory.getHouseId(map.getSweepMap(), 166, 40) == 4);
        // rename the one selected room
        tapMap(map, 166, 120);
        s.findViewById(R.id.rename_radio).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText("Study");
        d.findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> "Study".equals(map.getHouseName(3)));
    }

    @Test
    public void roomsAreResetOnTheRobot() throws Exception {
        SettingActivity s = mapSettings();
        SweepMapSurfaceView map = roomsScreen(s);
        merge(s, map);
        answered(s, () -> map.getHouseName(2) == null && MapFactory.getHouseId(map.getSweepMap(), 100, 80) == 1);
        s.findViewById(R.id.reset_radio).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.SH_Global_OK)).performClick();
        // the robot gives back its rooms and map of before the merge
        answered(s, () -> "Room 2".equals(map.getHouseName(2)) && MapFactory.getHouseId(map.getSweepMap(), 100, 80) == 2);
        assertEquals("reset", last("21030").getJSONObject("value").getJSONObject("data").getString("operate"));
    }

    @Test
    public void whileCleaningMapEditsAskToStopFirst() {
        SettingActivity s = mapSettings();
        main.findViewById(R.id.clean_iv).performClick();
        StartTest.waitFor(() -> dp(101) == 1 && "4".equals(CMCache.getMemoryCache().get(deviceId + "dp_report_dp_105")));
        s.findViewById(R.id.ban_rlt).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> dp(101) == 0);
    }

    @Test
    public void restoreIsSentOnceTheRobotStoppedAfterTheStopPromptWasCancelled() {
        savedMaps();
        SettingActivity s = mapSettings();
        main.findViewById(R.id.clean_iv).performClick();
        StartTest.waitFor(() -> dp(101) == 1 && "4".equals(CMCache.getMemoryCache().get(deviceId + "dp_report_dp_105")));
        RecyclerView list = mapList(s);
        View row = row(list, 1);
        row.findViewById(R.id.downLoadMap_btn).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.SmartHome_Global_Cancel)).performClick();
        // the robot is sent home from the main screen
        main.findViewById(R.id.chgo_iv).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> dp(103) == 1 && "3".equals(CMCache.getMemoryCache().get(deviceId + "dp_report_dp_104")));
        row.findViewById(R.id.downLoadMap_btn).performClick();
        StartTest.waitFor(() -> last("21025") != null);
    }

    @Test
    public void savedMapIsRenamed() {
        savedMaps();
        SettingActivity s = mapSettings();
        RecyclerView list = mapList(s);
        View row = row(list, 1);
        assertEquals("Map 2", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        row.findViewById(R.id.modifyMapName_tv).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText("Attic");
        d.findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> "Attic".contentEquals(((TextView) row.findViewById(R.id.name_tv)).getText()));
    }

    @Test
    public void savedMapIsDeleted() {
        savedMaps();
        SettingActivity s = mapSettings();
        RecyclerView list = mapList(s);
        row(list, 0).findViewById(R.id.delMap_ll).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Map 2", ((TextView) row(list, 0).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void savedMapIsRestoredOnTheRobot() {
        savedMaps();
        SettingActivity s = mapSettings();
        RecyclerView list = mapList(s);
        row(list, 1).findViewById(R.id.downLoadMap_btn).performClick();
        StartTest.waitFor(() -> last("21025") != null);
        assertEquals("u2", last("21025").optJSONObject("value").optJSONObject("data").optString("downUrl"));
    }
}
