package com.zalvovel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.base.utils.FCI;
import com.module.feed.R;
import com.zalvovel.FeedTestBase;
import com.zalvovel.main.MainActivity;
import com.zalvovel.setting.adapter.RecordAudioAdapter;
import com.zalvovel.setting.mode.AudioFeedBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import standin.device.StandinDevices;

/** The feeder's settings (opened from the main screen's menu): key lock, night vision, name, info, Wi-Fi, recordings, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class SettingActivityTest extends FeedTestBase {

    private SettingActivity settings() {
        MainActivity main = open("feed/MainActivity", MainActivity.class);
        main.findViewById(R.id.menu_ibtn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        StartTest.waitFor(() -> s.findViewById(R.id.lock_rlt).getVisibility() == View.VISIBLE);
        return s;
    }

    private JSONObject conf() {
        return StandinDevices.state(deviceId).optJSONObject("conf");
    }

    @Test
    public void keyLockAndNightVisionAreSetOnTheDevice() {
        SettingActivity s = settings();
        ((CompoundButton) s.findViewById(R.id.lock_sbtn)).setChecked(true);
        StartTest.waitFor(() -> conf().optInt("k_sw") == 1);
        s.findViewById(R.id.pir_rlt).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.SH_IPCSet_NightVision_Off)).performClick();
        StartTest.waitFor(() -> conf().optInt("ir_en") == 2);
        StartTest.waitFor(() -> "2".equals(CMCache.getMemoryCache().get(deviceId + "ir_en")));
        assertTrue(((CompoundButton) s.findViewById(R.id.lock_sbtn)).isChecked());
    }

    @Test
    public void renameSavesTheNameOnTheServer() {
        SettingActivity s = settings();
        s.findViewById(R.id.setName_rlt).performClick();
        StartTest.waitFor(() -> s.findViewById(R.id.set_deviceName_et) != null);
        ((EditText) s.findViewById(R.id.set_deviceName_et)).setText("Porch feeder");
        s.findViewById(R.id.set_name_next_ibtn).performClick();
        StartTest.waitFor(() -> {
            JSONObject list = (JSONObject) store.handle("GET", "/v2/user/device/list/all", Map.of("token", CMCache.getCache().getAmToken()), new JSONObject());
            return list.toString().contains("Porch feeder");
        });
        StartTest.waitFor(() -> "Porch feeder".equals(com.zalvovel.FeedCtrl.INSTANCE.getAccountMger().getDeviceBeanFromHome(deviceId).getAlias()));
    }

    @Test
    public void deviceInfoShowsTheNetworkAndOffersNewFirmware() throws Exception {
        store.putCatalog("fw/16", new JSONArray().put(new JSONObject()
                .put("chipname", "wifi").put("version", "9.9.9").put("url", "https://127.0.0.1/fw.bin")).toString());
        SettingActivity s = settings();
        s.findViewById(R.id.deviceInfo_rlt).performClick();
        StartTest.waitFor(() -> ((TextView) s.findViewById(R.id.DeviceInfo_ssid_tv)).getText().toString().equals(conf().optString("s")));
        StartTest.waitFor(() -> s.findViewById(R.id.deviceInfoWifi_iv).getVisibility() == View.VISIBLE);
        s.findViewById(R.id.DeviceInfo_WiFiModule_Rlt).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> "9.9.9".equals(conf().optString("w_v")));
        assertEquals(DeviceUpdateActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiChangeListsNetworksInRangeAndOpensThePasswordScreen() {
        SettingActivity s = settings();
        s.findViewById(R.id.setWifi_rlt).performClick();
        StartTest.waitFor(() -> ((RecyclerView) s.findViewById(R.id.changeWifi_listView)).getAdapter().getItemCount() == StandinDevices.NETWORKS.size());
        frame(s);
        RecyclerView list = s.findViewById(R.id.changeWifi_listView);
        list.getChildAt(0).performClick();
        Intent enter = shadowOf(s).getNextStartedActivity();
        assertEquals(ChangeEnterWifiActivity.class.getName(), enter.getComponent().getClassName());
    }

    @Test
    public void voiceRecordingsListTheSavedFilesAndDeleteOne() throws Exception {
        File dir = new File(FCI.getFileNameDirNoAppPath(CMCache.getCache().getUsername(), deviceId, "audio"));
        dir.mkdirs();
        File first = new File(dir, "Voice_20261201_0930.wav"), second = new File(dir, "Voice_20261202_1015.wav");
        new FileOutputStream(first).close();
        new FileOutputStream(second).close();
        SettingActivity s = settings();
        s.findViewById(R.id.audio_rlt).performClick();
        StartTest.waitFor(() -> ((RecyclerView) s.findViewById(R.id.record_recy)).getAdapter().getItemCount() == 2);
        s.findViewById(R.id.edit_tv).performClick();
        frame(s);
        RecyclerView list = s.findViewById(R.id.record_recy);
        list.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, dir.list().length);
    }

    /** The voice recordings screen, listing an empty recording saved under each name. */
    private SettingActivity recordings(String... names) throws Exception {
        File dir = new File(FCI.getFileNameDirNoAppPath(CMCache.getCache().getUsername(), deviceId, "audio"));
        dir.mkdirs();
        for (String name : names) new FileOutputStream(new File(dir, name)).close();
        SettingActivity s = settings();
        s.findViewById(R.id.audio_rlt).performClick();
        StartTest.waitFor(() -> ((RecyclerView) s.findViewById(R.id.record_recy)).getAdapter().getItemCount() == names.length);
        frame(s);
        return s;
    }

    /** A playing recording that the list redraws (here on entering edit mode) is stopped, and its row offers play again. */
    @Test
    public void aPlayingRecordingRedrawnShowsThePlayIconAgain() throws Exception {
        SettingActivity s = recordings("Voice_20261203_0800.wav");
        RecyclerView list = s.findViewById(R.id.record_recy);
        list.getChildAt(0).findViewById(R.id.play_iv).performClick();
        s.findViewById(R.id.edit_tv).performClick();
        frame(s);
        ImageView play = list.getChildAt(0).findViewById(R.id.play_iv);
        assertEquals(R.mipmap.record_play_button, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** Starting a second recording pauses the one playing, so the two never play at once. */
    @Test
    public void startingARecordingPausesTheOnePlaying() throws Exception {
        SettingActivity s = recordings("Voice_20261204_0700.wav", "Voice_20261204_0710.wav");
        RecyclerView list = s.findViewById(R.id.record_recy);
        List<AudioFeedBean> rows = ((RecordAudioAdapter) list.getAdapter()).getDataList();
        list.getChildAt(0).findViewById(R.id.play_iv).performClick();
        list.getChildAt(1).findViewById(R.id.play_iv).performClick();
        boolean firstPlays = rows.get(0).getMediaPlayer().isPlaying(), secondPlays = rows.get(1).getMediaPlayer().isPlaying();
        // Pausing the second ends the progress threads before any assertion can stop the test.
        list.getChildAt(1).findViewById(R.id.play_iv).performClick();
        assertFalse(firstPlays);
        assertTrue(secondPlays);
    }

    @Test
    public void deletingTheDeviceRemovesItFromTheAccountAndGoesHome() {
        SettingActivity s = settings();
        s.findViewById(R.id.delete_device_rlt).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.SH_Global_OK)).performClick();
        StartTest.waitFor(() -> {
            JSONObject list = (JSONObject) store.handle("GET", "/v2/user/device/list/all", Map.of("token", CMCache.getCache().getAmToken()), new JSONObject());
            return !list.toString().contains(deviceId);
        });
        StartTest.waitFor(() -> shadowOf(s).getNextStartedActivity() != null);
    }
}
