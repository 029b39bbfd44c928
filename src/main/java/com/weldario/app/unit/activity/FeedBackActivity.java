package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class FeedBackActivity extends PlainActivity {

    public FeedBackActivity() {
        super(R.string.account_feedback);
    }
}
