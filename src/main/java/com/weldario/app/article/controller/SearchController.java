/*
 * Adjusts SearchActivity for article search: it sets the search hint, hides the page indicator,
 * calls setScanScroll(false) on the pager, and makes the content background transparent.
 */
package com.weldario.app.article.controller;

import android.annotation.SuppressLint;
import android.view.View;

import com.weldario.app.article.R;
import com.weldario.app.note.activity.SearchActivity;
import com.weldario.mark.common.base.BaseController;

public class SearchController extends BaseController {

    SearchActivity mActivity;

    public SearchController(SearchActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Context.getColor(int) was added in API 23; the annotation suppresses lint's API-level check
     * for that call.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        // SearchActivity is reached through currFragAct, the fragment-activity reference of the
        // base controller.
        mActivity = (SearchActivity) currFragAct;

        mActivity.et_search.setHint(R.string.search_hint_article);
        mActivity.search_indicator.setVisibility(View.GONE);
        mActivity.search_pager.setScanScroll(false);

        mActivity.rl_content_bg.setBackgroundColor(mActivity.getColor(R.color.transparent));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {

    }
}
