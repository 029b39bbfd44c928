package com.weldario.app.unit.util;

import android.content.Context;

import com.weldario.mark.common.utils.ToastUtil;

/** A short toast, shown at once. */
public class BiscuitsToast {

    public static void makeText(Context context, String msg) {
        ToastUtil.makeText(context, msg);
    }
}
