/*
 * Password-reset screen with a title and a back arrow. It first shows a selector fragment, and
 * channelSelect replaces it with a phone or email reset fragment, creating each once and reusing
 * it. mCurrentFragment tracks what the container shows. After recreation it is read back from the
 * container instead of a new selector being added.
 */
package com.weldario.app.article.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldario.app.article.R;
import com.weldario.app.article.fragment.ResetPasswordFragment;
import com.weldario.app.article.fragment.UseEmailResetFragment;
import com.weldario.app.article.fragment.UsePhoneResetFragment;
import com.weldario.mark.common.base.BaseFragmentActivity;

public class ResetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener{

	public static final String TAG = ResetPasswordActivity.class.getSimpleName();
	public Fragment mCurrentFragment;
	public ResetPasswordFragment mSelectorFragment;

	public UsePhoneResetFragment mUsePhoneResetFragment;
	public UseEmailResetFragment mUseEmailResetFragment;

	public RelativeLayout fragment_container;
	public TextView tv_title;
	public ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reset_password);
		initView();
		// A recreated screen gets back the fragment it showed from the fragment manager.
		if (savedInstanceState == null) {
			initChildFragment();
		} else {
			// After recreation the three fragment fields stay null, so channelSelect creates fresh
			// phone or email fragments.
			mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		}
	}

	private void initView(){
		fragment_container = (RelativeLayout) findViewById(R.id.fragment_container);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.title_re_find_pwd));
		tv_title.setVisibility(View.VISIBLE);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	private void initChildFragment(){
		mSelectorFragment = new ResetPasswordFragment();
		mCurrentFragment = mSelectorFragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		transaction.add(R.id.fragment_container,mCurrentFragment);
		transaction.commit();
	}

	/**
	 * Type 1 picks the phone fragment and 2 the email fragment. Any other value puts the current
	 * fragment back into the container with the animation.
	 */
	public void channelSelect(int type){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		switch (type){
			case 1:
				if(mUsePhoneResetFragment == null){
					mUsePhoneResetFragment = new UsePhoneResetFragment();
				}
				mCurrentFragment = mUsePhoneResetFragment;
				break;
			case 2:
				if(mUseEmailResetFragment == null){
					mUseEmailResetFragment = new UseEmailResetFragment();
				}
				mCurrentFragment = mUseEmailResetFragment;
				break;
		}
		transaction.setCustomAnimations(R.anim.anim_refind_pwd_show,R.anim.anim_refind_pwd_hide);
		// The swap is not added to a back stack, so back from a reset fragment leaves the screen
		// instead of returning to the selector.
		transaction.replace(R.id.fragment_container,mCurrentFragment);
		transaction.commit();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				// The back arrow acts exactly like the system back key.
				onBackPressed();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
