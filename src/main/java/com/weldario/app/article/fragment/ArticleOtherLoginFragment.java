/*
 * Builds the alternate login screen for an ArticleLoginActivity host: it inflates the form, looks
 * up its views into public fields and then hands itself, the activity and the root view to an
 * ArticleOtherLoginController. Focus listeners and text watchers on the username and password
 * boxes keep the erase icons, hints, field icons and frame borders in step with what is typed.
 * checkUserName and checkPassword validate the trimmed input, write one shared notice line, mark a
 * failing field with a red frame and return the result. Both checks write the same notice view, so
 * when both run, the later call's message is the one shown.
 */
package com.weldario.app.article.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.article.controller.ArticleOtherLoginController;
import com.weldario.mark.common.base.BaseFragment;
import com.weldario.mark.common.utils.CommUtils;

/**
 * 注册其他的登录Fragment
 */

public class ArticleOtherLoginFragment extends BaseFragment {
    /**
     * Set in onCreate; checkPassword reads string resources through it.
     */
    private ArticleLoginActivity mActivity;

    public EditText et_username,et_pwd;/* 用户名和密码输入框*/
    public TextView tv_login,tv_msg_notices, tv_forget_password;/*登录按钮、提示文案和忘记密码*/

    /**
     * Results of the last checkUserName and checkPassword calls; only those methods write them,
     * and each returns its own flag.
     */
    private boolean isUserNameOk,isPwdOk;
    public ImageView iv_back,iv_erase_username,iv_password_erase,iv_username_icon,iv_pwd_icon;

    public RelativeLayout rl_username_login,rl_pwd_login;//用户名和密码的区域
    public RelativeLayout logo_frame;
    public LinearLayout ll_content_parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an ArticleLoginActivity, or this cast throws ClassCastException.
        mActivity = (ArticleLoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the root element are not resolved against
        // a container; the fragment framework attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_story_other_login, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before the controller is built, so the public view fields it reaches
        // through this are already set.
        initView(view);
        baseController = new ArticleOtherLoginController(mActivity,this,view);
    }
    @Override
    public void onSelected() {

    }

