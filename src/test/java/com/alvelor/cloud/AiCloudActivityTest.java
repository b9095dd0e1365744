package com.alvelor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvelor.IpcTestBase;
import com.app.StartTest;
import com.base.utils.Config;
import com.main.my.cloud.PayActivity;
import com.module.ipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloud events of a camera, opened from an alarm message (ipc/AiCloudActivity); the cloud plan stays unpaid. */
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

    @Test
    public void unpaidCameraOffersTheFreeTrialThroughThePayScreen() {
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
