/*
 * Edit-nickname screen. initData shows the current nickname, read from the "NICKNAME" intent
 * extra, as the edit field's hint, and the header's right text acts as the save action. Tapping it
 * reads the field and sends a non-empty value through UserRepository.updateNickName. On success it
 * shows a toast, returns RESULT_OK with the launching intent and finishes; on failure it shows the
 * error message as a toast and stays open.
 */
package com.dz.adviser.main.my.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.widget.DZEditText;

import dz.fyt.adviser.R;

import org.json.JSONObject;

public class ModifyNicknameActivity extends AppBaseActivity {
    @BindView(R.id.edit_nick_name)
    DZEditText mEditTextNickname;
    /**
     * Holds the intent value after initData, and the typed text after each save tap.
     */
    private String nickname;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_modify_nickname, null);
    }

    @Override protected void onRightTextClick(View v) {
        nickname = mEditTextNickname.getText().toString();
        submitNickname(nickname);
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this);
        rightTextView.setText("保存");
        rightTextView.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        initNicknameView();
    }

    private void submitNickname(String nickname) {
        // check
        if (nickname == null || nickname.length() == 0) {
            return;
        }
        UserRepository.getInstance(this).updateNickName(nickname, new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                ToastUtil.showToast(ModifyNicknameActivity.this, "设置昵称成功");
                dismissLoading();
                setResult(RESULT_OK, getIntent());
                ModifyNicknameActivity.this.finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                ToastUtil.showToast(ModifyNicknameActivity.this, errMsg);
                dismissLoading();
            }
        });
    }

    private void initNicknameView() {
        nickname = getIntent().getStringExtra("NICKNAME");
        titleText.setText(getString(R.string.modify_nickname));
        mEditTextNickname.setHint(nickname);
        // The test reads the field's text, not the nickname. Only when the field already holds
        // text is the cursor placed at the nickname's length and the field's drawable shown.
        if (!TextUtils.isEmpty(mEditTextNickname.getText().toString())) {
            mEditTextNickname.setSelection(nickname.length());
            mEditTextNickname.setDrawableVisibility(true);
        }
    }
}