    private void initView(View view) {
        tv_login = view.findViewById(R.id.tv_login);
        et_username = view.findViewById(R.id.et_username);
        et_pwd = view.findViewById(R.id.et_pwd);
        tv_msg_notices = view.findViewById(R.id.tv_msg_notices);
        rl_username_login = view.findViewById(R.id.rl_username_login);
        rl_pwd_login = view.findViewById(R.id.rl_pwd_login);
        iv_erase_username = view.findViewById(R.id.iv_erase_username);
        iv_password_erase = view.findViewById(R.id.iv_password_erase);

        /*用户名的编辑框变化监听*/
        et_username.addTextChangedListener(new UsernameInputListener());
        /*用户名编辑框焦点改变监听*/
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The erase icon is shown only when the box has text, and the branch below hides
                // it again on blur. So it stays visible only while the box is focused and
                // non-empty.
                String str = et_username.getText().toString();
                if(str.isEmpty()){
                    iv_erase_username.setVisibility(View.GONE);
                    // An empty box also loses any red error frame left by checkUserName.
                    rl_username_login.setBackgroundResource(R.drawable.shape_article_common_frame_border);
                }else {
                    iv_erase_username.setVisibility(View.VISIBLE);
                }
                if(!hasFocus){
                    iv_erase_username.setVisibility(View.GONE);
                    // iv_username_icon is assigned later in initView, which is fine because this
                    // listener runs only on focus changes after initView has returned.
                    et_username.setHint(getResources().getString(R.string.account_hint));
                    iv_username_icon.setImageResource(R.mipmap.icon_username_normal);
                }else {
                    /*有焦点的时候隐藏提示*/
                    et_username.setHint("");
                    iv_username_icon.setImageResource(R.mipmap.icon_username_focused);
                }
            }
        });

        /*密码变化监听*/
        et_pwd.addTextChangedListener(new PasswordTextChange());
        /*密码焦点监听*/
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Same erase-icon rule as the username box. The frame is not reset here, though;
                // for the password, the red frame is cleared only by the text watcher or a later
                // check.
                String str = et_pwd.getText().toString();
                if(str.isEmpty()){
                    iv_password_erase.setVisibility(View.GONE);
                }else {
                    iv_password_erase.setVisibility(View.VISIBLE);
                }
                if(!hasFocus){
                    et_pwd.setHint(getResources().getString(R.string.password_hint));
                    iv_password_erase.setVisibility(View.GONE);
                    iv_pwd_icon.setImageResource(R.mipmap.icon_pwd_normal);
                }else {
                    /*有焦点状态隐藏提示词*/
                    et_pwd.setHint("");
                    iv_pwd_icon.setImageResource(R.mipmap.icon_pwd_focused);
                }
            }
        });

        /*返回图标*/
        iv_back = view.findViewById(R.id.iv_back);
        /*忘记密码*/
        tv_forget_password = view.findViewById(R.id.tv_forget_password);
        /*username icon*/
        iv_username_icon = view.findViewById(R.id.iv_username_icon);
        iv_pwd_icon = view.findViewById(R.id.iv_pwd_icon);
        logo_frame = view.findViewById(R.id.logo_frame);

        ll_content_parent = view.findViewById(R.id.ll_content_parent);

    }

    /**
     * Toggles the password erase icon as the text changes; only afterTextChanged does any work.
     */
    public class PasswordTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = et_pwd.getText().toString();
            if(str.isEmpty()){
                iv_password_erase.setVisibility(View.GONE);
                // Clearing the password removes the red frame that a failed checkPassword may have
                // set.
                rl_pwd_login.setBackgroundResource(R.drawable.shape_article_common_frame_border);
            }else {
                iv_password_erase.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 用户名输入框变化的监听
     */
    class UsernameInputListener implements TextWatcher {
        public void beforeTextChanged(CharSequence cs, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


        }

        /**
         * Mirrors PasswordTextChange for the username box: the erase icon follows whether there is
         * text, and an empty box drops any error frame.
         */
        public void afterTextChanged(Editable e) {
            String str = et_username.getText().toString();
            if(str.isEmpty()){
                iv_erase_username.setVisibility(View.GONE);
                rl_username_login.setBackgroundResource(R.drawable.shape_article_common_frame_border);
            }else {
                iv_erase_username.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 检查用户名输入,不符合时显示错误文案
     */
    public boolean checkUserName() {
        // Surrounding spaces are trimmed before checking, so a box holding only spaces counts as
        // empty.
        String userName = et_username.getText().toString().trim();
        if(userName.isEmpty()) {
            tv_msg_notices.setText(getResources().getString(R.string.username_can_not_be_null));
            isUserNameOk = false;
            rl_username_login.setBackgroundResource(R.drawable.shape_article_common_frame_border);
        }else if(CommUtils.isHasChar(userName)){
            tv_msg_notices.setText(getResources().getString(R.string.username_can_not_include_ch_char));
            isUserNameOk = false;
            rl_username_login.setBackgroundResource(R.drawable.shape_corner_red_error);
        }else {
            // On success the notice is cleared, which also removes a message left by an earlier
            // failed check.
            tv_msg_notices.setText("");
            isUserNameOk = true;
            rl_username_login.setBackgroundResource(R.drawable.shape_article_common_frame_border);
        }
        return isUserNameOk;
    }


    /**
     * 密码框检查输入是否符合规则
     * 密码长度应为6-32个字符
     */
    public boolean checkPassword() {
        // Length is measured after trimming, so "  abcdef  " counts as 6 characters and passes.
        String userPwd = et_pwd.getText().toString().trim();
        // Resources come from the host activity here, where checkUserName uses the fragment's own
        // getResources.
        Resources res = mActivity.getResources();
        if(userPwd.isEmpty()){
            tv_msg_notices.setText(res.getString(R.string.password_can_not_be_null));
            isPwdOk = false;
            rl_pwd_login.setBackgroundResource(R.drawable.shape_article_common_frame_border);
        } else if(CommUtils.isHasChar(userPwd)){
            tv_msg_notices.setText(res.getString(R.string.password_can_not_include_ch_char));
            isPwdOk = false;
            rl_pwd_login.setBackgroundResource(R.drawable.shape_corner_red_error);
        }else if(userPwd.length()>= 6
                &&userPwd.length() <= 32){
            // Lengths 6 to 32 pass, both ends included.
            isPwdOk = true;
            rl_pwd_login.setBackgroundResource(R.drawable.shape_article_common_frame_border);
            tv_msg_notices.setText("");
        }else {
            // Reached for a trimmed length of 1 to 5 or above 32, for example 5 or 33 characters.
            tv_msg_notices.setText(res.getString(R.string.password_length_limit));
            isPwdOk = false;
            rl_pwd_login.setBackgroundResource(R.drawable.shape_corner_red_error);
        }
        return isPwdOk;
    }
}
