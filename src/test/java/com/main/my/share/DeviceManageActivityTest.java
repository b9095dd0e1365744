package com.main.my.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alralix.FragmentTools;
import com.app.StartTest;
import com.module.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.cloud.Store;

import static com.main.my.notification.NotificationActivityTest.layout;
import static com.main.my.notification.NotificationActivityTest.row;

/** Share a device: device management -> device -> add user (account, alias) -> onSendSetDeviceShare;
 *  the device's user list then shows the new user from the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class DeviceManageActivityTest {

    private static Fragment shown(DeviceManageActivity a) {
        layout(a);
        return a.getSupportFragmentManager().findFragmentById(R.id.deviceManage_fram);
    }

    /** The row of the fragment's own user list showing that alias (the device list has the same id). */
    private static View userRow(Fragment f, String alias) {
        RecyclerView rv = f.requireView().findViewById(R.id.devManage_listRev);
        for (int i = 0; i < rv.getChildCount(); i++) {
            android.widget.TextView tv = rv.getChildAt(i).findViewById(R.id.shareUser_alias_tv);
            if (tv != null && alias.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void sharedUserAppearsInTheDevicesUserList() throws Exception {
        Store store = CloudServer.store();
        String owner = "owner" + System.nanoTime() + "@test.example";
        String member = "member" + System.nanoTime() + "@mail.test";
        int uid = StartTest.savedLogin(owner);
        store.addUser(member, "abc12345");
        int home = store.addHome(uid, "Home", "Hall");
        String id = "LT" + System.nanoTime();
        store.registerDevice(id, "2");
        store.bindDevice(id, uid, home, 0);

        DeviceManageActivity a = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        StartTest.waitFor(() -> shown(a) instanceof MyDevicesFragment
                && ((RecyclerView) a.findViewById(R.id.devManage_listRev)).getChildCount() > 0);
        RecyclerView devices = a.findViewById(R.id.devManage_listRev);
        assertTrue("a row, not a whole screen tall", devices.getChildAt(0).getHeight() < a.getWindow().getDecorView().getHeight() / 4);
        devices.getChildAt(0).performClick();
        StartTest.waitFor(() -> shown(a) instanceof UserShareListFragment
                && a.findViewById(R.id.devManageAdd_llt).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.devManageAdd_llt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AddUserShareFragment);
        ((EditText) a.findViewById(R.id.addMember_acc_set_et)).setText(member);
        ((EditText) a.findViewById(R.id.familyMember_alias_et)).setText("Grandma");
        a.findViewById(R.id.addMember_ok_iv).performClick();
        StartTest.waitFor(() -> shown(a) instanceof UserShareListFragment && userRow(shown(a), "Grandma") != null);
        assertNotNull(userRow(shown(a), "Grandma"));
    }

    @Test
    public void roomAddedOnTheAddHomeScreenIsListed() {
        StartTest.savedLogin("rooms" + System.nanoTime() + "@test.example");
        DeviceManageActivity a = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        StartTest.waitFor(() -> shown(a) instanceof MyDevicesFragment);
        // The home picker, as a shared device's info screen opens it.
        FragmentTools.startFragment(a, new SelectHomeFragment(), R.id.deviceManage_fram);
        StartTest.waitFor(() -> shown(a) instanceof SelectHomeFragment);
        a.findViewById(R.id.shareSelectHome_AddHome_tv).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AddShareFamilyFragment && row(a, R.id.addFamily_listRev, R.id.item_addRoom_tv, "Study") != null);
        a.findViewById(R.id.addFamily_add_tv).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AddOtherHomeFragment);
        ((EditText) a.findViewById(R.id.addOtherRoom_set_et)).setText("Garage");
        a.findViewById(R.id.addOtherRoom_ok_iv).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AddShareFamilyFragment && row(a, R.id.addFamily_listRev, R.id.item_addRoom_tv, "Study") != null);
        assertNotNull(row(a, R.id.addFamily_listRev, R.id.item_addRoom_tv, "Garage"));
    }
}
