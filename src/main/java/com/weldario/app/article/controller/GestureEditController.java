/*
 * Supplies the againLogin step of GestureEditBaseController: it switches to the device-id user,
 * marks the notebook, story, collect book, background, shortcut and profile data for reload, opens
 * ArticleLoginActivity with gestureLogin set, and finishes the gesture edit screen.
 */
package com.weldario.app.article.controller;

import android.content.Intent;

import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.GestureEditActivity;
import com.weldario.app.unit.controller.GestureEditBaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.UserManager;

public class GestureEditController extends GestureEditBaseController {

    public GestureEditController(GestureEditActivity act) {
        super(act);
    }

    @Override
    public void againLogin() {
        UserManager.getInstance().swapUser(CommUtils.getDeviceId(), false);

        YinjiApplication.should_load_note_book_again = true;
        YinjiApplication.should_load_story_again = true;
        YinjiApplication.should_load_collect_book_again = true;
        YinjiApplication.should_change_background = true;
        YinjiApplication.should_load_short_cut_again = true;
        YinjiApplication.should_load_me_profile_again = true;

        // No intent flags are set, so the login screen is simply pushed on top of the current
        // task.
        Intent intent = new Intent(activity, ArticleLoginActivity.class);
        intent.putExtra("gestureLogin",true);
        activity.startActivity(intent);
        activity.finish();
    }
}
