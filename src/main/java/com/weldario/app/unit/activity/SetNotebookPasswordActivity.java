package com.weldario.app.unit.activity;

import android.app.Activity;

public class SetNotebookPasswordActivity extends Activity {
}
