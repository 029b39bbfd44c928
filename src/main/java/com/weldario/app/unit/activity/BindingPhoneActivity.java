package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class BindingPhoneActivity extends PlainActivity {

    public BindingPhoneActivity() {
        super(R.string.account_binding_phone);
    }
}
