package com.weldario.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.model.manager.UserManager;

/**
 * The gesture lock's switch (the account grid's "softwarePassword"): with no gesture it opens
 * GestureEditActivity to set one; with one, GestureVerifyActivity in cancel mode to turn it off.
 */
public class GestureManageActivity extends BaseActivity implements View.OnClickListener {

    public TextView tv_gesture_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesture_manage);
        tv_gesture_switch = (TextView) findViewById(R.id.tv_gesture_switch);
        tv_gesture_switch.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_gesture_switch.setText(UserManager.getGesture().isEmpty() ? R.string.gesture_set : R.string.gesture_close);
    }

    @Override
    public void onClick(View v) {
        if (UserManager.getGesture().isEmpty()) {
            startActivity(new Intent(this, GestureEditActivity.class));
        } else {
            startActivity(new Intent(this, GestureVerifyActivity.class).putExtra("isCancel", true));
        }
    }
}
