/*
 * Settings screen that applies the day or night theme from NightModeToggle before inflating. It
 * looks up the account, phone, email, login and divider views into public fields and passes the
 * activity to a SettingsController, plus one more controller loaded by name. bottomAnim slides a
 * bottom action panel open or closed by animating its height while a masking view fades. Tapping
 * the mask closes the panel again.
 */
package com.weldario.app.unit.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.app.unit.controller.SettingsController;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.common.base.BaseController;

import java.lang.reflect.Constructor;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout rl_account_info;
    public TextView tv_user_account;
    public LinearLayout rl_user_pwd_info;

    public TextView tv_auth_state;
    public LinearLayout ll_auth_login;

    public TextView tv_auth_state_qq;
    public LinearLayout ll_auth_login_qq;

    public LinearLayout ll_email;

    public RelativeLayout layout_bottom_action;
    public View view_masking;

    public TextView tv_account;
    public TextView tv_email;

    public View divider_account;
    public View divider_bind_phone;
    public View divider_email;
    public View divider_modify_password;
    public ImageView delete_user;

    public View divider_wx;

    public LinearLayout rl_user_phone;

    /**
     * True from the moment an open is requested until a close is requested.
     */
    boolean flagMasking = false;
    boolean flagMail = false;
    boolean flagPhone = false;

    /**
     * The bottom panel animator that is currently running or was last run, kept so the next call
     * can cancel it.
     */
    ValueAnimator mAnimator;

    public TextView tv_user_phone;
    public TextView tv_user_phone2;

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so that the inflated views use its
        // attributes.
        if (NightModeToggle.getState()) {
            setTheme(R.style.NightTheme);
        } else {
            setTheme(R.style.DayTheme);
        }

        setContentView(R.layout.act_settings);
        mContext = this;

        initView();
        initAnim();
        // baseController and otherControllers are inherited from BaseActivity; both controllers
        // receive this activity and its public view fields.
        baseController = new SettingsController(this);
        // This also loads "<package>.controller.SettingsController" by reflection. For package
        // "a.b" that is "a.b.controller.SettingsController", and it needs a public constructor
        // taking SettingsActivity. Any failure is only printed, leaving just baseController. If
        // the package is com.weldario.app.unit, the name resolves to the same class, and a second
        // instance is added.
        String pkgName = getPackageName();
        if (!pkgName.equals("")) {
            try {
                Class<?> clz = Class.forName(pkgName + ".controller.SettingsController");
                Constructor<?> ctor = clz.getConstructor(SettingsActivity.class);
                Object obj = ctor.newInstance(this);
                otherControllers.add((BaseController) obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        tv_user_account = (TextView) findViewById(R.id.tv_user_account);
        rl_account_info = (LinearLayout) findViewById(R.id.rl_account_info);

        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_phone2 = (TextView) findViewById(R.id.tv_user_phone2);
        rl_user_phone = (LinearLayout) findViewById(R.id.rl_user_phone);

        rl_user_pwd_info = (LinearLayout) findViewById(R.id.rl_user_pwd_info);

        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        ll_auth_login = (LinearLayout) findViewById(R.id.ll_auth_login);
        ll_auth_login_qq = (LinearLayout) findViewById(R.id.ll_auth_login_qq);

        findViewById(R.id.iv_back).setOnClickListener(this);
        divider_account = findViewById(R.id.divider_account);
        divider_bind_phone = findViewById(R.id.divider_bind_phone);
        divider_email = findViewById(R.id.divider_email);
        divider_modify_password = findViewById(R.id.divider_modify_password);
        divider_wx = findViewById(R.id.divider_wx);

        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_auth_state = (TextView) findViewById(R.id.tv_auth_state);
        tv_auth_state_qq = (TextView) findViewById(R.id.tv_auth_state_qq);
        layout_bottom_action = (RelativeLayout) findViewById(R.id.layout_bottom_action);
        view_masking = findViewById(R.id.view_masking);
        delete_user = (ImageView)findViewById(R.id.delete_user);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered with this listener in this class.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Animation animationIn;
    private Animation animationOut;

    /**
     * View alpha animations for the mask, reused on every call. setFillAfter keeps the end alpha
     * after they finish, so after a fade-out the mask stays at alpha 0 until it is set to GONE.
     */
    private void initAnim() {
        animationIn = new AlphaAnimation(0, 1);
        animationIn.setDuration(300);
        animationIn.setFillAfter(true);
        animationOut = new AlphaAnimation(1, 0);
        animationOut.setDuration(300);
        animationOut.setFillAfter(true);
    }

    /**
     * 底部动画
     *
     * @param flag   true展开  false收起
     * @param height 底部布局展开后的高度
     */
    public void bottomAnim(final boolean flag, final int height) {
        // flagMasking changes as soon as the animation is requested, not when it ends. A new
        // animator replaces mAnimator on every call, and the one it replaces is cancelled.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (flag) {
            flagMasking = true;
            // Example with height 400: opening runs 0 to 400, closing runs 400 to 0. A close
            // always starts from the passed height, not from the height the panel has at that
            // moment.
            mAnimator = ValueAnimator.ofInt(0, height);
        } else {
            flagMasking = false;
            mAnimator = ValueAnimator.ofInt(height, 0);
        }

        //添加值改变得监听者
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the value into the layout params, and requestLayout makes the
                // new height take effect.
                int value = (Integer) mAnimator.getAnimatedValue();//获取实时的高度
                layout_bottom_action.getLayoutParams().height = value;//为控件设置属性
                layout_bottom_action.requestLayout();//重绘控件

            }
        });

        //动画周期监听
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // On open, the mask becomes visible and clickable before it fades in. On close, it
                // only starts fading here and keeps taking taps until the end.
                if (flag) {
                    view_masking.setVisibility(View.VISIBLE);
                    view_masking.setClickable(true);
                    view_masking.startAnimation(animationIn);
                } else {
                    view_masking.startAnimation(animationOut);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // flag is captured per call, so the end of an open animation leaves the mask in
                // place.
                if (!flag) {
                    view_masking.setVisibility(View.GONE);
                    view_masking.setClickable(false);
                }
            }
        });
        // The listener is replaced on every call, so a tap on the mask closes the panel using the
        // last height passed in.
        view_masking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAnim(false, height);
            }
        });

        //开始动画
        mAnimator.setDuration(300).start();
    }


}
