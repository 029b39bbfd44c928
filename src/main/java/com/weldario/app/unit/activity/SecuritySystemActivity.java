/*
 * Re-authenticates the current user by calling NetManager.login with that user's login name and
 * the CommUtils.md5 of the typed password. On success the screen sets result 110 on the UI thread
 * and closes. On failure it shows the error message from the UserInfo the callback passes.
 * mChannel is only read here and kept for the controller.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.NetManager;
import com.weldario.mark.model.manager.UserManager;

/**
 * Verifies the account holder by the account password, which the server checks; result 110 when
 * verified. The extra "channel" says who asks ("gesture", "accountCancel", "close", "modify"); this
 * app's SecuritySystemBaseController handles the forgotten password by it.
 */
public class SecuritySystemActivity extends BaseActivity implements View.OnClickListener {

    public String mChannel;
    public EditText et_password;
    public TextView tv_forgot_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_security_system);
        mChannel = getIntent().getStringExtra("channel");
        et_password = (EditText) findViewById(R.id.et_password);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        baseController = appController("SecuritySystemBaseController");
    }

    @Override
    public void onClick(View v) {
        UserInfo user = UserManager.getInstance().getUserInfo();
        // The password is hashed exactly as typed, without trimming. An empty field is still sent.
        NetManager.login(user.loginname, CommUtils.md5(et_password.getText().toString()), new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                // setResult and finish are posted through runOnUiThread, so they run on the main
                // thread whichever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(110);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(Object... msg) {
                // msg[0] is cast to UserInfo, so the callback must pass one first for its errorMsg
                // to be shown.
                ToastUtil.makeText(SecuritySystemActivity.this, ((UserInfo) msg[0]).errorMsg);
            }
        });
    }
}
