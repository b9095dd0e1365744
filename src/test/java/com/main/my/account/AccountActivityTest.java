package com.main.my.account;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.jninative.Cache;
import com.main.my.account.account.AccountFragment;
import com.main.my.account.account.AliasFragment;
import com.module.main.R;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.cloud.Store;

import static org.robolectric.Shadows.shadowOf;

/** Nickname change: account page -> nickname page -> onSetUserInfo on the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class AccountActivityTest {

    private static Fragment shown(AccountActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return a.getSupportFragmentManager().findFragmentById(R.id.account_main_fram);
    }

    @Test
    public void nicknameIsSavedOnTheServerAndCached() {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        Store store = CloudServer.store();
        String name = "nick" + System.nanoTime() + "@test.example";
        int uid = store.addUser(name, "abc12345");
        String token = store.token(uid);
        Cache cache = CMCache.getCache();
        cache.setUsername(name);
        cache.setUserId(String.valueOf(uid));
        cache.setAmToken(token);

        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        StartTest.waitFor(() -> shown(a) instanceof AccountFragment);
        a.findViewById(R.id.account_alias_rlt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AliasFragment);
        ((EditText) a.findViewById(R.id.account_alias_set_et)).setText("Captain");
        a.findViewById(R.id.account_alias_ok).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AccountFragment);

        JSONObject info = (JSONObject) store.handle("GET", "/v2/user/info", Map.of("token", token), new JSONObject());
        assertEquals("Captain", info.optString("alias"));
        assertEquals("Captain", cache.getAlias(name));
    }
}
