package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class CollectionAssistantActivity extends PlainActivity {

    public CollectionAssistantActivity() {
        super(R.string.account_collection);
    }
}
