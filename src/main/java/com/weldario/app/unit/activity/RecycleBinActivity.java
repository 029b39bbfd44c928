package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class RecycleBinActivity extends PlainActivity {

    public RecycleBinActivity() {
        super(R.string.account_recycle_bin);
    }
}
