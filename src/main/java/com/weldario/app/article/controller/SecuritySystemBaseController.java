/*
 * Handles the "forgot password" link on the security screen with a re-login confirmation dialog.
 * What confirming does depends on the activity's mChannel. For "close" or "modify" this controller
 * logs the user out itself. For any other channel, including "gesture" from
 * GestureVerifyController, it returns result 120 and lets the caller log out.
 */
package com.weldario.app.article.controller;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.SecuritySystemActivity;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.UserManager;

public class SecuritySystemBaseController extends BaseController {

	private SecuritySystemActivity mActivity;

    public SecuritySystemBaseController(SecuritySystemActivity act) {
        super(act);
    }

	@Override
	protected void initView() {
		mActivity = (SecuritySystemActivity)currAct;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEventListener() {
		mActivity.tv_forgot_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_forgot_password:

				new MaterialDialog.Builder(mActivity)
				.title(mActivity.getResources().getString(R.string.title_re_login))
				.positiveText(mActivity.getResources().getString(R.string.re_login))
				.positiveColor(ContextCompat.getColor(mActivity, R.color.template_selected_text_color))
				.negativeText(R.string.cancel)
				.content(mActivity.getResources().getString(R.string.lost_gesture))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog,
					DialogAction dialogAction) {
						// With a channel other than "close" or "modify", the caller owns the
						// logout; GestureVerifyController answers result 120 by calling its
						// againLogin.
						if (!"close".equals(mActivity.mChannel) && !"modify".equals(mActivity.mChannel)) {
							mActivity.setResult(120);
							mActivity.finish();
						} else {
							Intent intent = new Intent(mActivity, ArticleLoginActivity.class);
							// The user is switched to the device-id account before the login
							// screen starts, and the reload flags tell other screens to refresh
							// for that user.
							UserManager.getInstance().swapUser(CommUtils.getDeviceId(), false);

							YinjiApplication.should_load_note_book_again = true;
							YinjiApplication.should_load_story_again = true;
							YinjiApplication.should_load_me_profile_again = true;

							// CLEAR_TOP with SINGLE_TOP reuses an existing login screen and drops
							// the activities above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("gestureLogin",true);
							mActivity.startActivity(intent);
							mActivity.finish();
						}
					}
				})
				.show();


				break;
			default:
				break;
		}
	}
}
