package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class SpaceSizeActivity extends PlainActivity {

    public SpaceSizeActivity() {
        super(R.string.account_space);
    }
}
