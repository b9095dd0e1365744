package com.main.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.custom.SwitchButton;
import com.main.MainActivity;
import com.main.my.notification.NotificationActivityTest;
import com.main.smart.SmartFragmentTest;
import com.module.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.Store;

/** Push settings (app and e-mail) and WeChat push, opened from the "my" tab's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class AppNotifiActivityTest {
    private Store store;
    private int uid, home;
    private String name;

    @Before
    public void loggedIn() {
        store = CloudServer.store();
        name = "push" + System.nanoTime() + "@test.example";
        uid = StartTest.savedLogin(name);
        home = store.addHome(uid, "Sea House", "Kitchen");
    }

    private JSONObject call(String method, String path, String... kv) {
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        for (int i = 0; i < kv.length; i += 2) q.put(kv[i], kv[i + 1]);
        return (JSONObject) store.handle(method, path, q, new JSONObject());
    }

    /** The settings screen, from the settings row of the main screen's "my" tab. */
    private static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.main_my_radio).performClick();
        StartTest.waitFor(() -> {
            NotificationActivityTest.layout(main);
            return main.findViewById(R.id.my_set_rlt).performClick();
        });
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void openingPushSettingsKeepsEmailPushOn() throws Exception {
        call("PUT", "/v2/user/config", "emailEn", "1");
        SettingActivity set = settings(SmartFragmentTest.main(0));
        set.findViewById(R.id.set_appNofi_rlt).performClick();
        AppNotifiActivity a = Robolectric.buildActivity(AppNotifiActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        StartTest.waitFor(() -> ((SwitchButton) a.findViewById(R.id.appNotifiEmail_sbtn)).isChecked()
                && ((SwitchButton) a.findViewById(R.id.appNotifi_sbtn)).isChecked());
        Thread.sleep(300); // requests the switches might have sent
        JSONObject config = call("GET", "/v2/user/config");
        assertEquals("1", config.optString("emailEn"));
        assertEquals("1", config.optString("msgPushEn"));
        assertEquals("1", config.optString("notifyEn"));
    }

    @Test
    public void addingAnEmailWithTheMailedCodeListsIt() {
        call("PUT", "/v2/user/config", "emailEn", "1");
        SettingActivity set = settings(SmartFragmentTest.main(0));
        set.findViewById(R.id.set_appNofi_rlt).performClick();
        ActivityController<AppNotifiActivity> push = Robolectric.buildActivity(AppNotifiActivity.class, shadowOf(set).getNextStartedActivity()).setup();
        AppNotifiActivity a = push.get();
        StartTest.waitFor(() -> ((SwitchButton) a.findViewById(R.id.appNotifiEmail_sbtn)).isChecked());
        a.findViewById(R.id.appEmail_tv).performClick();
        AddUserEmailActivity add = Robolectric.buildActivity(AddUserEmailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String mail = "ann" + System.nanoTime() + "@mail.test";
        ((EditText) add.findViewById(R.id.addEmail_et)).setText(mail);
        add.findViewById(R.id.addEmailCodeSend_tv).performClick();
        StartTest.waitFor(() -> CloudServer.lastCode(mail) != null);
        ((EditText) add.findViewById(R.id.addEmailCode_et)).setText(CloudServer.lastCode(mail));
        String expired = add.getString(R.string.SmartHome_Login_CodeExpired);
        // The app takes the code's reply just after the mail; OK tapped before that says the code expired.
        StartTest.waitFor(() -> {
            ShadowToast.reset();
            add.findViewById(R.id.addEmailOk_tv).performClick();
            return !expired.equals(ShadowToast.getTextOfLatestToast());
        });
        StartTest.waitFor(add::isFinishing);
        push.pause().resume();
        StartTest.waitFor(() -> NotificationActivityTest.row(a, R.id.addEmail_recy, R.id.emailName_tv, mail) != null);
        assertTrue(((CheckBox) NotificationActivityTest.row(a, R.id.addEmail_recy, R.id.emailName_tv, mail).findViewById(R.id.emailName_cbx)).isChecked());
    }

    @Test
    public void weChatPageTurnsAFollowerOff() {
        String phone = "138" + (System.nanoTime() % 100000000L);
        call("GET", "/v2/user/bind/code", "name", phone);
        call("POST", "/v2/user/bind", "name", phone, "code", store.lastCode(phone), "countryCode", "+86");
        call("PUT", "/v2/user/config", "wxPushEn", "1");
        store.addWxUser(uid, 7, "Li Lei");
        String cam = "IPC" + System.nanoTime();
        store.registerDevice(cam, "7");
        store.bindDevice(cam, uid, home, 0);
        call("PUT", "/v2/user/device/info", "ID", cam, "alias", "Porch camera");
        MainActivity main = SmartFragmentTest.main(0);
        StartTest.waitFor(() -> "+86".equals(CMCache.getCache().getAreaCode(name)));
        SettingActivity set = settings(main);
        set.findViewById(R.id.wechatNofi_rlt).performClick();
        WeChatNotifiActivity a = Robolectric.buildActivity(WeChatNotifiActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        StartTest.waitFor(() -> NotificationActivityTest.row(a, R.id.addWechat_recy, R.id.emailName_tv, "Li Lei") != null
                && NotificationActivityTest.row(a, R.id.alarmNofi_recy, R.id.appNotifiIpc_tv, "Porch camera") != null);
        ((CheckBox) NotificationActivityTest.row(a, R.id.addWechat_recy, R.id.emailName_tv, "Li Lei").findViewById(R.id.emailName_cbx)).performClick();
        StartTest.waitFor(() -> "0".equals(call("GET", "/v2/wx/sub/users").optJSONArray("wxUsers").optJSONObject(0).optString("en")));
        SwitchButton device = NotificationActivityTest.row(a, R.id.alarmNofi_recy, R.id.appNotifiIpc_tv, "Porch camera").findViewById(R.id.appNotifiIpc_sbtn);
        device.performClick();
        assertTrue(device.isChecked());
        StartTest.waitFor(() -> call("GET", "/v2/user/device/list", "homeID", "" + home).optJSONArray("list").optJSONObject(0).optInt("wxPushEn") == 1);
    }
}
