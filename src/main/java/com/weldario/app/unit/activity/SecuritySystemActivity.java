package com.weldario.app.unit.activity;

import com.weldario.mark.common.base.BaseActivity;

public class SecuritySystemActivity extends BaseActivity {
}
