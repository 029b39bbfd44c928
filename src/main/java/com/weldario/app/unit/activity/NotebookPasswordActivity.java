package com.weldario.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldario.app.unit.R;
import com.weldario.mark.common.base.BaseActivity;

/** The account grid's "notebookPassword" while none is set: tells what it does and opens SetNotebookPasswordActivity. */
public class NotebookPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notebook_password);
        findViewById(R.id.tv_set_notebook_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, SetNotebookPasswordActivity.class));
        finish();
    }
}
