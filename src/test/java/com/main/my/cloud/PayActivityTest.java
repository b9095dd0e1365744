package com.main.my.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.module.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;
import standin.cloud.Store;

import static com.main.my.notification.NotificationActivityTest.layout;

/** Cloud plan purchase: pick a plan, agree, pay with Alipay; the billing stand-in answers unpaid,
 *  so the failed-payment result screen opens with the order made on the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class PayActivityTest {

    @Test
    public void unpaidAlipayOrderOpensTheFailedResult() throws Exception {
        Store store = CloudServer.store();
        String name = "cloud" + System.nanoTime() + "@test.example";
        int uid = StartTest.savedLogin(name);
        int home = store.addHome(uid, "Home", "Hall");
        String id = "IPC" + System.nanoTime();
        int dev = store.registerDevice(id, "1");
        store.bindDevice(id, uid, home, 0);
        CMCache.getCache().setAreaCode(name, "+86");

        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PayActivity.class);
        in.putExtra("deviceId", dev).putExtra("deviceAlias", "Porch").putExtra("isbuy", 0).putExtra("planid", 0).putExtra("tryIcon", 0);
        PayActivity a = Robolectric.buildActivity(PayActivity.class, in).setup().get();
        RecyclerView plans = a.findViewById(R.id.cloudDev_recy);
        // the free trial is not offered with tryIcon 0: the first row is the monthly plan, the second the yearly one
        StartTest.waitFor(() -> { layout(a); plans.scrollToPosition(1); layout(a); return plans.findViewHolderForAdapterPosition(1) != null; });
        plans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cloudDevPay_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.SH_Cloud_OrderName_4), ((TextView) d.findViewById(R.id.meal_tv)).getText().toString());
        ((CheckBox) d.findViewById(R.id.dialogAgree_cbx)).setChecked(true);
        d.findViewById(R.id.dialogPay_btn).performClick();

        StartTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("success", true));
        assertEquals(1, next.getIntExtra("payMethod", 0));
    }
}
