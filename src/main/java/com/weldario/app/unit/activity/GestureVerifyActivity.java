package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.app.unit.view.BorderImageView;
import com.weldario.mark.common.base.BaseActivity;

/**
 * Draw the current user's gesture: the lock shown when the app comes back, or with the extra
 * "isCancel" the check that turns the gesture off. This app's GestureVerifyController runs it.
 */
public class GestureVerifyActivity extends BaseActivity {

    public ViewGroup mGestureContainer;
    public TextView mTextTip;
    public BorderImageView iv_login;
    public TextView text_user_name;
    public TextView tv_re_login;
    public boolean isCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesture_verify);
        mGestureContainer = (ViewGroup) findViewById(R.id.gesture_container);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        iv_login = (BorderImageView) findViewById(R.id.iv_login);
        text_user_name = (TextView) findViewById(R.id.text_user_name);
        tv_re_login = (TextView) findViewById(R.id.tv_re_login);
        isCancel = getIntent().getBooleanExtra("isCancel", false);
        baseController = appController("GestureVerifyController");
    }

    /** The lock cannot be left by back: the app goes to the background instead. */
    @Override
    public void onBackPressed() {
        if (isCancel) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }
}
