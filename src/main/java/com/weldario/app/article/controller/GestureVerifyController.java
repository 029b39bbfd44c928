/*
 * Checks the stored gesture password and handles failures. initView builds a GestureContentView
 * against UserManager.getGesture(). A correct pattern resets the error counter and closes the
 * screen. Each wrong pattern raises the persisted counter and shows the count. At five or more
 * errors, a user with a phone number or email is sent to SecuritySystemActivity under request code
 * 120, and a user with neither has the gesture reset and is logged out. onActivityResult acts on
 * that screen's two result codes, and the "re-login" link offers the same logout after a
 * confirmation dialog.
 */
package com.weldario.app.article.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.GestureVerifyActivity;
import com.weldario.app.unit.activity.SecuritySystemActivity;
import com.weldario.app.unit.view.gesture.GestureContentView;
import com.weldario.app.unit.view.gesture.GestureDrawline;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.ProfileManager;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.multiphoto.GlideImageLoader;

import java.io.File;

/**
 * 手势密码主界面逻辑控制
 */

public class GestureVerifyController extends BaseController {

	private GestureVerifyActivity activity;
	private GestureContentView mGestureContentView;
	/**
	 * Holds the latest failure total read from UserManager; the value is persisted there, not in
	 * this field.
	 */
	private int count;

	public GestureVerifyController(GestureVerifyActivity act) {
		super(act);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		activity = (GestureVerifyActivity) currAct;
		// The container is emptied first so a repeated initView does not stack a second gesture
		// view.
		activity.mGestureContainer.removeAllViews();
		mGestureContentView = new GestureContentView(activity, true, UserManager.getGesture(),
		new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {
			}

			@Override
			public void checkedSuccess() {
				mGestureContentView.clearDrawlineState(0L);
				// isCancel means the user is turning the gesture lock off, so a correct entry also
				// deletes the stored gesture.
				if (activity.isCancel) {// 取消手势密码时输入了正确密码，则清除密码
					UserManager.setGesture("");
				}
				UserManager.setGestureError(0);
				activity.finish();
			}

			@Override
			public void checkedFail() {
				mGestureContentView.clearDrawlineState(500L);
				activity.mTextTip.setVisibility(View.VISIBLE);
				activity.iv_login.setBorderColor(ContextCompat.getColor(activity, R.color.gesture_red));
				// The stored count is read and then incremented before saving, so it survives
				// restarts; for example, a stored 4 becomes 5, which is shown in the tip and
				// reaches the limit below.
				count = UserManager.getGestureError();
				UserManager.setGestureError(++count);
				Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(new long[]{0, 50}, -1);
				activity.mTextTip.setText(activity.getString(R.string.gesture_error_times, count));
				Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
				activity.mTextTip.startAnimation(shakeAnimation);
				// Five is the limit; a failure after that still counts and re-enters this branch.
				if (UserManager.getGestureError() >= 5) {
					UserInfo userInfo = UserManager.getInstance().getUserInfo();
					if ((userInfo.phoneNumber != null && !userInfo.phoneNumber.isEmpty())
					|| (userInfo.useremail != null && !userInfo.useremail.isEmpty())) {
						Intent intent = new Intent(activity, SecuritySystemActivity.class);
						intent.putExtra("channel", "gesture");
						// Request code 120 is matched in onActivityResult; the "gesture" channel
						// makes SecuritySystemBaseController return 120 when the user chooses to
						// re-login.
						activity.startActivityForResult(intent, 120);
					} else {
						// Users with no phone number or email have no recovery path, so the
						// gesture is reset and they are logged out.
						UserManager.resetGesture();
						againLogin();
					}
				}
			}
		});
		mGestureContentView.setParentView(activity.mGestureContainer);
		displayUserName();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEventListener() {
		activity.tv_re_login.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
			new MaterialDialog.Builder(activity)
			.positiveText(activity.getResources().getString(R.string.re_login))
			.positiveColor(ContextCompat.getColor(activity, R.color.template_selected_text_color))
			.negativeText(R.string.cancel)
			.content(activity.getResources().getString(R.string.lost_gesture))
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog materialDialog,
									DialogAction dialogAction) {
					againLogin();
				}
			})
			.show();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Clears the application-wide gesture flag before the base teardown.
		YinjiApplication.isGesture = false;
		super.onDestroy();
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
	}

	private void againLogin() {
		UserManager.getInstance().swapUser(CommUtils.getDeviceId(), false);

		YinjiApplication.should_load_note_book_again = true;
		YinjiApplication.should_load_story_again = true;
		YinjiApplication.should_load_me_profile_again = true;

		Intent intent = new Intent(activity, ArticleLoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP removes activities above an existing login screen instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("gestureLogin",true);
		activity.startActivity(intent);
		activity.finish();
	}

	private void displayUserName() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();

		if (!UserManager.getInstance().isLogin()) {
			activity.text_user_name.setText(activity.getResources().getString(R.string.no_login));
		} else {
			activity.text_user_name.setText(userInfo.loginname);


			String headPath = ProfileManager.getProfile(userInfo.userid).headImg;
			if(!headPath.isEmpty()){
				if (new File(headPath).isFile()) {
					GlideImageLoader.displayImage("file://" + headPath, activity.iv_login);
				} else {
					activity.iv_login.setImageResource(R.mipmap.pic_faces_normal);
				}
			} else {
				activity.iv_login.setImageResource(R.mipmap.pic_faces_normal);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 110 from the security screen counts as verified: the gesture and its error count
		// are cleared and the lock closes.
		if (requestCode == 120 && resultCode == 110) {
			mGestureContentView.clearDrawlineState(0L);
			UserManager.setGesture("");
			UserManager.setGestureError(0);
			activity.finish();
		}
		// Result 120 is sent when the user chose to re-login from the security screen.
		if (requestCode == 120 && resultCode == 120) {
			againLogin();
		}
	}
}
