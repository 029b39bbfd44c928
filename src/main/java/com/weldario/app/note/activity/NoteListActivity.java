package com.weldario.app.note.activity;

import com.weldario.mark.common.base.BaseActivity;

public class NoteListActivity extends BaseActivity {
}
