package com.weldario.webeditor.activity;

import com.weldario.app.unit.activity.PlainActivity;
import com.weldario.webeditor.R;

/** The editor's defaults: a plain screen (title and back) in the theme the "theme" extra names. */
public class DefaultSetActivity extends PlainActivity {

    public DefaultSetActivity() {
        super(R.string.account_editor_setup);
    }
}
