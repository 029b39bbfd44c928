package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class UserInfoActivity extends PlainActivity {

    public UserInfoActivity() {
        super(R.string.account_user_info);
    }
}
