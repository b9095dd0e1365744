package com.main.my.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ZViewCtrl;
import com.app.StartTest;
import com.base.jninative.CMCache;
import com.main.my.account.account.AccountFragment;
import com.main.my.account.account.AliasFragment;
import com.main.my.account.account.ClipHeaderActivity;
import com.login.activity.LoginActivityTest;
import com.module.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
        Store store = CloudServer.store();
        String name = "nick" + System.nanoTime() + "@test.example";
        String token = store.token(StartTest.savedLogin(name));

        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        StartTest.waitFor(() -> shown(a) instanceof AccountFragment);
        a.findViewById(R.id.account_alias_rlt).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AliasFragment);
        ((EditText) a.findViewById(R.id.account_alias_set_et)).setText("Captain");
        a.findViewById(R.id.account_alias_ok).performClick();
        StartTest.waitFor(() -> shown(a) instanceof AccountFragment);

        JSONObject info = (JSONObject) store.handle("GET", "/v2/user/info", Map.of("token", token), new JSONObject());
        assertEquals("Captain", info.optString("alias"));
        assertEquals("Captain", CMCache.getCache().getAlias(name));
    }

    /** A photo picked on the account page goes to the crop screen, whose OK returns the cropped square. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsCroppedToASquare() throws Exception {
        StartTest.waitFor(() -> CMCache.getCache().getAmPort() == CloudServer.port());
        String name = "crop" + System.nanoTime() + "@test.com";
        CloudServer.store().addUser(name, "abc12345");
        LoginActivityTest.logIn(name, "abc12345");
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartTest.waitFor(() -> shown(a) instanceof AccountFragment);
        a.findViewById(R.id.account_heaIcon_rt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        ArrayList<View> album = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(album,
                a.getString(R.string.SmartHome_Account_Icon_PhotoAlbum), View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        ClipHeaderActivity crop = Robolectric.buildActivity(ClipHeaderActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.bt_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap square = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getData().getPath());
        assertEquals(400, square.getWidth());
        assertEquals(400, square.getHeight());
    }

    /** A permission request that the user cancels comes back with no results; the page stays open. */
    @Test
    public void cancelledPermissionRequestLeavesThePageOpen() {
        StartTest.savedLogin("perm" + System.nanoTime() + "@test.example");
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        a.onRequestPermissionsResult(ZViewCtrl.INSTANCE.getPermission_CAMERA(), new String[0], new int[0]);
        assertEquals(false, a.isFinishing());
    }

    /** A picked photo named .JPEG is shown on the crop screen like a .jpg one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedJpegPhotoIsShownOnTheCropScreen() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.JPEG");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ClipHeaderActivity.class).setData(Uri.fromFile(picked));
        ClipHeaderActivity crop = Robolectric.buildActivity(ClipHeaderActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) crop.findViewById(R.id.src_pic)).getDrawable());
    }
}
