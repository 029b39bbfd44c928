package com.weldario.app.unit.controller;

import android.content.Intent;
import android.view.View;

import com.weldario.app.unit.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.SecuritySystemActivity;
import com.weldario.app.unit.activity.SetNotebookPasswordActivity;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.UserManager;

/**
 * Sets the current user's notebook password by typing it twice. With "type" 3 the current one is
 * typed first, then it is changed or turned off; a forgotten one is turned off once the account
 * holder is verified (sendCode, then SecuritySystemActivity, channel "close", under myResultCode).
 * Without a signed-in user, reLogin() runs instead.
 */
public class SetNotebookPasswordBaseController extends BaseController {

    protected SetNotebookPasswordActivity mActivity;
    /** The request under which SecuritySystemActivity verifies a forgotten password. */
    protected int myResultCode;
    /** 0: the current password is asked, 1: the new one, 2: the new one again. */
    private int step;
    private String mFirst;

    public SetNotebookPasswordBaseController(SetNotebookPasswordActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (SetNotebookPasswordActivity) currAct;
        show(mActivity.getIntent().getIntExtra("type", 0) == 3 ? 0 : 1);
    }

    @Override
    protected void initEventListener() {
        mActivity.btn_confirm.setOnClickListener(this);
        mActivity.tv_change.setOnClickListener(this);
        mActivity.tv_close.setOnClickListener(this);
        mActivity.tv_forgot_password.setOnClickListener(this);
        if (!UserManager.getInstance().isLogin()) {
            reLogin();
        }
    }

    private void show(int step) {
        this.step = step;
        mActivity.tv_tip.setText(step == 0 ? R.string.notebook_password_current
                : step == 1 ? R.string.notebook_password_new : R.string.notebook_password_again);
        mActivity.et_password.setText("");
        mActivity.tv_forgot_password.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        choice(false);
    }

    /** Shows the change / turn-off choice in place of the password field. */
    private void choice(boolean on) {
        mActivity.et_password.setVisibility(on ? View.GONE : View.VISIBLE);
        mActivity.btn_confirm.setVisibility(on ? View.GONE : View.VISIBLE);
        mActivity.ll_choice.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        String text = mActivity.et_password.getText().toString();
        if (v == mActivity.tv_forgot_password) {
            sendCode();
            Intent intent = new Intent(mActivity, SecuritySystemActivity.class);
            intent.putExtra("channel", "close");
            mActivity.startActivityForResult(intent, myResultCode);
        } else if (v == mActivity.tv_change) {
            show(1);
        } else if (v == mActivity.tv_close) {
            done("", R.string.notebook_password_closed);
        } else if (step == 0) {
            if (NotebookManager.checkPassword(text)) {
                mActivity.tv_tip.setText(R.string.notebook_password_choose);
                choice(true);
            } else {
                ToastUtil.makeText(mActivity, R.string.notebook_password_wrong);
            }
        } else if (text.isEmpty()) {
            ToastUtil.makeText(mActivity, R.string.notebook_password_new);
        } else if (step == 1) {
            mFirst = text;
            show(2);
        } else if (text.equals(mFirst)) {
            done(text, R.string.notebook_password_saved);
        } else {
            ToastUtil.makeText(mActivity, R.string.notebook_password_not_same);
            show(1);
        }
    }

    private void done(String password, int message) {
        NotebookManager.setPassword(password);
        YinjiApplication.should_load_story_again = true;
        ToastUtil.makeText(mActivity, message);
        mActivity.finish();
    }

    /** Verified under myResultCode (result 110): the forgotten password is turned off. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == myResultCode && resultCode == 110) {
            done("", R.string.notebook_password_closed);
        }
    }

    /** The signed-out user is sent to sign in; here the screen only closes. */
    public void reLogin() {
        mActivity.finish();
    }

    /** Gets the verification of a forgotten password ready; the app's controller sets myResultCode. */
    public void sendCode() {
    }
}
