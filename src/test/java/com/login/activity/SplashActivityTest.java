package com.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvovia.LiveEventBus;
import com.app.StartTest;
import com.base.jninative.CMCache;
import com.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.cloud.CloudServer;

/** The start: the launcher routes by the saved login; the create screen asks for privacy consent once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class SplashActivityTest {

    @Before
    public void serverReady() {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        CMCache.getCache().setAmToken(null);          // a first start: no saved login, no consent yet
        CMCache.getCache().setAmExpireAt("");
        CMCache.getCache().setAgreePrivacy(false);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + com.module.main.R.raw.welcome), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    static Button button(Dialog d, String text) {
        List<View> all = new ArrayList<>();
        all.add(d.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
            if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
        }
        throw new AssertionError("no button " + text);
    }

    /** First start, nothing saved: the create screen, then after its session check the privacy dialog. */
    private static Activity firstStart() {
        Intent next = launch();
        assertEquals(CreateActivity.class.getName(), next.getComponent().getClassName());
        Activity create = Robolectric.buildActivity(CreateActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return create;
    }

    @Test
    public void agreeingToPrivacyStoresConsentAndAsksForAPushToken() {
        Activity create = firstStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        List<String> events = new ArrayList<>();
        LiveEventBus.get("key_app_event", String.class).observeForever(events::add);
        button(dialog, create.getString(com.module.main.R.string.SmartHome_Login_StartPrivacyNote_Agree)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(CMCache.getCache().isAgreePrivacy());
        assertTrue(events.contains("token"));
        assertFalse(create.isFinishing());
    }

    @Test
    public void disagreeingClosesTheApp() {
        Activity create = firstStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog, create.getString(com.module.main.R.string.SmartHome_Login_StartPrivacyNote_NOTAgree)).performClick();
        assertTrue(create.isFinishing());
        assertFalse(CMCache.getCache().isAgreePrivacy());
    }

    @Test
    public void savedUnexpiredLoginGoesStraightToTheMainScreen() {
        StartTest.savedLogin("s" + System.nanoTime() + "@test.com");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
