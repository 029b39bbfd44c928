/*
 * Runs the account-deletion flow on the settings screen. Clicking delete_user opens a reused
 * confirmation dialog with two toggle images, and delete is acted on only when both are on. If the
 * stored user has a phone number or email, deletion goes through SecuritySystemActivity (request
 * 105) and is finished in onActivityResult on result 110; otherwise deleteUser is called at once.
 * Both paths post a success or failure code to the main handler, where success swaps to the
 * device-id user and returns to the login screen. This one controller is the click listener for
 * the settings button and every dialog view, and onClick tells them apart by id.
 */
package com.weldario.app.article.controller;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.SecuritySystemActivity;
import com.weldario.app.unit.activity.SettingsActivity;
import com.weldario.app.unit.util.BiscuitsToast;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

public class SettingsController extends BaseController {

    /**
     * Private handler codes, posted by the deleteUser callbacks and matched only in
     * processMainHandleMessage.
     */
    private static final int ACCOUNT_DELETE_SUCCESS = 21;
    private static final int ACCOUNT_DELETE_FAILED = 22;

    /**
     * Assigned in initView; initEventListener and onClick dereference it, so they rely on initView
     * having run first.
     */
    private SettingsActivity mActivity;
    /**
     * Stays null until the first delete_user click builds it; tv_delete dismisses it unchecked
     * because that view exists only inside this dialog.
     */
    private AlertDialog mDeleteAccountDialog;
    private View view;
    /**
     * Toggle state of the two dialog options, kept across dialog shows; cancelling does not reset
     * it, so a reopened dialog shows the last choice.
     */
    private boolean opsFirstSelected, opsSecondSelected;
    private ImageView opsFirst, opsSecond;

