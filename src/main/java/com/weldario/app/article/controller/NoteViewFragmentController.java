/*
 * Hides the "send to shortcut" control on the note view screen; the other hooks are empty.
 */
package com.weldario.app.article.controller;

import android.view.View;

import com.weldario.app.note.activity.NoteViewFragmentActivity;
import com.weldario.mark.common.base.BaseController;

public class NoteViewFragmentController extends BaseController {

    private NoteViewFragmentActivity mActivity;

    public NoteViewFragmentController(NoteViewFragmentActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView() {
        // This screen is a fragment activity, so the base class's currFragAct is cast rather than
        // currAct.
        mActivity = (NoteViewFragmentActivity) currFragAct;

        mActivity.info_send_short_cut.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {

    }
}
