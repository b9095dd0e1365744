package com.main.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.login.activity.CreateActivity;
import com.module.main.R;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;
import standin.cloud.Store;

/** Log out from the settings screen (the "my" tab's settings row opens SettingActivity). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class SettingActivityTest {

    @Test
    public void logOutEndsTheSessionAndOpensCreateActivity() {
        Store store = CloudServer.store();
        StartTest.savedLogin("out" + System.nanoTime() + "@test.example");
        String token = CMCache.getCache().getAmToken();

        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.set_Logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        StartTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), next.getComponent().getClassName());
        assertNull(CMCache.getCache().getAmToken());
        JSONObject info = (JSONObject) store.handle("GET", "/v2/user/info", Map.of("token", token), new JSONObject());
        assertEquals(465, info.optInt("status"));
    }
}
