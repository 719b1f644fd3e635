/*
 * Tests avatar and nickname changes on the personal info screen. info() logs in and opens the
 * screen from the portrait. choose() taps the avatar row, picks a row of the dialog's list (0 for
 * the gallery, 1 for the camera, as used here) and answers the intent that followed. Gallery and
 * camera results are fed back with pictures made by HostPictures, after which the screen asks for
 * a crop. cropAndUpload answers that crop and waits for the server's record and the refreshed user
 * info. The nickname test hands the edit screen's result back by hand.
 */
package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.widget.SettingsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.HostPictures;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class PersonalInfoTest {

    private static PersonalInfoActivity info(String mobile) throws Exception {
        NewMainActivity main = loggedIn(mobile);
        tap(main, R.id.img_portrait);
        return open(main, PersonalInfoActivity.class);
    }

    /** Taps the avatar row, picks the option; answers the intent the app then started. */
    private static Intent choose(PersonalInfoActivity info, int option) {
        tap(info, R.id.user_head);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, option, option);
        // Null when the pick started no screen, as when the camera permission is requested
        // instead.
        return shadowOf(info).getNextStartedActivity();
    }

    /** Answers the crop the app asked for and waits for the upload and the user info fetched after it. */
    private static void cropAndUpload(PersonalInfoActivity info, String mobile) throws Exception {
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must ask for a 640-pixel-wide output.
        assertEquals(640, crop.getIntExtra("outputX", 0));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, HostPictures.crop(info, crop));
        // The server's profile reads "nickname/n"; the wait ends once the part after the slash is
        // no longer 0, which happens after an upload.
        await(() -> !StubServer.profile(mobile).endsWith("/0"));
        // The refreshed user info carries the uploaded icon, whose address ends with version 1.
        await(() -> DZApplication.getApplication().getKeepData().getUserInfo().getIconUrl().endsWith(".png?v=1"));
    }

    private static String nickname(PersonalInfoActivity info) {
        return ((SettingsItem) info.findViewById(R.id.user_nickname)).remarkView.getText().toString();
    }

    @Test
    public void avatarFromTheGallery() throws Exception {
        // a picture from the gallery is cropped and uploaded as the avatar; the user info is fetched again
        PersonalInfoActivity info = info("13920000701");
        Intent pick = choose(info, 0);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, HostPictures.pick(info, pick));
        cropAndUpload(info, "13920000701");
    }

    @Test
    public void avatarFromTheCamera() throws Exception {
        // the camera's permission is asked first; once granted, its picture is cropped and uploaded
        HostPictures.installMediaStore();
        PersonalInfoActivity info = info("13920000702");
        // Denied first so the first pick must request the permission rather than open the camera;
        // that pick's intent is ignored.
        shadowOf(info.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        choose(info, 1);
        assertEquals(Manifest.permission.CAMERA, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, the same option now starts the capture.
        Intent capture = choose(info, 1);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, HostPictures.capture(info, capture));
        cropAndUpload(info, "13920000702");
    }

    @Test
    public void changesTheNickname() throws Exception {
        // the nickname is saved on the server and shown; an empty one is not sent, a blank one is refused
        PersonalInfoActivity info = info("13920000703");
        assertEquals("多多0703", nickname(info));
        tap(info, R.id.user_nickname);
        ModifyNicknameActivity nick = open(info, ModifyNicknameActivity.class);
        // Saving the untouched field; nothing is asserted for it, and the later profile check
        // shows no name was stored then.
        tap(nick, R.id.right_text_id);
        type(nick, R.id.edit_nick_name, "  ");
        tap(nick, R.id.right_text_id);
        // A name of spaces only is refused with a toast, and the screen stays open.
        assertToast("昵称不能为空");
        assertFalse(nick.isFinishing());
        type(nick, R.id.edit_nick_name, "小蓝");
        tap(nick, R.id.right_text_id);
        await(nick::isFinishing);
        assertEquals("设置昵称成功", toast());
        // The new name is stored; the count after the slash stays 0 because no avatar was uploaded
        // here.
        assertEquals("小蓝/0", StubServer.profile("13920000703"));
        // The two screens were built separately, so the edit screen's result is passed back by
        // hand, as the device would on its finish.
        shadowOf(info).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        await(() -> "小蓝".equals(nickname(info)));
        info.onBackPressed();
        // After a change, leaving the screen reports RESULT_OK to whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }
}
