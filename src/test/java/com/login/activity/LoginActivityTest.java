package com.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.utils.FCI;
import com.login.fragment.CodeLoginFragment;
import com.login.fragment.LoginFragment;
import com.login.fragment.PwdSetFragment;
import com.login.fragment.SignUpForgetFragment;
import com.login.fragment.VerifyCodeFragemt;
import com.main.MainActivity;
import com.module.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.cloud.CloudServer;

/** The login screens against the stand-in cloud, opened from the create screen as the program does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class LoginActivityTest {

    private String name;

    @Before
    public void serverReady() {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        name = "u" + System.nanoTime() + "@test.com";
    }

    /** From the launcher without a saved login: the create screen (privacy agreed), its button with that id
     *  followed to the LoginActivity it opens. */
    private static FragmentActivity openFromCreate(int buttonId) {
        CMCache.getCache().setAmToken(null);
        // the create screen plays its welcome video: the media player needs to know the clip
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.welcome), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity create = Robolectric.buildActivity(CreateActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (Dialog privacy : ShadowDialog.getShownDialogs()) { // the create screen's own (a screen left by an earlier test may show one too)
            android.content.Context c = privacy.getContext();
            while (c instanceof android.content.ContextWrapper && c != create) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (c == create && privacy.isShowing()) {
                SplashActivityTest.button(privacy, create.getString(R.string.SmartHome_Login_StartPrivacyNote_Agree)).performClick();
            }
        }
        create.findViewById(buttonId).performClick();
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static Fragment shown(FragmentActivity a) {
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(R.id.login_main_fram);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the code into the six-box code view (its EditText), as the keyboard would. */
    private static void typeCode(Activity a, String code) {
        ViewGroup box = a.findViewById(R.id.verify_code_view);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) ((EditText) box.getChildAt(i)).setText(code);
        }
    }

    /** A user's way in: password login from the launcher, then the main screen it opens. */
    public static MainActivity logIn(String user, String pwd) {
        return Robolectric.buildActivity(MainActivity.class, mainStarted(passwordLogin(user, pwd, true))).setup().get();
    }

    private static Intent mainStarted(Activity a) {
        StartTest.waitFor(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** Whether the stand-in server takes that name and password (as a login request). */
    static boolean serverAccepts(String user, String pwd) {
        Object r = CloudServer.store().handle("GET", "/v2/user/login",
                java.util.Map.of("name", user, "password", FCI.md5Encode32(pwd)), new org.json.JSONObject());
        return r instanceof org.json.JSONObject && ((org.json.JSONObject) r).has("token");
    }

    private static String errorText(Activity a, int id) {
        TextView tv = a.findViewById(id);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    /** Password login as the "have an account" button opens it. */
    private static FragmentActivity passwordLogin(String user, String pwd, boolean agree) {
        FragmentActivity a = openFromCreate(R.id.create_have_btn);
        assertTrue(shown(a) instanceof LoginFragment);
        type(a, R.id.loginPwd_phone_et, user);
        type(a, R.id.loginPwd_pwd_et, pwd);
        ((CheckBox) a.findViewById(R.id.loginPwd_checkbox)).setChecked(agree);
        a.findViewById(R.id.loginPwd_login_btn).performClick();
        return a;
    }

    @Test
    public void signUpWithCodeAndPasswordCreatesTheAccountAndLogsIn() {
        FragmentActivity a = openFromCreate(R.id.create_signUp_btn);
        assertTrue(shown(a) instanceof SignUpForgetFragment);
        type(a, R.id.signup_phone_et, name);
        ((CheckBox) a.findViewById(R.id.sigup_checkbox)).setChecked(true);
        a.findViewById(R.id.signup_getcode_btn).performClick();
        StartTest.waitFor(() -> shown(a) instanceof VerifyCodeFragemt);
        typeCode(a, CloudServer.lastCode(name));
        StartTest.waitFor(() -> shown(a) instanceof PwdSetFragment);
        type(a, R.id.setPwd_pwd_et, "abcdefgh");          // letters only: refused
        a.findViewById(R.id.setPwd_send_btn).performClick();
        type(a, R.id.setPwd_pwd_et, "abc1234");           // 7 characters: refused
        a.findViewById(R.id.setPwd_send_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).peekNextStartedActivity());
        type(a, R.id.setPwd_pwd_et, "abc12345");
        a.findViewById(R.id.setPwd_send_btn).performClick();
        mainStarted(a);
        assertNotNull(CMCache.getCache().getAmToken());
        assertEquals(name, CMCache.getCache().getUsername());
        assertTrue("the account exists with that password", serverAccepts(name, "abc12345"));
    }

    @Test
    public void passwordLoginLogsInAndCachesTheToken() {
        CloudServer.store().addUser(name, "abc12345");
        FragmentActivity a = passwordLogin(name, "abc12345", true);
        mainStarted(a);
        assertTrue(CMCache.getCache().getAmToken().length() > 0);
        assertEquals(name, CMCache.getCache().getUsername());
    }

    @Test
    public void passwordLoginChecksTheInputBeforeAskingTheServer() {
        CloudServer.store().addUser(name, "abc12345");
        FragmentActivity a = passwordLogin("not-an-address", "abc12345", true);
        assertEquals(a.getString(R.string.SmartHome_Login_EmailError), errorText(a, R.id.loginPwd_error_tv));
        a = passwordLogin(name, "abc12345", false);       // agreement not ticked
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals("", errorText(a, R.id.loginPwd_error_tv));
    }

    @Test
    public void wrongPasswordIsShownFromTheServerAnswer() {
        CloudServer.store().addUser(name, "abc12345");
        FragmentActivity a = passwordLogin(name, "wrong9999", true);
        StartTest.waitFor(() -> !errorText(a, R.id.loginPwd_error_tv).isEmpty());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void codeLoginSendsACodeChecksItAndLogsIn() {
        CloudServer.store().addUser(name, "abc12345");
        FragmentActivity a = openFromCreate(R.id.create_have_btn);
        a.findViewById(R.id.loginPwd_logincode_tv).performClick();
        StartTest.waitFor(() -> shown(a) instanceof CodeLoginFragment);
        type(a, R.id.loginCode_phone_et, name);
        a.findViewById(R.id.loginCode_getcode_btn).performClick();
        StartTest.waitFor(() -> shown(a) instanceof VerifyCodeFragemt);
        String code = CloudServer.lastCode(name);
        typeCode(a, code.equals("000000") ? "111111" : "000000");   // wrong code: checked locally against the md5
        StartTest.waitFor(() -> a.getString(R.string.SmartHome_Login_CodeError).equals(errorText(a, R.id.codeSet_err_tv)));
        typeCode(a, code);
        mainStarted(a);
        assertTrue(CMCache.getCache().getAmToken().length() > 0);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() {
        CloudServer.store().addUser(name, "abc12345");
        CMCache.getCache().setUsername(name);
        FragmentActivity a = openFromCreate(R.id.create_have_btn);
        a.findViewById(R.id.loginPwd_forgot_tv).performClick();
        StartTest.waitFor(() -> shown(a) instanceof SignUpForgetFragment);
        assertEquals(a.getString(R.string.SmartHome_Login_ForgotPassword_Title),
                ((TextView) a.findViewById(R.id.signup_title_rt)).getText().toString());
        a.findViewById(R.id.signup_getcode_btn).performClick();
        StartTest.waitFor(() -> shown(a) instanceof VerifyCodeFragemt);
        typeCode(a, CloudServer.lastCode(name));
        StartTest.waitFor(() -> shown(a) instanceof PwdSetFragment);
        type(a, R.id.setPwd_pwd_et, "newpass77");
        a.findViewById(R.id.setPwd_send_btn).performClick();
        mainStarted(a);

        FragmentActivity again = passwordLogin(name, "newpass77", true);
        mainStarted(again);
    }

    @Test
    public void forgotPasswordForAnUnknownAccountGoesOnAsSignUp() {
        CMCache.getCache().setUsername(name);             // never registered
        FragmentActivity a = openFromCreate(R.id.create_have_btn);
        a.findViewById(R.id.loginPwd_forgot_tv).performClick();
        StartTest.waitFor(() -> shown(a) instanceof SignUpForgetFragment);
        a.findViewById(R.id.signup_getcode_btn).performClick();
        StartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString()
                        .equals(a.getString(R.string.SmartHome_Login_Signin_AccountNotRegistered)));
        SplashActivityTest.button(ShadowDialog.getLatestDialog(), a.getString(R.string.SH_Global_OK)).performClick();
        // Now in sign-up: the agreement box is there to tick, and the code is sent.
        CheckBox agree = a.findViewById(R.id.sigup_checkbox);
        assertTrue(agree.isShown());
        agree.performClick();
        a.findViewById(R.id.signup_getcode_btn).performClick();
        StartTest.waitFor(() -> shown(a) instanceof VerifyCodeFragemt);
        assertNotNull(CloudServer.lastCode(name));
    }

    @Test
    public void termsAndPrivacyOpenFromTheLoginScreen() {
        FragmentActivity a = openFromCreate(R.id.create_have_btn);
        TextView agree = a.findViewById(R.id.loginPwd_agree_tv);
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] tags = {"SeviceTerms", "SevicePrivacy"};
        int[] titles = {R.string.SmartHome_Login_Terms_Title, R.string.SmartHome_Login_Privacy_Title};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(agree);
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(tags[i], open.getStringExtra("AgreePrivacy_tage"));
            Activity page = Robolectric.buildActivity(SeviceTermsActivity.class, open).setup().get();
            assertEquals(a.getString(titles[i]), ((TextView) page.findViewById(R.id.terms_title_tv)).getText().toString());
        }
    }
}
