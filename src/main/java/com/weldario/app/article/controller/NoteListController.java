/*
 * Adjusts NoteListActivity for this app: it hides the template, shortcut and bubble icons, and
 * routes the floating multiple_actions button to goToArticleTheme after logging an analytics
 * event. mActivity is set in initView, which the click handler and both public setters read.
 */
package com.weldario.app.article.controller;

import android.view.View;

import com.weldario.app.article.R;
import com.weldario.app.note.activity.NoteListActivity;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * description:管理NoteListActivity的逻辑功能
 *
 */

public class NoteListController extends BaseController {

    private NoteListActivity mActivity;

    public NoteListController(NoteListActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.multiple_actions:
                // The analytics event and theme screen run only when CommUtils.isCheckClickTime
                // returns true.
                if (CommUtils.isCheckClickTime()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "列表页");
                    MobclickAgent.onEvent(mActivity, "点击浮纽记事", map);
                    // Choosing and opening the theme is left to the activity's goToArticleTheme.
                    mActivity.goToArticleTheme();
                }

                break;

            default:

                break;
        }
    }

    @Override
    protected void initView() {
        mActivity = (NoteListActivity) currAct;

        mActivity.iv_template.setVisibility(View.GONE);

        mActivity.iv_main_all_shortcut.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    /**
     * Whatever callers expect from the name, this only ever hides the template icon.
     */
    public void setIconVisible() {
        mActivity.iv_template.setVisibility(View.GONE);
    }

    /**
     * The shortcut bubble is always hidden here, never shown.
     */
    public void setShortCutBubble() {
        mActivity.iv_bubble.setVisibility(View.GONE);
    }

    @Override
    protected void initEventListener() {
        mActivity.multiple_actions.setOnClickListener(this);
    }
}
