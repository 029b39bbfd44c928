package com.weldario.app.unit.controller;

import android.view.View;

import com.weldario.app.unit.R;
import com.weldario.app.unit.activity.GestureEditActivity;
import com.weldario.app.unit.view.gesture.GestureContentView;
import com.weldario.app.unit.view.gesture.GestureDrawline;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.manager.SettingManager;
import com.weldario.mark.model.manager.UserManager;

/**
 * Sets the current user's gesture: drawn twice, through at least four points, the same both times;
 * then kept and the lock switched on. Without a signed-in user, againLogin() runs instead.
 */
public class GestureEditBaseController extends BaseController {

    protected GestureEditActivity activity;
    private GestureContentView mGestureContentView;
    /** The first drawing, null until one was accepted. */
    private String mFirstCode;

    public GestureEditBaseController(GestureEditActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        activity = (GestureEditActivity) currAct;
        mGestureContentView = new GestureContentView(activity, false, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                mGestureContentView.clearDrawlineState(0L);
                if (inputCode.length() < 4) {
                    activity.mTextTip.setText(R.string.gesture_too_short);
                } else if (mFirstCode == null) {
                    mFirstCode = inputCode;
                    activity.mTextTip.setText(R.string.gesture_draw_again);
                } else if (!mFirstCode.equals(inputCode)) {
                    mFirstCode = null;
                    activity.mTextTip.setText(R.string.gesture_not_same);
                } else {
                    UserManager.setGesture(inputCode);
                    SettingManager.getInstance().setGestureOpen(true);
                    ToastUtil.makeText(activity, R.string.gesture_saved);
                    activity.finish();
                }
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }
        });
        mGestureContentView.setParentView(activity.mGestureContainer);
    }

    @Override
    protected void initEventListener() {
        if (!UserManager.getInstance().isLogin()) {
            againLogin();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /** A gesture belongs to an account: the signed-out user is sent to sign in. Here it only closes. */
    public void againLogin() {
        activity.finish();
    }
}
