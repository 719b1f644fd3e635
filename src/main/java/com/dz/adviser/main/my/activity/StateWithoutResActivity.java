/*
 * Shows a fixed statement page: the title is set to the statement string, the body text is read
 * from the asset withoutres, and the agree button only closes the page.
 */
package com.dz.adviser.main.my.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.utils.FileUtil;

import dz.fyt.adviser.R;

/**
 * 声明页面
 */
public class StateWithoutResActivity extends AppBaseActivity {

    /** 确认按钮 */
    private Button agreeButton;

    /** 声明内容 */
    private TextView contentText;

    /**
     * 点击按钮关闭页面
     */
    private void bindAgreeButton() {
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载声明内容
     */
    private void loadStatement() {

        titleText.setText(getString(R.string.statement));

        // The whole asset text becomes the body as one plain string.
        String content = FileUtil.readAssetText(this,"withoutres");

        contentText.setText(content);

        onSessionStart();

    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_state_without_res, null);
    }

    @Override
    protected void initViews(View root) {
        this.contentText = (TextView) root.findViewById(R.id.txt_context);
        this.agreeButton = (Button) root.findViewById(R.id.btn_agreement);
    }

    @Override
    protected void initData() {
        loadStatement();
        // 点击按钮
        bindAgreeButton();
    }

}
