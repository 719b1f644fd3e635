package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.open;
import static com.dz.adviser.main.my.MySteps.toast;
import static com.dz.adviser.main.my.MySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;
import com.dz.adviser.widget.SettingsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostPictures;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class PersonalInfoTest {

    private PersonalInfoActivity personalInfo(String mobile) throws Exception {
        NewMainActivity main = MySteps.loggedIn(mobile);
        main.findViewById(R.id.img_portrait).performClick();
        return open(main, PersonalInfoActivity.class);
    }

    /** Taps the avatar row and picks the option at the position; answers the intent the app then started. */
    private Intent choose(PersonalInfoActivity info, int option) {
        info.findViewById(R.id.user_head).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        options.performItemClick(null, option, option);
        return shadowOf(info).getNextStartedActivity();
    }

    /** Answers the crop request the app started and waits for the upload. */
    private void cropAndUpload(PersonalInfoActivity info, String mobile) throws Exception {
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(640, crop.getIntExtra("outputX", 0));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, HostPictures.crop(info, crop));
        assertTrue(Host.runUntil(5000, () -> !StubServer.profile(mobile).endsWith("/0")));
        assertTrue(Host.runUntil(5000, () -> DZApplication.getApplication().getKeepData().getUserInfo().getIconUrl().endsWith(".png?v=1")));
    }

    /** B7: a picture from the gallery is cropped and uploaded as the avatar, and the user info is fetched again. */
    @Test
    public void avatarFromTheGallery() throws Exception {
        // B7
        PersonalInfoActivity info = personalInfo("13920000701");
        Intent pick = choose(info, 0);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, HostPictures.pick(info, pick));
        cropAndUpload(info, "13920000701");
    }

    /** B7: the camera is asked for its permission first; once granted, its picture is cropped and uploaded. */
    @Test
    public void avatarFromTheCamera() throws Exception {
        // B7
        HostPictures.installMediaStore();
        PersonalInfoActivity info = personalInfo("13920000702");
        shadowOf(info.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        choose(info, 1);
        assertEquals(Manifest.permission.CAMERA, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent capture = choose(info, 1);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, HostPictures.capture(info, capture));
        cropAndUpload(info, "13920000702");
    }

    /** B7: the nickname is saved on the server and shown; an empty one is not sent, a blank one is refused. */
    @Test
    public void changesTheNickname() throws Exception {
        // B7
        PersonalInfoActivity info = personalInfo("13920000703");
        assertEquals("多多0703", ((SettingsItem) info.findViewById(R.id.user_nickname)).remarkView.getText().toString());
        info.findViewById(R.id.user_nickname).performClick();
        ModifyNicknameActivity nickname = open(info, ModifyNicknameActivity.class);
        nickname.findViewById(R.id.right_text_id).performClick();
        type(nickname, R.id.edit_nick_name, "  ");
        nickname.findViewById(R.id.right_text_id).performClick();
        Host.run(2000);
        assertEquals("昵称不能为空", toast());
        assertFalse(nickname.isFinishing());

        type(nickname, R.id.edit_nick_name, "小蓝");
        nickname.findViewById(R.id.right_text_id).performClick();
        assertTrue(Host.runUntil(5000, nickname::isFinishing));
        assertEquals("设置昵称成功", toast());
        assertEquals("小蓝/0", StubServer.profile("13920000703"));
        shadowOf(info).receiveResult(nickname.getIntent(), shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        Host.run(1500);
        assertEquals("小蓝", ((SettingsItem) info.findViewById(R.id.user_nickname)).remarkView.getText().toString());
        info.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }
}
