package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class SetDefaultNotebookActivity extends PlainActivity {

    public SetDefaultNotebookActivity() {
        super(R.string.account_default_notebook);
    }
}
