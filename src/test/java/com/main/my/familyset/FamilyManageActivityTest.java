package com.main.my.familyset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.main.my.familyset.fragment.AddFamilyFragment;
import com.main.my.familyset.fragment.FamilyManageFragment;
import com.module.main.R;

import java.time.Duration;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.cloud.Store;

import static org.robolectric.Shadows.shadowOf;

/** Add a home: home management -> add home (name, default rooms) -> onSetGroupHomes on the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class FamilyManageActivityTest {

    private static Fragment shown(FamilyManageActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return a.getSupportFragmentManager().findFragmentById(R.id.familySet_main_fram);
    }

    /** The row of the list whose text view shows that text. */
    private static View row(FamilyManageActivity a, int listId, int textId, String text) {
        shown(a);
        RecyclerView rv = a.findViewById(listId);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(textId);
            if (tv != null && text.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void addedHomeIsCreatedWithTheCheckedRooms() throws Exception {
        Store store = CloudServer.store();
        String token = store.token(StartTest.savedLogin("home" + System.nanoTime() + "@test.example"));

        FamilyManageActivity a = Robolectric.buildActivity(FamilyManageActivity.class).setup().get();
        StartTest.waitFor(() -> shown(a) instanceof FamilyManageFragment);
        a.findViewById(R.id.familyset_item_tv).performClick();
        StartTest.waitFor(() -> row(a, R.id.addFamily_listRev, R.id.item_addRoom_tv, "Bathroom") != null);
        ((EditText) a.findViewById(R.id.addFamily_fname_et)).setText("Lake House");
        row(a, R.id.addFamily_listRev, R.id.item_addRoom_tv, "Bathroom").findViewById(R.id.item_addRoom_check).performClick();
        a.findViewById(R.id.addFamily_ok_iv).performClick();
        StartTest.waitFor(() -> row(a, R.id.homeManage_listRev, R.id.familyset_item_tv, "Lake House") != null);

        JSONArray homes = (JSONArray) store.handle("GET", "/v2/group/homes", Map.of("token", token), new JSONObject());
        assertEquals(1, homes.length());
        assertEquals("Lake House", homes.getJSONObject(0).getString("homeName"));
        JSONObject rooms = (JSONObject) store.handle("GET", "/v2/group/home/rooms",
                Map.of("token", token, "homeID", String.valueOf(homes.getJSONObject(0).getInt("homeID"))), new JSONObject());
        String names = rooms.getJSONArray("list").toString();
        assertTrue(names, names.contains("Kitchen") && names.contains("Study"));
        assertTrue(names, !names.contains("Bathroom"));
    }

    @Test
    public void roomRowsScrolledIntoViewShowTheirOwnCheck() {
        StartTest.savedLogin("rooms" + System.nanoTime() + "@test.example");
        FamilyManageActivity a = Robolectric.buildActivity(FamilyManageActivity.class).setup().get();
        StartTest.waitFor(() -> shown(a) instanceof FamilyManageFragment);
        a.findViewById(R.id.familyset_item_tv).performClick();
        StartTest.waitFor(() -> row(a, R.id.addFamily_listRev, R.id.item_addRoom_tv, "Living room") != null);
        // On a short screen only a room or two fit; the first is unticked and the list scrolled to its end.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 220);
        RecyclerView rv = a.findViewById(R.id.addFamily_listRev);
        ((CheckBox) rv.getChildAt(0).findViewById(R.id.item_addRoom_check)).performClick();
        while (rv.canScrollVertically(1)) {
            rv.scrollBy(0, 20);
            root.layout(0, 0, 1080, 220);
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            String room = ((TextView) rv.getChildAt(i).findViewById(R.id.item_addRoom_tv)).getText().toString();
            assertEquals(room, !"Living room".equals(room), ((CheckBox) rv.getChildAt(i).findViewById(R.id.item_addRoom_check)).isChecked());
        }
    }
}
