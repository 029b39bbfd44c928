package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class PluginManagerActivity extends PlainActivity {

    public PluginManagerActivity() {
        super(R.string.account_plugins);
    }
}
