/*
 * Shows and edits the signed-in user's profile: avatar, nickname and masked phone from cached user
 * info, with entries for nickname and password changes. Tapping the avatar offers the gallery
 * (request 11) or the camera (request 12). onActivityResult sends either image into a crop
 * activity (request 13) that writes to cropFile, then uploads that file and, on success, shows it
 * and refetches user info. The nickname screen returns under request 4 and sets nicknameChanged,
 * which onBackPressed reports as RESULT_OK. initData must create cameraFile, cropFile and cropUri
 * before any of these flows run.
 */
package com.dz.adviser.main.my.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.application.Constant;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.event.UserEvent;
import com.dz.adviser.common.log.Logger2;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.account.activity.ModifyPasswordActivity;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.main.my.vo.UserInfo;
import com.dz.adviser.utils.ErrorHandler;
import com.dz.adviser.utils.FileUtil;
import com.dz.adviser.utils.ImageUtil;
import com.dz.adviser.utils.TextHelper;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.widget.MarkCircleImageView;
import com.dz.adviser.widget.SettingsItem;
import com.dz.adviser.widget.dialog.SelectDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import dz.fyt.adviser.R;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 个人信息  页面   包含头像、昵称、手机号、修改密码
 *
 */

public class PersonalInfoActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Cache file the camera app writes into; request 12 then crops from this same file.
     */
    private File cameraFile;

    private File cropFile;

    /**
     * File Uri of cropFile, set once in initData; it is the crop output and is later displayed as
     * the new avatar.
     */
    private Uri cropUri;

    private MarkCircleImageView headIcon;

    /**
     * Set only by a successful return from the nickname screen; read on back to decide the result.
     */
    private boolean nicknameChanged = false;

    private SettingsItem nicknameItem;

    /**
     * Last nickname read from cached user info, passed as the NICKNAME extra to the nickname
     * screen.
     */
    private String nickname;

    @BindView(R.id.modify_phone)
    SettingsItem modifyPhone;

    @BindView(R.id.modify_password)
    SettingsItem mSetItemModifyPsw;

    /**
     * Falls back to the default head image when the icon URL is empty or fails to load; images are
     * cached in memory and on disk.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.mipmap.ic_default_user_head).showImageOnFail(R.mipmap.ic_default_user_head).build();

    /**
     * Launches the system crop action on uri and returns under request. The result goes to cropUri
     * rather than back as data, so request 13 in onActivityResult reads cropFile.
     */
    private void startPhotoCrop(Uri uri, int outputX, int outputY, int request) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Integer division: a 200 by 100 size gives aspectX 2 against aspectY 1, and equal sizes
        // give 1:1.
        intent.putExtra("aspectX", outputX / outputY);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.cropUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        this.startActivityForResult(intent, request);
    }

    /**
     * Sends the cropped file through UserRepository and routes the callback to onUploadResult.
     */
    private void uploadAvatar(File avatar) {
        UserRepository.getInstance(getApplication()).uploadHeadImg(avatar, new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> objects, int errorCode, String errorMessage) {
                onUploadResult(objects, errorCode, errorMessage);
            }
        });
    }

    private void onUploadResult(List<JSONObject> objects, int errorCode, String errorMessage) {
        // Success needs both a non-empty list and error code 0; anything else takes the error
        // path.
        if(objects.size() > 0 && errorCode == 0) {
            // Shows the local cropped file rather than a server URL, then refetches user info so
            // the cache follows the upload.
            ImageUtil.displayImage(this.cropUri.toString(), this.headIcon);
            this.fetchUserInfo();

        } else {
            ErrorHandler.handleResult(this, errorCode, errorMessage);
            ToastUtil.showToast(this, getString(R.string.toast_login_already_valid));
            if (!TextUtils.isEmpty(errorMessage)) {
                // Only this server message, a session-expired text, opens the login screen; other
                // errors stay on this page after the toast.
                if (errorMessage.contains("未登录或者session已失效")) {
                    this.startActivity(new Intent(this, LoginActivity.class));
                }
            }
        }
    }

    private void initListeners() {
        // 允许使用 file:// Uri
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        RelativeLayout headLayout = (RelativeLayout) this.findViewById(R.id.user_head);
        headLayout.setOnClickListener(this);
        this.headIcon = (MarkCircleImageView) this.findViewById(R.id.head_icon);
        this.nicknameItem = (SettingsItem) this.findViewById(R.id.user_nickname);
        this.nicknameItem.setOnClickListener(this);

        // These two fields are filled by ButterKnife.bind in initViews, which must run before this
        // method or they are null here.
        modifyPhone.setOnClickListener(this);
        mSetItemModifyPsw.setOnClickListener(this);

        this.titleText.setText(this.getString(R.string.personal_info));

    }

    private void showUserInfo() {
        // With no cached user info the views keep their layout defaults.
        UserInfo userInfo = this.app.getKeepData().getUserInfo();
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.getIconUrl(), headIcon, this.avatarOptions);
            this.nickname = userInfo.getNickName();
            // The nickname row is formatted with the mobile number as well, while the phone row
            // shows a masked number.
            this.nicknameItem.setDesc(TextHelper.formatNickname(userInfo.getNickName(), userInfo.getMobile()));
            this.modifyPhone.setDesc(TextHelper.maskPhone(userInfo.getMobile()));
        }
    }

    private void fetchUserInfo() {
        UserRepository userRepository = UserRepository.getInstance(this);
        // Passes no callback, so this method itself never reacts to the result.
        userRepository.fetchUserInfo(null);
    }

    private void takePhoto() {

        if(Build.VERSION.SDK_INT >= 23){
            // 没有权限 先请求权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                // Asks for the camera permission under request code 1; the camera is launched only
                // when permission is already granted at tap time.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes the full image to cameraFile, so the result Intent is not read
                // for request 12.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.cameraFile));
                this.startActivityForResult(intent, 12);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.user_personal_info, null);
    }

    @Override
    protected void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void initViews(View root) {
        // Binding comes first because initListeners uses the bound fields.
        ButterKnife.bind(this);
        initListeners();
    }

    @Override
    protected void initData() {
        this.cameraFile = FileUtil.getCacheFile(this, "camera.png");
        this.cropFile = FileUtil.getCacheFile(this, "crop.jpg");
        this.cropUri = Uri.fromFile(cropFile);

        this.showUserInfo();
        this.fetchUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip every case but still reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // A gallery pick returns the image as the result's data Uri; a missing one is
                    // only logged.
                    Uri source = data.getData();
                    if (source != null) {
                        this.startPhotoCrop(source, Constant.MAX_HEAD_WIDTH, Constant.MAX_HEAD_HEIGHT, 13);
                    } else {
                        Logger2.error("PersonalInfoActivity", "fail to get photo from gallery");
                    }

                    break;
                case 12:
                    this.startPhotoCrop(Uri.fromFile(cameraFile), Constant.MAX_HEAD_WIDTH, Constant.MAX_HEAD_HEIGHT, 13);
                    break;
                case 13:

                    if (this.cropUri != null) {
                        // The loading dialog shown here is closed by dismissLoading in
                        // onEventMainThread.
                        this.showLoadingDialog();
                        this.uploadAvatar(this.cropFile);
                    }

                    break;
                case 4:
                    // Marks the change so back navigation returns RESULT_OK, and refetches to pick
                    // up the new nickname.
                    this.nicknameChanged = true;
                    this.fetchUserInfo();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Without a nickname change no result is set before finishing.
        if (this.nicknameChanged) {
            this.setResult(RESULT_OK);
        }

        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_head:
                SelectDialog selectDialog = new SelectDialog(this);
                // API 23 and up uses options_select_photo1, older versions options_select_photo2;
                // item 0 is the gallery and item 1 the camera either way.
                int array_id = R.array.options_select_photo2;
                if(Build.VERSION.SDK_INT >= 23){
                    array_id = R.array.options_select_photo1;
                }
                selectDialog.setItems(array_id, new SelectDialog.OnSelectListener() {
                    @Override
                    public void onItemSelected(int itemPos, SelectDialog.SelectItem selectItem) {
                        if (itemPos == 0) {
                            Intent intent = new Intent("android.intent.action.PICK");
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            PersonalInfoActivity.this.startActivityForResult(intent, 11);
                        } else if (itemPos == 1) {
                            PersonalInfoActivity.this.takePhoto();
                        }

                    }
                });

                selectDialog.show();
                break;
            case R.id.user_nickname:
                Intent intent = new Intent(this, ModifyNicknameActivity.class);
                intent.putExtra("NICKNAME", this.nickname);
                // Request 4 comes back through onActivityResult, where RESULT_OK marks the
                // nickname as changed.
                this.startActivityForResult(intent, 4);
                break;
            case R.id.modify_password:
                this.startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
        }

    }

    public void onEventMainThread(UserEvent event) {
        // Any UserEvent closes the loading dialog; only method 259 redraws from cached user info.
        this.dismissLoading();
        switch (event.method) {
            case 259:
                this.showUserInfo();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This path always sets RESULT_OK, unlike onBackPressed, which sets it only after a
        // nickname change.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_OK);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
