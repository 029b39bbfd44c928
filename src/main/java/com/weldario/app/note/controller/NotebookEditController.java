package com.weldario.app.note.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.weldario.app.note.R;
import com.weldario.app.note.activity.NotebookActivity;
import com.weldario.app.unit.activity.NotebookPasswordActivity;
import com.weldario.app.unit.activity.SetNotebookPasswordActivity;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.manager.NotebookManager;

/**
 * NotebookActivity in edit mode, on the notebook of "DataInfo": the add screen's covers and
 * permission panel; a new name, cover or permission is kept when the screen is left; the delete
 * row deletes the notebook after a confirm; the password rows open the notebook password screens.
 */
public class NotebookEditController extends NotebookAddController {

    private NoteBookInfo mBook;
    private boolean deleted;

    public NotebookEditController(NotebookActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (NotebookActivity) currAct;
        mBook = (NoteBookInfo) mActivity.mDataInfo;
        mActivity.openStatus = mBook.openStatus;
        super.initView();
        mActivity.tv_page_title.setText(R.string.notebook_edit);
        mActivity.et_notebook_name.setText(mBook.dataTitle);
        mActivity.ll_del_notebook.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEventListener() {
        super.initEventListener();
        mActivity.ll_add_password.setOnClickListener(this);
        mActivity.ll_change_password.setOnClickListener(this);
        mActivity.ll_forgot_password.setOnClickListener(this);
        mActivity.ll_del_notebook.setOnClickListener(this);
    }

    /** Offers to set a password while none is set, else to change it or to deal with a forgotten one. */
    @Override
    public void onResume() {
        boolean set = NotebookManager.isPasswordSet();
        mActivity.ll_add_password.setVisibility(set ? View.GONE : View.VISIBLE);
        mActivity.ll_change_password.setVisibility(set ? View.VISIBLE : View.GONE);
        mActivity.ll_forgot_password.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mActivity.ll_add_password) {
            mActivity.startActivity(new Intent(mActivity, NotebookPasswordActivity.class));
        } else if (v == mActivity.ll_change_password || v == mActivity.ll_forgot_password) {
            mActivity.startActivity(new Intent(mActivity, SetNotebookPasswordActivity.class).putExtra("type", 3));
        } else if (v == mActivity.ll_del_notebook) {
            new AlertDialog.Builder(mActivity).setMessage(R.string.notebook_delete_ask)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleted = true;
                            NotebookManager.deleteNotebook(mBook.dataId);
                            mActivity.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Keeps the notebook as the screen is left (on pause, so the screen below reads it when it comes
     * back); a name that is not valid leaves the old one.
     */
    @Override
    public void onPause() {
        String name = mActivity.et_notebook_name.getText().toString().trim();
        if (!deleted) {
            fill(mBook, mActivity.notebookNameAvailable && !name.isEmpty() ? name : mBook.dataTitle);
            NotebookManager.saveNotebook(mBook);
        }
    }
}
