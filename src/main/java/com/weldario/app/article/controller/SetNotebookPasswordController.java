/*
 * Supplies the app-specific hooks of SetNotebookPasswordBaseController. reLogin opens
 * ArticleLoginActivity without flags and finishes the current screen, and sendCode only sets the
 * inherited result code to 116.
 */
package com.weldario.app.article.controller;

import android.content.Intent;

import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.unit.activity.SetNotebookPasswordActivity;
import com.weldario.app.unit.controller.SetNotebookPasswordBaseController;

/**
 * description:设置 文集密码
 *        @see   SetNotebookPasswordBaseController
 */

public class SetNotebookPasswordController extends SetNotebookPasswordBaseController {

    public SetNotebookPasswordController(SetNotebookPasswordActivity act) {
        super(act);
    }

    @Override
    public void reLogin() {
        Intent intent = new Intent(mActivity, ArticleLoginActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void sendCode() {
        // Nothing is sent here; the only effect is storing 116 in the inherited myResultCode.
        myResultCode = 116;
    }
}
