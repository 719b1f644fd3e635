package com.dz.adviser.main.my.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.Calendar;

public class AboutUsActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView logoView;
    private TextView versionText;

    private void copyText(String text) {
        UiUtils.copyToClipboard(this, text);
    }

    private void initText() {
        titleText.setText(getString(R.string.about_us));
        // The version is the app name plus a fixed literal, e.g. "<app name> 2.0.4"; it is not
        // read from the installed package.
        versionText.setText(getString(R.string.app_name) + " 2.0.4");

        initHeader();
    }

    private void bindListeners() {
        statementView.setOnClickListener(this);

        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String uuid = AppUtil.getDeviceUuid(AboutUsActivity.this);
                String tips = String.format(AboutUsActivity.this.getString(R.string.uuid_tips), uuid);
                Toast.makeText(AboutUsActivity.this, tips, Toast.LENGTH_SHORT).show();
                copyText(uuid);
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }

    private TextView statementView;

    private void openStatement(){
        startActivity(new Intent(this, StateWithoutResActivity.class));
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_about_us, null);
    }

    @Override
    protected void initViews(View inflate) {
        versionText = (TextView) inflate.findViewById(R.id.tv_app_version);
        statementView = (TextView) inflate.findViewById(R.id.item_statement);
        logoView = (ImageView) inflate.findViewById(R.id.logo_id);
        TextView cpRightText = (TextView) UiUtils.findViewSafe(inflate, R.id.copy_right_id);
        String cprightFormat = UiUtils.getString(R.string.copy_right);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        cpRightText.setText(String.format(cprightFormat, String.valueOf(year)));
    }

    @Override
    protected void initData() {
        initText();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // Only the statement row is routed here; any other id falls to the empty default.
        switch (v.getId()) {
            case R.id.item_statement:
                openStatement();
                break;
            default:
                break;
        }
    }
}
