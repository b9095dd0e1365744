package com.draletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.draletro.LightFixture;
import com.module.device.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.device.StandinDevices;

/** The light screen (reached from the home row through the "light/..." route) against the stand-in bulb. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class LightActivityTest {
    private LightFixture f;

    @Before
    public void loggedIn() {
        f = new LightFixture();
    }

    @After
    public void tidy() {
        LightFixture.tidy();
    }

    private LightActivity open(String id, String productId) {
        f.add(id, productId);
        Intent i = f.open(id);
        assertEquals(LightActivity.class.getName(), i.getComponent().getClassName());
        return f.start(LightActivity.class, i);
    }

    private static String text(LightActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void switchTurnsTheBulbOffAndOnAgain() throws Exception {
        LightActivity a = open("LA000001", "2");
        a.findViewById(R.id.lightStatus_sbtn).performClick();
        StartTest.waitFor(() -> LightFixture.bulb("LA000001").optInt("mo") == 0xe0);
        StartTest.waitFor(() -> a.getString(R.string.SH_Led_Off).equals(text(a, R.id.lightSetRoomStatus_tv)));
        a.findViewById(R.id.lightStatus_sbtn).performClick();
        StartTest.waitFor(() -> LightFixture.bulb("LA000001").optInt("mo") == 0x81);
        StartTest.waitFor(() -> a.getString(R.string.SH_Led_On).equals(text(a, R.id.lightSetRoomStatus_tv)));
    }

    @Test
    public void whiteBrightnessDragSendsRollSetThenValueSet() throws Exception {
        LightActivity a = open("LA000002", "2");
        View bar = a.findViewById(R.id.brightnessSeekbar);
        LightFixture.drag(bar, 100, bar.getWidth() - 10, 20);
        JSONObject roll = StandinDevices.awaitCommand("LA000002", "roll_set", 3000);
        assertNotNull(roll);
        assertTrue(roll.has("lc"));
        JSONObject done = StandinDevices.awaitCommand("LA000002", "value_set", 3000);
        assertNotNull(done);
        int lc = done.getInt("lc");
        assertTrue(lc > 200);
        StartTest.waitFor(() -> LightFixture.bulb("LA000002").optInt("lc") == lc);
        assertTrue(text(a, R.id.lightType1Value_tv).endsWith("%"));
    }

    @Test
    public void colourTemperaturePickSetsWhiteValues() throws Exception {
        LightActivity a = open("LA000003", "2");
        LightFixture.drag(a.findViewById(R.id.light_picker), 200, 300, 200);
        JSONObject done = StandinDevices.awaitCommand("LA000003", "value_set", 3000);
        assertNotNull(done);
        assertEquals(0x81, done.getInt("mo"));
        StartTest.waitFor(() -> LightFixture.bulb("LA000003").optInt("wh") == 763
                && LightFixture.bulb("LA000003").optInt("wv") == 500);
    }

    @Test
    public void colourTabSetsRgbAndItsBrightness() throws Exception {
        LightActivity a = open("LA000004", "2");
        a.findViewById(R.id.lightColor_radio).performClick();
        StartTest.waitFor(() -> LightFixture.bulb("LA000004").optInt("mo") == 0x80);
        LightFixture.drag(a.findViewById(R.id.light_picker), 200, 320, 150);
        StartTest.waitFor(() -> LightFixture.sent("LA000004", "value_set").stream().anyMatch(c -> c.has("rv")));
        JSONObject rgb = LightFixture.sent("LA000004", "value_set").stream().filter(c -> c.has("rv")).findFirst().get();
        // The colour of the picker's placeholder art under the finger, and the point it was picked at.
        assertEquals("222 228 234 816 368", rgb.getInt("rv") + " " + rgb.getInt("gv") + " " + rgb.getInt("bv") + " " + rgb.getInt("ph") + " " + rgb.getInt("pv"));
        StartTest.waitFor(() -> LightFixture.bulb("LA000004").optInt("ph") == 816);
        View bar = a.findViewById(R.id.brightnessSeekbar);
        LightFixture.drag(bar, 100, bar.getWidth() / 2f, 20);
        // Released half-way along the bar: half-way between the lowest (15) and highest (255) brightness.
        StartTest.waitFor(() -> LightFixture.sent("LA000004", "value_set").stream().anyMatch(c -> c.optInt("lr") == 135));
        StartTest.waitFor(() -> LightFixture.bulb("LA000004").optInt("lr") == 135);
    }

    @Test
    public void staticSceneAndItsBrightness() throws Exception {
        LightActivity a = open("LA000005", "2");
        a.findViewById(R.id.lightMode_radio).performClick();
        StartTest.waitFor(() -> LightFixture.bulb("LA000005").optInt("mo") == 0xa0);
        RecyclerView scenes = a.findViewById(R.id.illumination_static_dsv);
        LightFixture.item(a, scenes, 2).performClick();
        StartTest.waitFor(() -> LightFixture.bulb("LA000005").optInt("mo") == 0xa3
                && LightFixture.bulb("LA000005").optInt("ls") == 50);
        View bar = a.findViewById(R.id.lightModeSeekbar_picker);
        LightFixture.drag(bar, 100, bar.getWidth() - 10, 20);
        StartTest.waitFor(() -> LightFixture.bulb("LA000005").optInt("ls") > 200
                && LightFixture.bulb("LA000005").optInt("mo") == 0xa3);
    }

    @Test
    public void sunriseDurationIsSetFromTheSceneDialog() throws Exception {
        LightActivity a = open("LA000006", "6");
        a.findViewById(R.id.lightMode_radio).performClick();
        RecyclerView scenes = a.findViewById(R.id.illumination_static_dsv);
        LightFixture.item(a, scenes, 4).findViewById(R.id.mode_set).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((RadioButton) d.findViewById(R.id.time2_rbtn)).performClick();
        JSONObject set = null;
        for (int i = 0; i < 100 && set == null; i++) {
            for (JSONObject c : LightFixture.sent("LA000006", "scene_conf")) if (c.has("duration")) set = c;
            Thread.sleep(20);
        }
        assertNotNull(set);
        assertEquals(0x12, set.getInt("mo"));
        assertEquals(10, set.getInt("duration"));
        StartTest.waitFor(() -> LightFixture.bulb("LA000006").optInt("mo") == 0x12);
        StartTest.waitFor(() -> ((TextView) d.findViewById(R.id.tipsMsg_tv)).getText().toString().contains("10"));
    }

    @Test
    public void rhythmTabRunsTheChosenMode() throws Exception {
        LightActivity a = open("LA000007", "2");
        a.findViewById(R.id.lightRhythm_radio).performClick();
        StartTest.waitFor(() -> LightFixture.bulb("LA000007").optInt("mo") == 0x05);
        RecyclerView modes = a.findViewById(R.id.light_rev);
        LightFixture.item(a, modes, 1).performClick();
        StartTest.waitFor(() -> LightFixture.bulb("LA000007").optInt("mo") == 0x0e);
        assertEquals(a.getString(R.string.SH_Led_Rhythm_DeepSea), text(a, R.id.lightSetRoomMode_tv));
    }

    @Test
    public void screenFollowsTheBulbsReportedMode() throws Exception {
        f.add("LA000008", "2");
        f.home("LA000008");
        StandinDevices.device("LA000008").confs.get("bulb_conf").put("mo", 0x80).put("lr", 90);
        LightActivity a = f.start(LightActivity.class, f.open("LA000008"));
        StartTest.waitFor(() -> ((RadioButton) a.findViewById(R.id.lightColor_radio)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.light_picker).getVisibility());
    }

    @Test
    public void whitePickerDrawsWithTheBulbAtItsWarmestEdge() throws Exception {
        f.add("LA000012", "2");
        f.home("LA000012");
        StandinDevices.device("LA000012").confs.get("bulb_conf").put("wh", 1000).put("wv", 500);
        LightActivity a = f.start(LightActivity.class, f.open("LA000012"));
        StartTest.waitFor(() -> "1000".equals(com.base.jninative.CMCache.getMemoryCache().get("LA000012bulb_confwh")));
        LightFixture.pause(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View picker = a.findViewById(R.id.light_picker);
        picker.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                picker.getWidth(), picker.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void newFirmwareShowsTheBadgeOnlyWhenNewer() throws Exception {
        f.store.putCatalog("fw/2", "[{\"chipIndex\":0,\"version\":\"9.0.0\",\"url\":\"http://fw.example/light.bin\"}]");
        f.store.putCatalog("fw/8", "[{\"chipIndex\":0,\"version\":\"1.0.0\",\"url\":\"http://fw.example/light.bin\"}]");
        f.add("LA000009", "2");
        f.add("LA000010", "8");
        f.home("LA000009", "LA000010");
        LightActivity a = f.start(LightActivity.class, f.open("LA000009"));
        StartTest.waitFor(() -> a.findViewById(R.id.deviceInfoNew_iv).getVisibility() == View.VISIBLE);
        LightActivity same = f.start(LightActivity.class, f.open("LA000010"));
        LightFixture.pause(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, same.findViewById(R.id.deviceInfoNew_iv).getVisibility());
    }

    @Test
    public void offlineBulbShowsTheOfflineCover() throws Exception {
        f.add("LA000011", "2");
        f.home("LA000011");
        StandinDevices.setOnline("LA000011", false);
        StartTest.waitFor(() -> "0".equals(com.base.jninative.CMCache.getMemoryCache().get("LA000011online")));
        LightActivity a = f.start(LightActivity.class, f.open("LA000011"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainOffLineBg_rlt).getVisibility());
        StandinDevices.setOnline("LA000011", true);
        StartTest.waitFor(() -> a.findViewById(R.id.mainOffLineBg_rlt).getVisibility() == View.GONE);
    }
}