    public SettingsController(SettingsActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (SettingsActivity) currAct;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEventListener() {
        // Only the settings button is registered here; the dialog's views get this listener when
        // initDeleteAccountDialog first builds them.
        mActivity.delete_user.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_user://注销
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // logout swaps the user to the device id, so a user whose id equals it gets no
                // dialog, and neither does a missing user.
                if (userInfo == null || userInfo.userid.equals(CommUtils.getDeviceId()))
                    return;
                initDeleteAccountDialog();
                break;
            case R.id.tv_cancel:
                if (mDeleteAccountDialog != null && mDeleteAccountDialog.isShowing()) {
                    mDeleteAccountDialog.dismiss();
                }
                break;
            case R.id.iv_ops_first:
                // Flips the flag, then redraws the icon from it so image and state stay in step.
                opsFirstSelected = !opsFirstSelected;
                setImageViewStatus(opsFirstSelected, opsFirst);
                break;
            case R.id.iv_ops_second:
                opsSecondSelected = !opsSecondSelected;
                setImageViewStatus(opsSecondSelected, opsSecond);
                break;
            case R.id.tv_delete:
                // With either option off the click does nothing and the dialog stays open.
                if (opsFirstSelected && opsSecondSelected) {
                    // Returns before the flags are reset, so the dialog stays open with both
                    // options still selected.
                    if (!CommUtils.isNetAvailable(mActivity)) {
                        ToastUtil.makeText(mActivity, R.string.net_error);
                        return;
                    }
                    // Both flags are known true here, so these flips clear them and the next
                    // dialog opens with both off.
                    opsFirstSelected = !opsFirstSelected;
                    opsSecondSelected = !opsSecondSelected;
                    mDeleteAccountDialog.dismiss();

                    final UserInfo userInfo2 = UserManager.getInstance().getUserInfo();
                    // A non-empty phone number or email sends the user to verification; for
                    // example phoneNumber "" and useremail null skips it and deletes directly.
                    if ((userInfo2.phoneNumber != null && !userInfo2.phoneNumber.isEmpty()) ||
                            userInfo2.useremail != null && !userInfo2.useremail.isEmpty()) {
                        Intent intent = new Intent(mActivity, SecuritySystemActivity.class);
                        intent.putExtra("channel", "accountCancel");
                        // 105 is the request code onActivityResult matches to finish the deletion.
                        mActivity.startActivityForResult(intent, 105);
                    } else {
                        UserManager.getInstance().deleteUser(new ICallBack() {
                            @Override
                            public void onSuccess(Object... msg) {
                                sendMainHandlerMessage(ACCOUNT_DELETE_SUCCESS, null);
                            }

                            @Override
                            public void onFailed(Object... msg) {
                                // msg[0] becomes the message object, which
                                // processMainHandleMessage casts to String for the toast.
                                sendMainHandlerMessage(ACCOUNT_DELETE_FAILED, msg[0]);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case ACCOUNT_DELETE_SUCCESS:
                logout();
                break;
            case ACCOUNT_DELETE_FAILED:
                ToastUtil.makeText(mActivity, (String) msg.obj);
                break;
        }
    }

    /**
     * Runs on the main handler after a successful delete.
     */
    private void logout() {
        //注销时更换userId
        UserManager.getInstance().swapUser(CommUtils.getDeviceId(), false);

        //弹框提示注销
        BiscuitsToast.makeText(mActivity, mActivity.getResources().getString(R.string.delete_user));
        // Both flags are raised so those lists load again for the next user.
        YinjiApplication.should_load_note_book_again = true;
        YinjiApplication.should_load_story_again = true;
        Intent intent = new Intent(mActivity, ArticleLoginActivity.class);
        mActivity.startActivity(intent);
        // Finishing the settings screen keeps Back from returning to the deleted account's
        // settings.
        mActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 105:
                // Only result 110 from the verification screen starts deletion; any other result
                // code leaves the account untouched.
                if (resultCode == 110) {
                    //删除账号
                    UserManager.getInstance().deleteUser(new ICallBack() {
                        @Override
                        public void onSuccess(Object... msg) {
                            sendMainHandlerMessage(ACCOUNT_DELETE_SUCCESS, null);
                        }

                        @Override
                        public void onFailed(Object... msg) {
                            sendMainHandlerMessage(ACCOUNT_DELETE_FAILED, msg[0]);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog and its views are built once and reused. The checkbox images are refreshed from
     * opsFirstSelected/opsSecondSelected on every show.
     */
    private void initDeleteAccountDialog() {
        if (mDeleteAccountDialog == null) {
            view = View.inflate(mActivity, R.layout.dialog_delete_account, null);
            TextView confirm = (TextView) view.findViewById(R.id.tv_delete);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            opsFirst = (ImageView) view.findViewById(R.id.iv_ops_first);
            opsSecond = (ImageView) view.findViewById(R.id.iv_ops_second);
            // One listener serves all four dialog views; onClick tells them apart by view id.
            confirm.setOnClickListener(SettingsController.this);
            cancel.setOnClickListener(SettingsController.this);
            opsFirst.setOnClickListener(SettingsController.this);
            opsSecond.setOnClickListener(SettingsController.this);

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            // The builder gets no content; the inflated view is put into the window after show
            // below.
            mDeleteAccountDialog = builder.create();
        }
        setImageViewStatus(opsFirstSelected, opsFirst);
        setImageViewStatus(opsSecondSelected, opsSecond);
        mDeleteAccountDialog.show();
        // The content view is set after show() and again on every show, so the same inflated
        // layout replaces the dialog's content each time.
        mDeleteAccountDialog.getWindow().setContentView(view);
    }

    /**
     * Draws the selected icon when the flag is true and the normal icon otherwise.
     */
    private void setImageViewStatus(boolean selected, ImageView imageView) {
        if (selected) {
            imageView.setImageResource(R.mipmap.pic_icon_selected);
        } else {
            imageView.setImageResource(R.mipmap.pic_icon_select_normal);
        }
    }

}
