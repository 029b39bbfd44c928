/*
 * Every toast is posted to one main-looper Handler, so callers on worker threads never touch the
 * UI themselves.
 */
package com.weldario.mark.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a short toast at once; may be called from any thread. */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void makeText(Context context, int resId) {
        // The string is looked up on the calling thread, before the toast is posted.
        makeText(context, context.getString(resId));
    }

    public static void makeText(final Context context, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Made from the application context when the posted task runs on the main thread.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
