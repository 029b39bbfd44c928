/*
 * Sets the title and name hint of NotebookActivity for creating a new collection; no listeners or
 * data loading are added.
 */
package com.weldario.app.article.controller;

import android.view.View;

import com.weldario.app.article.R;
import com.weldario.app.note.activity.NotebookActivity;
import com.weldario.mark.common.base.BaseController;

/**
 * 新建文集模式界面控制
 *
 */
public class NotebookAddController extends BaseController {

    NotebookActivity mActivity;

    public NotebookAddController(NotebookActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView() {
        mActivity = (NotebookActivity) currAct;

        // The title string is the only difference from NotebookEditController; the hint is the
        // same.
        mActivity.tv_page_title.setText(R.string.title_new_add_article);
        mActivity.et_notebook_name.setHint(R.string.article_name_hint);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {

    }
}
