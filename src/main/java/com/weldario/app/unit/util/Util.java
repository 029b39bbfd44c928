package com.weldario.app.unit.util;

import android.app.Activity;

import com.weldario.mark.common.utils.ToastUtil;

/** Helpers of the QQ sign-in listeners. */
public class Util {

    public static void toastMessage(Activity activity, String message) {
        ToastUtil.makeText(activity, message);
    }

    /** Util shows no dialog of its own, so there is none to dismiss. */
    public static void dismissDialog() {
    }
}
