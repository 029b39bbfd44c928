package com.weldario.app.unit.compoment;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or hides. The keyboard counts as open while the
 * keyboard covers more than a quarter of the root view's height below the window's visible frame.
 */
public class SoftKeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnSoftKeyBoardChangeListener {
        /** The keyboard's height in pixels, reported as it opens. */
        void initKeyboardHeight(int height);

        void keyBoardState(SoftKeyboardState state);
    }

    private final View root;
    private final OnSoftKeyBoardChangeListener listener;
    private boolean open;

    private SoftKeyBoardListener(View root, OnSoftKeyBoardChangeListener listener) {
        this.root = root;
        this.listener = listener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new SoftKeyBoardListener(root, listener));
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int height = root.getHeight();
        int covered = height - r.bottom;
        boolean nowOpen = height > 0 && covered > height / 4;
        if (nowOpen == open) {
            return;
        }
        open = nowOpen;
        if (nowOpen) {
            listener.initKeyboardHeight(covered);
        }
        listener.keyBoardState(nowOpen ? SoftKeyboardState.STATE_OPEN : SoftKeyboardState.STATE_HIDE);
    }
}
