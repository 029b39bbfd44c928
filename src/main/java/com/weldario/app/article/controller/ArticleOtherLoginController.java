/*
 * Handles the user-name and password login form, with clear buttons, back, forgot password and the
 * login button. checkLogin checks both fields through the fragment and then the network. doLogin
 * then sends the trimmed user name and the MD5 of the trimmed password to UserManager.login.
 * Success posts message 61, which swaps to the user, possibly on a background task, and then 63,
 * which resets cached state and opens the main screen. Failure posts 62, which shows the server's
 * error text in the notice view.
 */
package com.weldario.app.article.controller;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.article.activity.ResetPasswordActivity;
import com.weldario.app.article.fragment.ArticleOtherLoginFragment;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.compoment.Storage;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.base.BaseFragment;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.DataManager;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.mark.model.worker.BaseWorker;

public class ArticleOtherLoginController extends BaseController {
    ArticleLoginActivity mActivity;
    ArticleOtherLoginFragment mFragment;

    /**
     * Holds the loading dialog so dismissLoadingDialog can close it.
     */
    public MaterialDialog materialDialog;

    public ArticleOtherLoginController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    protected void initView() {
        mActivity = (ArticleLoginActivity) currFragAct;
        mFragment = (ArticleOtherLoginFragment) currFrag;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        mFragment.tv_login.setOnClickListener(this);
        mFragment.iv_back.setOnClickListener(this);
        mFragment.tv_forget_password.setOnClickListener(this);

        mFragment.iv_erase_username.setOnClickListener(this);
        mFragment.iv_password_erase.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                mActivity.onBackPressed();
                break;
            case R.id.iv_erase_username:
                mFragment.et_username.setText("");
                break;
            case R.id.iv_password_erase:
                mFragment.et_pwd.setText("");
                break;
            case R.id.tv_login:
                checkLogin();
                break;
            case R.id.tv_forget_password:
                forgotPassword();
                break;
        }
    }

    public void checkLogin() {
        // The checks short-circuit, so the password is checked only when the user name passes.
        if (mFragment.checkUserName() && mFragment.checkPassword()) {
            if (!CommUtils.hasInternet()) {
                // Without a network, the error goes to the notice line and no request is made.
                mFragment.tv_msg_notices.setText(mActivity.getResources().getString(R.string.net_error));
            } else {
                // An earlier notice is cleared and the keyboard hidden before the request.
                mFragment.tv_msg_notices.setText("");
                CommUtils.hintKbTwo(mFragment.et_username);
                doLogin();
            }
        }
    }

    private void doLogin() {
        // On success, the same UserInfo passed to login is posted as 61. On failure, the
        // callback's first argument is posted, and message 62 casts it to UserInfo.
        final UserInfo user = new UserInfo();
        showLoadingDialog(R.string.being_login);
        user.loginname = mFragment.et_username.getText().toString().trim();
        // Only the MD5 digest of the trimmed password is sent, so " ab " is hashed as "ab".
        user.password = CommUtils.md5(mFragment.et_pwd.getText().toString().trim());
        UserManager.login(user, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                sendMainHandlerMessage(61, user);
            }

            @Override
            public void onFailed(Object... msg) {
                sendMainHandlerMessage(62, msg[0]);
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 61:
                CommLog.d("login ok...");
                final UserInfo user = (UserInfo) msg.obj;
                // Same branching as the QQ and WeChat screen: a user whose data needs upgrading is
                // swapped on a background task. Every branch ends by posting 63.
                if (user.userid != null && !user.userid.isEmpty()) {
                    UserManager userManager = UserManager.getInstance();
                    if (userManager.isNeedUpdateUserInfo(user)) {
                        ToastUtil.makeText(mActivity, "数据正在升级,请稍后...");
                        AsyncTaskUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                UserManager.getInstance().swapUserToUserId(user);
                                sendMainHandlerMessage(63, user);
                            }
                        });
                    } else {
                        UserManager.getInstance().swapUser(user.userid, false);
                        sendMainHandlerMessage(63, user);
                    }
                } else {
                    UserManager.getInstance().swapUser(user.userid, false);
                    sendMainHandlerMessage(63, user);

                }
                UserManager.getInstance().expireNeedUpdateUserInfo();
                break;
            case 62:
                dismissLoadingDialog();
                // The errorMsg of the failed UserInfo is shown directly in the notice view after
                // the dialog closes.
                mFragment.tv_msg_notices.setText(((UserInfo) msg.obj).errorMsg);
                break;
            case 63:
                final UserInfo userInfo = (UserInfo) msg.obj;
                // The profile pull, dialog close, reload flags and file-list reset all happen
                // before the main screen starts. CLEAR_TOP with SINGLE_TOP plus finish() take the
                // login screens off the back stack.
                BaseWorker.broadcastPullProfileData(userInfo.userid);
                dismissLoadingDialog();
                YinjiApplication.should_load_note_book_again = true;
                YinjiApplication.should_load_story_again = true;
                YinjiApplication.should_change_background = true;
                // 强制刷新文件列表
                if (Storage.list != null) {
                    Storage.list = null;
                }
                DataManager.updateDataForNewVersion();
                //登录成功跳到主页面
                Intent intent = new Intent();
                intent.setAction(YinjiApplication.getmMainAction());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(intent);
                mActivity.finish();
                ToastUtil.makeText(mActivity, "登录成功!");
                UserManager.getInstance().getToken(null);
                break;
        }
    }

    /**
     * Builds a titled, indeterminate progress dialog with the given string resource as its text
     * and keeps it in materialDialog.
     */
    public void showLoadingDialog(int resId) {
        materialDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.please_wait_a_moment)
                .content(mActivity.getResources().getString(resId))
                .progress(true, 0)
                .show();
    }

    public void dismissLoadingDialog() {
        // The field is cleared only when the dialog was showing.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }

    private void forgotPassword() {
        // Opens the reset screen without finishing this one, so going back returns to the form.
        Intent intent = new Intent(mActivity, ResetPasswordActivity.class);
        mActivity.startActivity(intent);
    }

}
