package com.weldario.app.unit.activity;

import com.weldario.mark.common.base.BaseFragmentActivity;

public class AccountActivity extends BaseFragmentActivity {
}
