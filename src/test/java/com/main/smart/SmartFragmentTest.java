package com.main.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.draletro.LightFixture;
import com.main.MainActivity;
import com.main.mainCtrl;
import com.main.my.notification.NotificationActivityTest;
import com.main.smart.recommend.RecommendSceneSetActivity;
import com.main.smart.recommend.RedIntelligentInfoSetActivity;
import com.main.smart.setting.IntelligentInfoSetActivity;
import com.main.smart.setting.SceneInfoSetActivity;
import com.main.smart.setting.condTask.ConditionTaskActivity;
import com.module.main.R;
import com.viewpager2.ViewPager2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudServer;
import standin.cloud.Store;
import standin.device.StandinDevices;

/** The smart tab (scenes and automations) against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class SmartFragmentTest {

    private Store store;
    private int uid;
    private int homeId;

    @Before
    public void loggedIn() {
        StandinDevices.reset();
        // A fresh start holds no device list: an earlier test's must not pass for this user's.
        mainCtrl.INSTANCE.getAccountMger().setDeviceList(new ArrayList<>());
        uid = StartTest.savedLogin("smart" + System.nanoTime() + "@test.example");
        store = CloudServer.store();
        homeId = store.addHome(uid, "Sea House", "Kitchen");
    }

    /** The main screen as the launcher reaches it with the saved login, once its homes and devices are loaded. */
    public static MainActivity main(int devices) {
        MainActivity a = StartTest.main().get();
        StartTest.waitFor(() -> a.findViewById(R.id.main_ctrl_radio).getVisibility() == View.VISIBLE
                && mainCtrl.INSTANCE.getAccountMger().getDeviceList().size() == devices);
        return a;
    }

    /** That main screen switched to the smart tab. */
    private static MainActivity smartTab(int devices) {
        MainActivity a = main(devices);
        a.findViewById(R.id.main_ctrl_radio).performClick();
        return a;
    }

    private JSONObject post(String path, JSONObject body) {
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        return (JSONObject) store.handle("POST", path, q, body);
    }

    private static void frame(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Shows the given page of scene_Pager and waits until its list shows a row with the text. */
    private static View rowWith(FragmentActivity a, int page, int listId, int textId, String text) {
        AtomicReference<View> row = new AtomicReference<>();
        StartTest.waitFor(() -> {
            ((ViewPager2) a.findViewById(R.id.scene_Pager)).setCurrentItem(page, false);
            frame(a);
            RecyclerView rv = a.findViewById(listId);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(textId);
                if (t != null && text.contentEquals(t.getText())) row.set(rv.getChildAt(i));
            }
            return row.get() != null;
        });
        return row.get();
    }

    @Test
    public void runningASceneSwitchesItsLampOff() throws Exception {
        String lamp = "LT" + System.nanoTime() % 1000000;
        int dev = store.registerDevice(lamp, "2");
        store.bindDevice(lamp, uid, homeId, 0);
        JSONObject off = new JSONObject().put("deviceIds", String.valueOf(dev)).put("dtype", "LT").put("sid", 12).put("parms", new JSONArray());
        post("/v2/smart/scene/setting", new JSONObject().put("name", "Leaving").put("homeId", homeId)
                .put("autoTimer", 0).put("scenePic", 1).put("taskList", new JSONArray().put(off)));

        FragmentActivity a = smartTab(1);
        rowWith(a, 1, R.id.sceneSet_recy, R.id.sceneMode_tv, "Leaving").findViewById(R.id.sceneBg_llt).performClick();
        StartTest.waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().getWindow().getDecorView().requestLayout();
            JSONObject s = StandinDevices.state(lamp);
            return s != null && s.optJSONObject("bulb_conf").optInt("mo") == 0xe0;
        });
    }

    @Test
    public void automationSwitchTurnsTheRuleOffOnTheServer() throws Exception {
        String id = post("/v2/smart/assoc/setting", new JSONObject().put("name", "Door light").put("homeId", homeId)
                .put("assocEn", 1)).getString("assocId");

        FragmentActivity a = smartTab(0);
        View row = rowWith(a, 2, R.id.intelligent_recy, R.id.intelligentMode_tv, "Door light");
        row.findViewById(R.id.intelligent_sbtn).performClick();
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        q.put("assocId", id);
        StartTest.waitFor(() -> ((JSONObject) store.handle("GET", "/v2/smart/assoc/setting", q, new JSONObject())).optInt("assocEn") == 0);
        assertEquals(0, ((JSONObject) store.handle("GET", "/v2/smart/assoc/setting", q, new JSONObject())).getInt("assocEn"));
    }

    @Test
    public void sceneDroppedOnTheCardBelowIsSavedMovedNotSwapped() throws Exception {
        String[] names = {"Dusk glow", "Lights out", "Away"}, ids = new String[3];
        for (int i = 0; i < 3; i++) ids[i] = post("/v2/smart/scene/setting", new JSONObject().put("name", names[i]).put("homeId", homeId)
                .put("autoTimer", 0).put("scenePic", 1).put("taskList", new JSONArray())).getString("sceneId");

        MainActivity a = smartTab(0);
        View dusk = rowWith(a, 1, R.id.sceneSet_recy, R.id.sceneMode_tv, "Dusk glow"), away = rowWith(a, 1, R.id.sceneSet_recy, R.id.sceneMode_tv, "Away");
        int[] from = new int[2], to = new int[2];
        dusk.getLocationInWindow(from);
        away.getLocationInWindow(to);
        // A long press on Dusk glow (first card of the two-column grid), dragged straight down over most of Away, the card below it.
        View root = a.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        float x = from[0] + dusk.getWidth() / 2f, y = from[1] + dusk.getHeight() / 2f, end = to[1] + away.getHeight() * 0.8f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (end - y) * i / 10, 0));
            frame(a);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        q.put("key", "DCScene_" + uid + "_" + homeId);
        StartTest.waitFor(() -> ((JSONObject) store.handle("GET", "/v2/user/app/data", q, new JSONObject())).has("value"));
        // Shown and saved: Lights out, Away, Dusk glow (a swap would save Away, Lights out, Dusk glow).
        assertEquals(new JSONArray().put(ids[1]).put(ids[2]).put(ids[0]).toString(),
                ((JSONObject) store.handle("GET", "/v2/user/app/data", q, new JSONObject())).getJSONArray("value").toString());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** A device of that product the user owns, named as the user renamed it. */
    private int device(String id, String productId, String alias) {
        int dev = store.registerDevice(id, productId);
        store.bindDevice(id, uid, homeId, 0);
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        q.put("ID", id);
        q.put("alias", alias);
        store.handle("PUT", "/v2/user/device/info", q, new JSONObject());
        return dev;
    }

    @Test
    public void sceneWithATaskOpensForEditing() throws Exception {
        int dev = device("LT" + System.nanoTime() % 1000000, "2", "Hall light");
        JSONObject task = new JSONObject().put("deviceIds", String.valueOf(dev)).put("dtype", "LT").put("sid", 11)
                .put("parms", new JSONArray());
        post("/v2/smart/scene/setting", new JSONObject().put("name", "Good night").put("homeId", homeId)
                .put("autoTimer", 0).put("scenePic", 1).put("taskList", new JSONArray().put(task)));

        MainActivity a = smartTab(1);
        rowWith(a, 1, R.id.sceneSet_recy, R.id.sceneMode_tv, "Good night").findViewById(R.id.sceneArr_iv).performClick();
        SceneInfoSetActivity s = next(a, SceneInfoSetActivity.class);
        StartTest.waitFor(() -> NotificationActivityTest.row(s, R.id.SceneTask_recy, R.id.name_tv, "Hall light") != null);
    }

    /** Picks in ConditionTaskActivity, opened by that button of the automation page, the device type, the device and the entry. */
    private static void pick(IntelligentInfoSetActivity auto, int button, String type, String device, String entry) {
        auto.findViewById(button).performClick();
        Intent request = shadowOf(auto).peekNextStartedActivity();
        ConditionTaskActivity c = next(auto, ConditionTaskActivity.class);
        StartTest.waitFor(() -> NotificationActivityTest.row(c, R.id.taskAction_recy, R.id.addTaskPush_Tips_tv, type).performClick());
        StartTest.waitFor(() -> NotificationActivityTest.row(c, R.id.smartSceneDevicelist_dsv, R.id.sceneDeviceItemName_tv, device)
                .findViewById(R.id.sceneDeviceItem_rlt).performClick());
        StartTest.waitFor(() -> NotificationActivityTest.row(c, R.id.action_Recy, R.id.actionArm_tv, entry)
                .findViewById(R.id.actionArm_rlt).performClick());
        c.findViewById(R.id.addTaskConditonConfirm_tv).performClick();
        shadowOf(auto).receiveResult(request, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    @Test
    public void automationWithAHubConditionAndALampTaskIsSavedAndReopened() throws Exception {
        device("HB" + System.nanoTime() % 1000000, "3", "Front hub");
        device("LT" + System.nanoTime() % 1000000, "2", "Hall light");

        MainActivity a = smartTab(2);
        StartTest.waitFor(() -> {
            ((ViewPager2) a.findViewById(R.id.scene_Pager)).setCurrentItem(2, false);
            frame(a);
            return a.findViewById(R.id.addIntelligent_btn).isShown();
        });
        a.findViewById(R.id.addIntelligent_btn).performClick();
        IntelligentInfoSetActivity auto = next(a, IntelligentInfoSetActivity.class);
        pick(auto, R.id.addCondition_iv, "Alarm hub", "Front hub", "Alarm goes off");
        pick(auto, R.id.intelligentAddTask_iv, "Light", "Hall light", "Turn on");
        ((TextView) auto.findViewById(R.id.assocName_et)).setText("Alarm light");
        String logic = ((TextView) auto.findViewById(R.id.condition_tv)).getText().toString();
        auto.findViewById(R.id.assocInfoSave_tv).performClick();
        StartTest.waitFor(auto::isFinishing);

        MainActivity again = smartTab(2);
        rowWith(again, 2, R.id.intelligent_recy, R.id.intelligentMode_tv, "Alarm light").findViewById(R.id.intelligentItem_llt).performClick();
        IntelligentInfoSetActivity edit = next(again, IntelligentInfoSetActivity.class);
        assertEquals(logic, ((TextView) edit.findViewById(R.id.condition_tv)).getText().toString());
        StartTest.waitFor(() -> "Alarm goes off".contentEquals(((TextView) NotificationActivityTest.row(edit, R.id.intelligentIF_recy,
                R.id.name_tv, "Front hub").findViewById(R.id.mode_tv)).getText()));
        ImageView lampIcon = NotificationActivityTest.row(edit, R.id.intelligentTask_recy, R.id.name_tv, "Hall light").findViewById(R.id.sceneIcon_iv);
        assertEquals(R.drawable.scence_shut_openlamp, shadowOf(lampIcon.getDrawable()).getCreatedFromResId());
    }

    /** The row of a list under v whose view of that id shows the text (the innermost list's row). */
    private static View rowShowing(View v, int textId, String text) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = rowShowing(((ViewGroup) v).getChildAt(i), textId, text);
            if (r != null) return r;
        }
        TextView t = v.getParent() instanceof RecyclerView ? v.findViewById(textId) : null;
        return t != null && text.contentEquals(t.getText()) ? v : null;
    }

    /** Taps the template of that name on the recommended page (0 scenes, 1 automations); the intent it starts. */
    private static Intent template(MainActivity a, int page, String name) {
        StartTest.waitFor(() -> {
            ((ViewPager2) a.findViewById(R.id.scene_Pager)).setCurrentItem(0, false);
            ((ViewPager2) a.findViewById(R.id.recommend_pager)).setCurrentItem(page, false);
            frame(a);
            return rowShowing(a.findViewById(R.id.recommend_pager), R.id.recommend_item_tv, name).performClick();
        });
        return shadowOf(a).peekNextStartedActivity();
    }

    /** The texts the screen draws (the collapsing toolbar draws its title itself, in no TextView). */
    private static String drawnTexts(Activity a) {
        StringBuilder s = new StringBuilder();
        frame((FragmentActivity) a);
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                s.append(text, start, end).append('\n');
            }
        });
        return s.toString();
    }

    /** Picks the stand-in's template on that recommended page, sees its name in the editor, saves it and sees it in that list. */
    private void saveTemplate(int page, String name, int clip, int listId, int textId) throws Exception {
        // Robolectric's media player decodes nothing: it is told of the clip the template screen plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        device("HB" + System.nanoTime() % 1000000, "3", "Front hub");
        device("LT" + System.nanoTime() % 1000000, "2", "Hall light");

        MainActivity a = smartTab(2);
        Intent sent = template(a, page, name);
        Class<? extends Activity> type = page == 0 ? RecommendSceneSetActivity.class : RedIntelligentInfoSetActivity.class;
        Activity t = Robolectric.buildActivity(type, LightFixture.parcelled(sent)).setup().get();
        assertTrue(drawnTexts(t).contains(name));
        t.findViewById(page == 0 ? R.id.scence_save_btn : R.id.intelligen_save_btn).performClick();
        StartTest.waitFor(t::isFinishing);
        shadowOf(a).receiveResult(sent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        rowWith(a, page + 1, listId, textId, name);
    }

    @Test
    public void sceneTemplateIsSavedAsAScene() throws Exception {
        saveTemplate(0, "Leave home", R.raw.head_leave_home, R.id.sceneSet_recy, R.id.sceneMode_tv);
    }

    @Test
    public void sceneTemplateActionIsSavedWithTheTemplateValue() throws Exception {
        String key = "/v2/smart/scene/setting/templates";
        String shipped = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/cloud/catalog.json")),
                StandardCharsets.UTF_8)).getJSONObject(key).toString();
        JSONObject templates = new JSONObject(shipped);
        templates.getJSONArray("sceneList").put(new JSONObject().put("name", new JSONObject().put("en", "Warm light"))
                .put("scenePic", 3).put("autoTimer", 0).put("taskList", new JSONArray().put(new JSONObject().put("dtype", "LT")
                        .put("sid", 11).put("deviceIds", "").put("parms", new JSONArray().put(new JSONObject().put("parmId", 1).put("value", "23"))))));
        store.putCatalog(key, templates.toString());
        try {
            saveTemplate(0, "Warm light", R.raw.head_open_light, R.id.sceneSet_recy, R.id.sceneMode_tv);
        } finally {
            store.putCatalog(key, shipped);
        }
        Map<String, String> q = new HashMap<>();
        q.put("token", store.token(uid));
        q.put("homeId", String.valueOf(homeId));
        JSONObject scene = ((JSONObject) store.handle("GET", "/v2/smart/scene/setting/all", q, new JSONObject())).getJSONArray("sceneList").getJSONObject(0);
        assertEquals("23", scene.getJSONArray("taskList").getJSONObject(0).getJSONArray("parms").getJSONObject(0).getString("value"));
    }

    @Test
    public void automationTemplateIsSavedAsAnAutomation() throws Exception {
        saveTemplate(1, "Alarm lights", R.raw.head_alarm, R.id.intelligent_recy, R.id.intelligentMode_tv);
    }
}
