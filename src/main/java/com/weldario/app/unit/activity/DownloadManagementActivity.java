package com.weldario.app.unit.activity;

import com.weldario.app.unit.R;

/** A plain screen (title and back). */
public class DownloadManagementActivity extends PlainActivity {

    public DownloadManagementActivity() {
        super(R.string.account_downloads);
    }
}
