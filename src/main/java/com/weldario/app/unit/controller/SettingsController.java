/*
 * Fills the account settings rows once at setup from UserManager's current user; it registers no
 * listeners and handles no clicks.
 */
package com.weldario.app.unit.controller;

import android.view.View;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.app.unit.activity.SettingsActivity;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

/** The settings screen's own controller: shows the current account's name, phone and email in their rows. */
public class SettingsController extends BaseController {

    public SettingsController(SettingsActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        SettingsActivity activity = (SettingsActivity) currAct;
        ((TextView) activity.findViewById(R.id.tv_title)).setText(R.string.account_settings);
        UserInfo user = UserManager.getInstance().getUserInfo();
        String none = activity.getString(R.string.account_not_bound);
        // The account row shows the login name only for a signed-in user; otherwise it shows the
        // not-signed-in text.
        activity.tv_user_account.setText(UserManager.getInstance().isLogin() ? user.loginname
                : activity.getString(R.string.account_not_signed_in));
        // Phone and email each fall back to the not-bound text when there is no user or the field
        // is empty, so a user with a phone but no email shows only the email as unbound.
        activity.tv_user_phone.setText(user == null || user.phoneNumber.isEmpty() ? none : user.phoneNumber);
        activity.tv_email.setText(user == null || user.useremail.isEmpty() ? none : user.useremail);
    }

    @Override
    protected void initEventListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
