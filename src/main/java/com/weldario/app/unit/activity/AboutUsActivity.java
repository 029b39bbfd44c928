/*
 * Inflates act_about_us and binds its views to public fields so a controller can fill them. It
 * also sets the page title and a version line, and makes the back arrow finish the screen.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.common.utils.CommUtils;

/** About the app: its title, icon and version, and the privacy policy; the app's AboutUsController fills it. */
public class AboutUsActivity extends BaseActivity {

    /**
     * Like the other three views, this field is public so the controller can reach it. This class
     * itself only writes the title text.
     */
    public TextView tv_title;
    public ImageView iv_login;
    public View tv_belong;
    public View ll_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);
        tv_title = findViewById(R.id.tv_title);
        iv_login = findViewById(R.id.iv_login);
        tv_belong = findViewById(R.id.tv_belong);
        ll_privacy_policy = findViewById(R.id.ll_privacy_policy);
        tv_title.setText(R.string.account_about_us);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.account_version, CommUtils.getVersion()));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Assigned only after every field is bound, so a controller that reads the views when it
        // is created finds them set.
        baseController = appController("AboutUsController");
    }
}
