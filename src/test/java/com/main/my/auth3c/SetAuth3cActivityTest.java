package com.main.my.auth3c;

import android.content.Intent;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.module.main.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.cloud.CloudServer;
import standin.cloud.Store;

/** Editing a 3C sub-account (SetAuth3cActivity, add 0) as its owner, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class SetAuth3cActivityTest {

    @Test
    public void deviceAuthSwitchKeepsTheOtherBitsTheFetchBrings() throws Exception {
        Store store = CloudServer.store();
        int owner = StartTest.savedLogin("owner3c" + System.nanoTime() + "@test.example");
        CMCache.getMemoryCache().set(owner + "Auth", "owner");
        String sub = "sub" + System.nanoTime();
        // the sub-account's repairman bit (4) is on at the server
        store.handle("POST", "/v2/user/app/data", Map.of("token", store.token(owner)),
                new JSONObject().put("key", "3cData_" + sub).put("value", new JSONObject().put("userName", sub).put("openAuth", 4)));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetAuth3cActivity.class)
                .putExtra("add", 0).putExtra("userid", 7).putExtra("name", sub).putExtra("auth", "general");
        SetAuth3cActivity a = Robolectric.buildActivity(SetAuth3cActivity.class, i).setup().get();

        a.findViewById(R.id.device_auth_sbtn).performClick();
        Thread.sleep(1500); // the fetch's answer waits on the main thread for more than a second
        StartTest.waitFor(() -> "5".equals(CMCache.getMemoryCache().get("3cData_" + sub + "openAuth")));
    }
}
