package com.weldario.app.note.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldario.app.unit.YinjiApplication;

/**
 * Hears ACTION_CLOSE_SYSTEM_DIALOGS: when the home or recent-apps key sent the app to the
 * background, it sets YinjiApplication.isFirstIn, which the gesture lock reads on the way back.
 */
public class HomeKeyEventReceiver extends BroadcastReceiver {

    /** context: the screen that registers it. */
    public HomeKeyEventReceiver(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && ("homekey".equals(reason) || "recentapps".equals(reason))) {
            YinjiApplication.isFirstIn = true;
        }
    }
}
