/*
 * Inflates the gesture edit layout and binds the drawing container and the tip text for a
 * controller to use.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.app.unit.controller.GestureEditBaseController;
import com.weldario.mark.common.base.BaseActivity;

/** Draw a new gesture twice; run by this app's GestureEditController, else GestureEditBaseController. */
public class GestureEditActivity extends BaseActivity {

    public ViewGroup mGestureContainer;
    public TextView mTextTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesture_edit);
        mGestureContainer = (ViewGroup) findViewById(R.id.gesture_container);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        baseController = appController("GestureEditController");
        // A null from appController means no app controller is present, so the base controller
        // drives the screen.
        if (baseController == null) {
            baseController = new GestureEditBaseController(this);
        }
    }
}
