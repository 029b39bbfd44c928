package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class LoginRegisterActivity extends PlainActivity {

    public LoginRegisterActivity() {
        super(R.string.account_login_register);
    }
}
