package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class MainStyleSetupActivity extends PlainActivity {

    public MainStyleSetupActivity() {
        super(R.string.account_main_style);
    }
}
