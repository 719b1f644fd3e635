/*
 * Shows a text agreement read from an app asset file, with a title, and closes when the agree
 * button is tapped. A caller starts it through open, which packs the title and asset name into the
 * intent. The base activity calls createContentView, then initViews (which looks up the views and
 * fills them from the intent), then initData (which wires the button).
 */
package com.dz.adviser.main.account.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.utils.FileUtil;

import dz.fyt.adviser.R;

public class RegisterProtocolActivity extends AppBaseActivity {

    private TextView contentView;
    private Button agreeButton;

    /**
     * The assetName must name a file under the app's assets, since loadContent reads it with
     * FileUtil.readAssetText.
     */
    public static void open(Context context, String title, String assetName) {
        Intent intent = new Intent(context, RegisterProtocolActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("file", assetName);

        context.startActivity(intent);
    }

    private void loadContent() {
        String title = getIntent().getStringExtra("title");
        String fileName = getIntent().getStringExtra("file");
        // The asset is read on the calling thread, so a large file delays showing the screen.
        String content = FileUtil.readAssetText(this, fileName);
        // titleText comes from AppBaseActivity and must already exist when initViews runs.
        titleText.setText(title);
        contentView.setText(content);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_register_protocol, null);
    }

    @Override
    protected void initViews(View target) {
        contentView = (TextView) target.findViewById(R.id.editText);
        agreeButton = (Button) target.findViewById(R.id.btn_protocol_agreement);

        // Must run after contentView is assigned above, or setText would hit a null field.
        loadContent();
    }

    @Override
    protected void initData(){
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Agreeing only closes the screen; nothing is recorded here.
                finish();
            }
        });
    }
}
