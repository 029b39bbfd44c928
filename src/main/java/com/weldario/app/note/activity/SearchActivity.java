package com.weldario.app.note.activity;

import com.weldario.mark.common.base.BaseFragmentActivity;

public class SearchActivity extends BaseFragmentActivity {
}
