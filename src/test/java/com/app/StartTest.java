package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alvovia.LiveEventBus;
import com.base.alarm.AlarmBean;
import com.base.jninative.CMCache;
import com.login.activity.SplashActivity;
import com.main.MainActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.cloud.CloudServer;

/** The start: MainApplication as the manifest names it, reaching the stand-in cloud through the cached backup server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class StartTest {

    /** The program's own application; before it starts, the cached backup server is set to the stand-in cloud. */
    public static class App extends MainApplication {
        @Override
        public void onCreate() {
            int port = CloudServer.start();
            CMCache.initCacheManager(this);
            CMCache.getCache().setBackupDomain("127.0.0.1");
            CMCache.getCache().setBackupPort(port);
            // Robolectric starts none of the manifest's content providers (Picasso finds its context through one)
            try {
                for (ProviderInfo p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** A user made on the stand-in server (password abc12345) whose login is saved as a login saves it; returns its id. */
    public static int savedLogin(String name) {
        waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        int id = CloudServer.store().addUser(name, "abc12345");
        CMCache.getCache().setUsername(name);
        CMCache.getCache().setUserId(String.valueOf(id));
        CMCache.getCache().setAmToken(CloudServer.store().token(id));
        CMCache.getCache().setAmExpireAt(String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return id;
    }

    /** MainActivity as the launcher reaches it with the saved login: the screen the splash starts. */
    public static ActivityController<MainActivity> main() {
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Moves the alarm last added on the stand-in server to this time yesterday. */
    public static void ageLastAlarmByADay() throws Exception {
        java.lang.reflect.Field f = CloudServer.store().getClass().getDeclaredField("alarms");
        f.setAccessible(true);
        List<?> alarms = (List<?>) f.get(CloudServer.store());
        org.json.JSONObject a = (org.json.JSONObject) alarms.get(alarms.size() - 1);
        a.put("time", a.getLong("time") - 86400);
    }

    /** Taps a day of the month a com.zallano.CalendarView shows (a 32 dp header over six week rows); month from 1. */
    public static void tapCalendarDay(android.view.View cal, int year, int month, int day) {
        java.util.GregorianCalendar g = new java.util.GregorianCalendar(year, month - 1, 1);
        int cell = (g.get(java.util.GregorianCalendar.DAY_OF_WEEK) - g.getFirstDayOfWeek() + 7) % 7 + day - 1;
        float top = 32 * cal.getResources().getDisplayMetrics().density;
        float x = (cell % 7 + 0.5f) * cal.getWidth() / 7, y = top + (cell / 7 + 0.5f) * (cal.getHeight() - top) / 6;
        long t = android.os.SystemClock.uptimeMillis();
        cal.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        cal.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Runs the main looper until the condition holds (HTTP replies come back on it). A condition that
     * meets a missing view (a NullPointerException, as between two screens) does not hold yet.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!holds(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Test
    public void startLooksUpTheServerZoneAndStoresIt() {
        waitFor(() -> CMCache.getCache().getMqttPort() == CloudServer.port());
        assertEquals("127.0.0.1", CMCache.getCache().getAmDomain());
        assertEquals(CloudServer.port(), CMCache.getCache().getAmPort());
        assertEquals("127.0.0.1", CMCache.getCache().getMqttDomain());
    }

    @Test
    public void alarmWithoutPushTokenShowsLocalNotification() {
        AlarmBean alarm = new AlarmBean();
        alarm.setName("Front door");
        alarm.setTime("2026-12-13 08:00:00");
        LiveEventBus.get("key_alarm_event", AlarmBean.class).post(alarm);
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("Front door", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
