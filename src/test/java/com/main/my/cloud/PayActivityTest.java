package com.main.my.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.module.main.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;
import standin.cloud.Store;

import java.util.Map;

import static com.main.my.notification.NotificationActivityTest.layout;
import static com.main.my.notification.NotificationActivityTest.row;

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

    @Test
    public void aMonthlyPlanRowReadsItsPricePerMonth() throws Exception {
        Store store = CloudServer.store();
        int uid = StartTest.savedLogin("plan" + System.nanoTime() + "@test.example");
        String id = "IPC" + System.nanoTime();
        int dev = store.registerDevice(id, "1");
        store.bindDevice(id, uid, store.addHome(uid, "Home", "Hall"), 0);
        JSONArray offered = ((JSONObject) store.handle("GET", "/v2/cvs/plans", Map.of("token", store.token(uid)), new JSONObject())).getJSONArray("plans");
        int at = 0;
        while (offered.getJSONObject(at).getInt("planType") != 2) at++;
        JSONObject monthly = offered.getJSONObject(at);

        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PayActivity.class);
        in.putExtra("deviceId", dev).putExtra("deviceAlias", "Porch").putExtra("isbuy", 0).putExtra("planid", 0).putExtra("tryIcon", 0);
        PayActivity a = Robolectric.buildActivity(PayActivity.class, in).setup().get();
        StartTest.waitFor(() -> row(a, R.id.cloudDev_recy, R.id.cloudPayTitleName_tv, monthly.optString("title")) != null);
        View shown = row(a, R.id.cloudDev_recy, R.id.cloudPayTitleName_tv, monthly.optString("title"));
        assertEquals(monthly.getString("sunit") + monthly.getString("origPrice") + "/month", "" + ((TextView) shown.findViewById(R.id.CloudUnit_tv)).getText()
                + ((TextView) shown.findViewById(R.id.CloudPrice_tv)).getText() + ((TextView) shown.findViewById(R.id.CloudCycle_tv)).getText());
    }
}
