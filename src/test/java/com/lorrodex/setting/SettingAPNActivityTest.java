package com.lorrodex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import com.app.StartTest;
import com.base.jninative.CMCache;
import com.lorrodex.HubTestBase;
import com.lorrodex.setting.activity.SettingAPNActivity;
import com.module.hub.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.device.StandinDevices;

/** The APN screen as pairing opens it (route hub/SettingAPNActivity, APWIFI 1): over the hub's hotspot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class SettingAPNActivityTest extends HubTestBase {

    private SettingAPNActivity pairingApn() throws Exception {
        CMCache.getCache().setDeviceApIP("127.0.0.1");
        StandinDevices.setPairingDevice(PRODUCT, deviceId);
        device.confs.put("gsm_state", new JSONObject().put("s", "no_apn"));
        // As the pairing screen puts it when the hub reports no APN.
        Bundle b = new Bundle();
        b.putString("deviceId", deviceId);
        b.putString("productId", PRODUCT);
        b.putInt("APWIFI", 1);
        return route("hub/SettingAPNActivity", b, SettingAPNActivity.class);
    }

    @Test
    public void sendsTheApnOverTheHotspotWhilePairing() throws Exception {
        SettingAPNActivity a = pairingApn();
        ((EditText) a.findViewById(R.id.Ov3SetApn_et)).setText("m2m.example");
        ((EditText) a.findViewById(R.id.Ov3SetApnUser_et)).setText("user1");
        a.findViewById(R.id.Ov3SetApnSave_btn).performClick();
        StartTest.waitFor(a::isFinishing);
        assertEquals("127.0.0.1", StandinDevices.tcpAddress());
        JSONObject ai = state("gsm_conf").getJSONObject("ai");
        assertEquals("m2m.example", ai.getString("apn"));
        assertEquals("user1", ai.getString("u"));
        assertEquals("connected", state("gsm_state").optString("s"));
    }

    @Test
    public void anEmptyApnIsNotSent() throws Exception {
        SettingAPNActivity a = pairingApn();
        a.findViewById(R.id.Ov3SetApnSave_btn).performClick();
        assertEquals(a.getString(R.string.SH_OV400_Set_Advanced_APN_Empty), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(StandinDevices.commands(deviceId).stream().noneMatch(c -> "gsm_conf".equals(c.optString("a"))));
    }
}
