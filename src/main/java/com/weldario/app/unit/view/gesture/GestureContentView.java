package com.weldario.app.unit.view.gesture;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The gesture pad: a GestureDrawline square, centred across the parent it is placed in.
 * In verify mode the drawn code is checked against gestureCode; in edit mode it is handed on.
 */
public class GestureContentView extends ViewGroup {

    private final GestureDrawline drawline;

    public GestureContentView(Context context, boolean isVerify, String gestureCode,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        drawline = new GestureDrawline(context, isVerify, gestureCode, callBack);
        addView(drawline);
    }

    /** Puts this pad into parent. */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void clearDrawlineState(long delayMs) {
        drawline.clearDrawlineState(delayMs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        int exact = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        drawline.measure(exact, exact);
        setMeasuredDimension(width, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = (r - l - drawline.getMeasuredWidth()) / 2;
        drawline.layout(left, 0, left + drawline.getMeasuredWidth(), drawline.getMeasuredHeight());
    }
}
