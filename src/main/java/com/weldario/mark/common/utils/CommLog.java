package com.weldario.mark.common.utils;

import android.util.Log;

/** The app's log, under one tag unless the caller gives its own. */
public class CommLog {

    private static final String TAG = "weldario";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
