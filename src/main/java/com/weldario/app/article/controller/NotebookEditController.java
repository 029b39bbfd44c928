/*
 * Sets the title and name hint of NotebookActivity for editing an existing collection; no
 * listeners or data loading are added.
 */
package com.weldario.app.article.controller;

import android.view.View;

import com.weldario.app.article.R;
import com.weldario.app.note.activity.NotebookActivity;
import com.weldario.mark.common.base.BaseController;

/**
 * 编辑文集模式界面控制
 *
 */
public class NotebookEditController extends BaseController {

    NotebookActivity mActivity;

    public NotebookEditController(NotebookActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView() {
        mActivity = (NotebookActivity) currAct;

        // Only the title differs from NotebookAddController; both use article_name_hint.
        mActivity.tv_page_title.setText(R.string.title_edit_article);
        mActivity.et_notebook_name.setHint(R.string.article_name_hint);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {

    }
}
