/*
 * Login screen that shows one of two fragments in a single container: the login fragment first, or
 * the other-way login fragment, swapping between them with slide animations. Back on the other-way
 * fragment swaps back instead of leaving. A soft keyboard listener acts only while the other-way
 * fragment shows. When the keyboard opens it fades and shrinks that fragment's logo frame and
 * lifts its content, and when the keyboard hides it reverses both. Each fragment is created once
 * and reused on later swaps.
 */
package com.weldario.app.article.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.weldario.app.article.R;
import com.weldario.app.article.fragment.ArticleLoginFragment;
import com.weldario.app.article.fragment.ArticleOtherLoginFragment;
import com.weldario.app.unit.compoment.SoftKeyBoardListener;
import com.weldario.app.unit.compoment.SoftKeyboardState;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.utils.CommUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ArticleLoginActivity extends BaseFragmentActivity {

	/**
	 * The fragment on screen; changeFragment and the keyboard callback both branch on its type.
	 */
	public Fragment mCurrentFragment;

	public ArticleLoginFragment mLoginFragment;
	public ArticleOtherLoginFragment mOtherWayFragment;

	/**
	 * Set on each keyboard open, so a hide that arrives before any open does nothing.
	 */
	private boolean isChangeLocated = false;

	/**
	 * Keeps the last nonzero height the listener reported; a zero report leaves the earlier value
	 * in place.
	 */
	public int keyboardHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		initView();
		initChildFragment();
		initKeyboard();
	}

	private void initView() {

	}

	private void initChildFragment() {
		mLoginFragment = new ArticleLoginFragment();
		mCurrentFragment = mLoginFragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Replace, so that on a recreated screen the fragment the manager restored is not left
		// under this one.
		transaction.replace(R.id.fragment_container, mCurrentFragment);
		transaction.commit();
	}

	/**
	 * Toggles between the two fragments. If the current one is neither type, the transaction
	 * commits with no change.
	 */
	public void changeFragment() {

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if (mCurrentFragment instanceof ArticleLoginFragment) {
			if (mOtherWayFragment == null) {
				mOtherWayFragment = new ArticleOtherLoginFragment();
			}
			mCurrentFragment = mOtherWayFragment;
			transaction.setCustomAnimations(R.anim.anim_tra_f_right_t_left_show, R.anim.anim_tra_f_right_t_left_hide);
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.replace(R.id.fragment_container, mCurrentFragment);
		} else if (mCurrentFragment instanceof ArticleOtherLoginFragment) {
			if (mLoginFragment == null) {
				mLoginFragment = new ArticleLoginFragment();
			}
			mCurrentFragment = mLoginFragment;
			transaction.setCustomAnimations(R.anim.anim_left_to_right_show, R.anim.anim_tra_f_left_t_right_hide);
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.replace(R.id.fragment_container, mCurrentFragment);
		}
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		CommUtils.isCheckClickTime();
		// Back from the other-way fragment slides back to login instead of closing the screen.
		if (mCurrentFragment == mOtherWayFragment) {
			changeFragment();
		} else {
			super.onBackPressed();
		}
	}

	private void initKeyboard() {
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

			private int layoutTranslate = 0;
			private long translateDuration = 100;
			private long logoDuration = 250;
			private long delayTime = 100;

			@Override
			public void initKeyboardHeight(int initKeyboardHeight) {
				if(initKeyboardHeight != 0){
					keyboardHeight = initKeyboardHeight;
				}
			}

			@Override
			public void keyBoardState(SoftKeyboardState state) {
				if(state == SoftKeyboardState.STATE_OPEN){
					if(mCurrentFragment instanceof ArticleOtherLoginFragment){
						// The content moves up by the logo frame's bottom edge: if the bottom is
						// at 300 px, the content goes to translationY -300, which covers the
						// logo's height plus its top offset.
						layoutTranslate = mOtherWayFragment.logo_frame.getBottom();
						ViewPropertyAnimator.animate(mOtherWayFragment.logo_frame)
						.alpha(0)
						.scaleX(0)
						.scaleY(0)
						.setDuration(logoDuration).start();

						// The 150 ms start delay lets the logo begin shrinking before the content
						// moves up.
						ViewPropertyAnimator.animate(mOtherWayFragment.ll_content_parent)
						.translationY(-layoutTranslate)
						.setDuration(translateDuration)
						.setStartDelay(150);
					}
					// Set even when the login fragment shows, so the next hide only clears the
					// flag.
					isChangeLocated = true;
				} else if(state == SoftKeyboardState.STATE_HIDE){
					if(!isChangeLocated){
						return ;
					}
					if(mCurrentFragment instanceof ArticleOtherLoginFragment){
						ViewPropertyAnimator.animate(mOtherWayFragment.ll_content_parent)
						.translationY(0)
						.setDuration(translateDuration).start();

						// The logo grows back 100 ms after the content starts returning.
						ViewPropertyAnimator.animate(mOtherWayFragment.logo_frame)
						.alpha(1f)
						.scaleX(1f)
						.scaleY(1f)
						.setDuration(logoDuration)
						.setStartDelay(delayTime);
					}
					isChangeLocated = false;
				}
			}
		});
	}
}
