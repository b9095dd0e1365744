package com.privoro.pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.StartTest;
import com.base.analysis.DevicesBean;
import com.base.jninative.CMCache;
import com.base.jninative.Cache;
import com.cat.PetRig;
import com.module.petinfo.R;
import com.privoro.view.tunewheel.TuneWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** Pet profiles (route petInfo/PetsActivity from a pet device's settings): add a pet and its name, photo, birthday and weight. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StartTest.App.class)
public class PetsActivityTest {
    private DevicesBean.ListBean box;

    @Before
    public void setUp() {
        box = new PetRig().device("CAT" + System.nanoTime(), "18", "Sandy");
    }

    private PetsInfoActivity addPet() {
        PetsActivity list = PetRig.open("petInfo/PetsActivity", PetRig.extras(box), PetsActivity.class);
        list.findViewById(R.id.petsAdd_iv).performClick();
        Intent next = shadowOf(list).peekNextStartedActivity();
        assertEquals(true, next.getBooleanExtra("isAdd", false));
        return PetRig.next(list, PetsInfoActivity.class);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    @Test
    public void nameScreenStartsFromTheDeviceNameAndClears() {
        PetsInfoActivity info = addPet();
        info.findViewById(R.id.setName_rlt).performClick();
        CatNameActivity name = PetRig.next(info, CatNameActivity.class);
        EditText et = name.findViewById(R.id.set_deviceName_et);
        assertEquals("Sandy", et.getText().toString());
        name.findViewById(R.id.del_deviceName).performClick();
        assertEquals("", et.getText().toString());
    }

    @Test
    public void birthdayAndWeightOpenTheirPickers() {
        PetsInfoActivity info = addPet();
        info.findViewById(R.id.birthday_rlt).performClick();
        Dialog ymd = PetRig.dialog();
        assertNotNull(ymd.findViewById(R.id.format_year));
        ymd.dismiss();
        info.findViewById(R.id.weight_rlt).performClick();
        assertNotNull(PetRig.dialog().findViewById(R.id.cTuneWheelTime));
    }

    @Test
    public void headPhotoAsksOnceThenCropsThePickedImage() {
        PetsInfoActivity info = addPet();
        shadowOf(info.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.petsHeaIcon_rt).performClick();
        PetRig.dialog().findViewById(R.id.custom_dialog_ok).performClick();
        Cache cache = CMCache.getCache();
        assertEquals("1", cache.getIsHeadService(cache.getEmail(cache.getUsername())));
        withText(PetRig.dialog().getWindow().getDecorView(), info.getString(R.string.SmartHome_Account_Icon_PhotoAlbum)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(ClipCatHeaderActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(image, crop.getData());
        assertEquals(400, crop.getIntExtra("side_length", 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera writes to the app's folder through its file provider
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
        shadowOf(info.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        info.findViewById(R.id.petsHeaIcon_rt).performClick();
        withText(PetRig.dialog().getWindow().getDecorView(), info.getString(R.string.SmartHome_Me_AccountIcon_TakePhoto)).performClick();
        Uri photo = shadowOf(info).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.dc.smarthome.fileprovider", photo.getScheme() + "://" + photo.getAuthority());
    }

    @Test
    public void weightWheelShowsTheLabelOfItsValueUnderThePointer() {
        PetsInfoActivity info = addPet();
        info.findViewById(R.id.weight_rlt).performClick();
        TuneWheel wheel = PetRig.dialog().findViewById(R.id.cTuneWheelTime);
        wheel.layout(0, 0, 1000, 300);
        wheel.setPosition(250);
        float major = 20 * info.getResources().getDisplayMetrics().density; // a labelled tick's height
        Map<String, Float> tickOf = new HashMap<>();
        float[] lastTick = new float[1];
        wheel.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint p) {
                if (x0 == x1 && Math.abs(y0 - y1 - major) < 0.01f) lastTick[0] = x0;
            }

            @Override
            public void drawText(String text, float x, float y, Paint p) {
                tickOf.put(text, lastTick[0]);
            }
        });
        assertEquals(250f, wheel.getValue(), 0f);
        assertEquals(wheel.getWidth() / 2, tickOf.get("25"), 0f);
    }
}
