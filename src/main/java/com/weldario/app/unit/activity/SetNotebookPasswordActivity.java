/*
 * Binds the tip, the password field, the confirm button and the choice row with its change, close
 * and forgot-password options as public fields. A controller then drives them. This activity holds
 * no password logic of its own.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.app.unit.controller.SetNotebookPasswordBaseController;
import com.weldario.mark.common.base.BaseActivity;

/**
 * Sets the notebook password, or with "type" 3 changes or turns it off; run by this app's
 * SetNotebookPasswordController, else SetNotebookPasswordBaseController.
 */
public class SetNotebookPasswordActivity extends BaseActivity {

    public TextView tv_tip;
    public EditText et_password;
    public View btn_confirm;
    public View ll_choice;
    public View tv_change;
    public View tv_close;
    public View tv_forgot_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_notebook_password);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_confirm = findViewById(R.id.btn_confirm);
        ll_choice = findViewById(R.id.ll_choice);
        tv_change = findViewById(R.id.tv_change);
        tv_close = findViewById(R.id.tv_close);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        // Every field is set before either controller is created, so both see the same bound
        // views. A null from appController falls back to SetNotebookPasswordBaseController.
        baseController = appController("SetNotebookPasswordController");
        if (baseController == null) {
            baseController = new SetNotebookPasswordBaseController(this);
        }
    }
}
