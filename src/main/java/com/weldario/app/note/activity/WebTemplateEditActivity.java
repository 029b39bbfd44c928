package com.weldario.app.note.activity;

import android.app.Activity;

public class WebTemplateEditActivity extends Activity {
}
