package com.main.roomset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.login.activity.LoginActivityTest;
import com.main.MainActivityTest;
import com.base.jninative.CMCache;
import com.main.roomset.adapter.DeviesRoomAdapter;
import com.main.roomset.adapter.RoomAdapter;
import com.main.roomset.viewModel.RoomManageViewModel;
import com.module.main.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.cloud.Store;

import static org.robolectric.Shadows.shadowOf;

/** Rooms: RoomManageActivity opened from the home screen's rooms tab, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class RoomManageActivityTest {

    private Store store;
    private String name;
    private String token;
    private int uid;
    private int homeId;

    @Before
    public void hasAnAccount() {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        store = CloudServer.store();
        name = "room" + System.nanoTime() + "@test.com";
        uid = store.addUser(name, "abc12345");
        token = store.token(uid);
        homeId = store.addHome(uid, "Sea House", "Kitchen", "Bedroom");
    }

    /** Room management as the home screen's rooms tab opens it after a login. */
    private FragmentActivity open() {
        Intent intent = MainActivityTest.tapInRoomsTab(LoginActivityTest.logIn(name, "abc12345"), R.id.roomMag_iv);
        return Robolectric.buildActivity(RoomManageActivity.class, intent).setup().get();
    }

    private static Fragment shown(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return a.getSupportFragmentManager().findFragmentById(R.id.room_main_fram);
    }

    private static RecyclerView list(FragmentActivity a, int id) {
        shown(a);
        return a.findViewById(id);
    }

    /** The row of the list whose text view shows that text. */
    private static View row(FragmentActivity a, int listId, int textId, String text) {
        RecyclerView rv = list(a, listId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(textId);
            if (tv != null && text.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    private JSONObject get(String path, String... kv) {
        Map<String, String> q = new HashMap<>();
        q.put("token", token);
        q.put("homeID", String.valueOf(homeId));
        for (int i = 0; i < kv.length; i += 2) q.put(kv[i], kv[i + 1]);
        return (JSONObject) store.handle("GET", path, q, new JSONObject());
    }

    private String roomNames() {
        JSONObject r = get("/v2/group/home/rooms");
        Map<Integer, String> byId = new HashMap<>();
        JSONArray l = r.optJSONArray("list");
        for (int i = 0; i < l.length(); i++) byId.put(l.optJSONObject(i).optInt("roomID"), l.optJSONObject(i).optString("roomName"));
        StringBuilder s = new StringBuilder();
        JSONArray o = r.optJSONArray("orders");
        for (int i = 0; i < o.length(); i++) s.append(i == 0 ? "" : ",").append(byId.get(o.optInt(i)));
        return s.toString();
    }

    private int roomIdOf(String name) {
        JSONArray l = get("/v2/group/home/rooms").optJSONArray("list");
        for (int i = 0; i < l.length(); i++) if (name.equals(l.optJSONObject(i).optString("roomName"))) return l.optJSONObject(i).optInt("roomID");
        return -1;
    }

    private int roomOfDevice(String id) {
        JSONArray l = get("/v2/user/device/list").optJSONArray("list");
        for (int i = 0; i < l.length(); i++) if (id.equals(l.optJSONObject(i).optString("ID"))) return l.optJSONObject(i).optInt("roomID");
        return -1;
    }

    @Test
    public void roomsAreAddedRenamedSortedAndDeleted() {
        FragmentActivity a = open();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Bedroom") != null);

        a.findViewById(R.id.familManageAdd_tv).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AddRoomNameFragment);
        ((EditText) a.findViewById(R.id.addOtherRoom_set_et)).setText("Study");
        a.findViewById(R.id.addOtherRoom_ok_iv).performClick();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Study") != null);
        assertEquals("Kitchen,Bedroom,Study", roomNames());

        row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Study").findViewById(R.id.roomDrag_slt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof RoomSetFragment);
        a.findViewById(R.id.roomSet_set_rt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AddRoomNameFragment);
        ((EditText) a.findViewById(R.id.addOtherRoom_set_et)).setText("Office");
        a.findViewById(R.id.addOtherRoom_ok_iv).performClick();
        StartTest.waitFor(() -> shown(a) instanceof RoomSetFragment);
        assertEquals("Office", ((TextView) a.findViewById(R.id.roomSet_set_tv)).getText().toString());
        assertEquals("Kitchen,Bedroom,Office", roomNames());
        a.findViewById(R.id.roomSet_back_llt).performClick();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Office") != null);

        a.findViewById(R.id.roomManage_edit_ibt).performClick();
        RoomAdapter rooms = (RoomAdapter) list(a, R.id.roomSetDevicelist_dsv).getAdapter();
        rooms.onItemMove(0, 1);                          // what a drag of Kitchen below Bedroom reports
        a.findViewById(R.id.roomManage_edit_ibt).performClick();
        StartTest.waitFor(() -> roomNames().equals("Bedroom,Kitchen,Office"));

        a.findViewById(R.id.roomManage_edit_ibt).performClick();
        ((RoomAdapter) list(a, R.id.roomSetDevicelist_dsv).getAdapter()).onItemMove(2, 1); // Office dragged up: no row is bound again
        row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Office").findViewById(R.id.btnDelete).performClick();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Office") == null);
        assertEquals("Bedroom,Kitchen", roomNames());
    }

    @Test
    public void devicesArePutIntoAndTakenOutOfARoomAndSorted() {
        int kitchen = roomIdOf("Kitchen");
        store.registerDevice("LT000101", "2");
        store.bindDevice("LT000101", uid, homeId, kitchen);
        store.registerDevice("LT000102", "2");
        store.bindDevice("LT000102", uid, homeId, 0);
        store.handle("PUT", "/v2/user/device/info", Map.of("token", token, "ID", "LT000101", "alias", "Lamp"), new JSONObject());
        store.handle("PUT", "/v2/user/device/info", Map.of("token", token, "ID", "LT000102", "alias", "Strip"), new JSONObject());
        FragmentActivity a = open();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen") != null);
        StartTest.waitFor(() -> "1 devices".contentEquals(((TextView) row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen")
                .findViewById(R.id.roomItemDevice_tv)).getText()));
        row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen").findViewById(R.id.roomDrag_slt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof RoomSetFragment && row(a, R.id.roomSetNo_reyv, R.id.roomSetItemName_tv, "Strip") != null);
        assertTrue(row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Lamp") != null);

        a.findViewById(R.id.roomSet_ok_iv).performClick();      // edit
        row(a, R.id.roomSetNo_reyv, R.id.roomSetItemName_tv, "Strip").findViewById(R.id.roomSetItemDel_ibt).performClick();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Strip") != null);
        assertEquals(kitchen, roomOfDevice("LT000102"));

        ((DeviesRoomAdapter) list(a, R.id.roomSetDevicelist_dsv).getAdapter()).onItemMove(0, 1);
        a.findViewById(R.id.roomSet_ok_iv).performClick();      // done: the order is saved
        StartTest.waitFor(() -> get("/v2/user/app/data", "key", "DCRoom_" + kitchen + "_" + uid + "_" + homeId).has("value"));
        assertEquals("[\"LT000102\",\"LT000101\"]", get("/v2/user/app/data", "key", "DCRoom_" + kitchen + "_" + uid + "_" + homeId).optJSONArray("value").toString());

        a.findViewById(R.id.roomSet_ok_iv).performClick();      // edit
        ((DeviesRoomAdapter) list(a, R.id.roomSetDevicelist_dsv).getAdapter()).onItemMove(1, 0); // Lamp dragged up: no row is bound again
        row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Lamp").findViewById(R.id.btnDelete).performClick();
        StartTest.waitFor(() -> row(a, R.id.roomSetNo_reyv, R.id.roomSetItemName_tv, "Lamp") != null);
        assertEquals(0, roomOfDevice("LT000101"));
    }

    /** Two devices (ID, alias pairs) bound to that room, and the Kitchen's screen opened in edit mode. */
    private FragmentActivity editKitchenWith(int room, String... d) {
        for (int i = 0; i < d.length; i += 2) {
            store.registerDevice(d[i], "2");
            store.bindDevice(d[i], uid, homeId, room);
            store.handle("PUT", "/v2/user/device/info", Map.of("token", token, "ID", d[i], "alias", d[i + 1]), new JSONObject());
        }
        FragmentActivity a = open();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen") != null);
        row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen").findViewById(R.id.roomDrag_slt).performClick();
        int list = room == 0 ? R.id.roomSetNo_reyv : R.id.roomSetDevicelist_dsv, text = room == 0 ? R.id.roomSetItemName_tv : R.id.roomDeviceItemName_tv;
        StartTest.waitFor(() -> shown(a) instanceof RoomSetFragment && row(a, list, text, d[3]) != null);
        a.findViewById(R.id.roomSet_ok_iv).performClick();      // edit
        return a;
    }

    @Test
    public void twoDevicesAddedBeforeTheFirstReplyBothMoveIntoTheRoom() {
        FragmentActivity a = editKitchenWith(0, "LT000104", "Fan", "LT000105", "Plug");
        View fan = row(a, R.id.roomSetNo_reyv, R.id.roomSetItemName_tv, "Fan"), plug = row(a, R.id.roomSetNo_reyv, R.id.roomSetItemName_tv, "Plug");
        fan.findViewById(R.id.roomSetItemDel_ibt).performClick();
        plug.findViewById(R.id.roomSetItemDel_ibt).performClick();
        StartTest.waitFor(() -> roomOfDevice("LT000104") == roomIdOf("Kitchen") && roomOfDevice("LT000105") == roomIdOf("Kitchen"));
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Fan") != null
                && row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Plug") != null);
        assertTrue(row(a, R.id.roomSetNo_reyv, R.id.roomSetItemName_tv, "Fan") == null && row(a, R.id.roomSetNo_reyv, R.id.roomSetItemName_tv, "Plug") == null);
    }

    @Test
    public void twoDevicesRemovedBeforeTheFirstReplyBothLeaveTheRoom() {
        FragmentActivity a = editKitchenWith(roomIdOf("Kitchen"), "LT000106", "Fan", "LT000107", "Plug");
        View fan = row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Fan"), plug = row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Plug");
        fan.findViewById(R.id.btnDelete).performClick();
        plug.findViewById(R.id.btnDelete).performClick();
        StartTest.waitFor(() -> roomOfDevice("LT000106") == 0 && roomOfDevice("LT000107") == 0);
        StartTest.waitFor(() -> row(a, R.id.roomSetNo_reyv, R.id.roomSetItemName_tv, "Fan") != null
                && row(a, R.id.roomSetNo_reyv, R.id.roomSetItemName_tv, "Plug") != null);
        assertTrue(row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Fan") == null && row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Plug") == null);
    }

    /** Leaves edit mode on the shown room screen and waits for the order to be saved. */
    private static void saveOrder(FragmentActivity a) {
        Fragment f = shown(a);
        a.findViewById(R.id.roomSet_ok_iv).performClick();      // done
        StartTest.waitFor(() -> new ViewModelProvider(f).get(RoomManageViewModel.class).getDevicesOrderLiveData().getValue() != null);
    }

    @Test
    public void eachRoomKeepsItsOwnDeviceOrder() {
        store.registerDevice("LT000110", "2");
        store.bindDevice("LT000110", uid, homeId, roomIdOf("Bedroom"));
        FragmentActivity a = editKitchenWith(roomIdOf("Kitchen"), "LT000108", "Lamp", "LT000109", "Strip");
        ((DeviesRoomAdapter) list(a, R.id.roomSetDevicelist_dsv).getAdapter()).onItemMove(0, 1);
        saveOrder(a);
        a.findViewById(R.id.roomSet_back_llt).performClick();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Bedroom") != null);
        row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Bedroom").findViewById(R.id.roomDrag_slt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof RoomSetFragment && list(a, R.id.roomSetDevicelist_dsv).getChildCount() == 1);
        a.findViewById(R.id.roomSet_ok_iv).performClick();      // edit
        saveOrder(a);
        a.findViewById(R.id.roomSet_back_llt).performClick();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen") != null);
        row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen").findViewById(R.id.roomDrag_slt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof RoomSetFragment && "Strip".contentEquals(((TextView) list(a, R.id.roomSetDevicelist_dsv)
                .getChildAt(0).findViewById(R.id.roomDeviceItemName_tv)).getText()));
    }

    @Test
    public void aRenameTheServerRefusesLeavesTheRoomItsOldName() throws Exception {
        FragmentActivity a = open();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen") != null);
        row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen").findViewById(R.id.roomDrag_slt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof RoomSetFragment);
        a.findViewById(R.id.roomSet_set_rt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AddRoomNameFragment);
        Fragment rename = shown(a);
        store.handle("DELETE", "/v2/group/home/rooms", Map.of("token", token, "homeID", String.valueOf(homeId)),
                new JSONObject().put("roomIDs", new JSONArray().put(roomIdOf("Kitchen")))); // deleted on another phone meanwhile
        ((EditText) a.findViewById(R.id.addOtherRoom_set_et)).setText("Office");
        a.findViewById(R.id.addOtherRoom_ok_iv).performClick();
        StartTest.waitFor(() -> new ViewModelProvider(rename).get(RoomManageViewModel.class).getChangeRoomNameLiveData().getValue() != null);
        shown(a);
        a.findViewById(R.id.addOtherRoom_back_llt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof RoomSetFragment);
        assertEquals("Kitchen", ((TextView) a.findViewById(R.id.roomSet_set_tv)).getText().toString());
    }

    /** Moves a finger 600 px to the left across the row; how far the row followed it, drawn mid-gesture. */
    private static float swipedLeft(FragmentActivity a, View row) {
        RecyclerView rv = (RecyclerView) row.getParent();
        float x = rv.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        float moved = row.getTranslationX();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 600, y, 0));
        return moved;
    }

    @Test
    public void aRoomCannotBeSwipedAwayAfterSortingIsCancelled() {
        FragmentActivity a = open();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Bedroom") != null);
        a.findViewById(R.id.roomManage_edit_ibt).performClick();   // edit
        a.findViewById(R.id.roomManage_back_llt).performClick();   // cancel
        assertEquals(0f, swipedLeft(a, row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen")), 0f);
    }

    @Test
    public void aDeviceCannotBeSwipedAwayFromItsRoom() {
        store.registerDevice("LT000103", "2");
        store.bindDevice("LT000103", uid, homeId, roomIdOf("Kitchen"));
        store.handle("PUT", "/v2/user/device/info", Map.of("token", token, "ID", "LT000103", "alias", "Lamp"), new JSONObject());
        FragmentActivity a = open();
        StartTest.waitFor(() -> row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen") != null);
        row(a, R.id.roomSetDevicelist_dsv, R.id.roomItemName_tv, "Kitchen").findViewById(R.id.roomDrag_slt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof RoomSetFragment && row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Lamp") != null);
        assertEquals(0f, swipedLeft(a, row(a, R.id.roomSetDevicelist_dsv, R.id.roomDeviceItemName_tv, "Lamp")), 0f);
    }
}
