/*
 * Turns touches into a gesture code and paints it. A touch-down clears the old code, and moves add
 * any point the finger comes near, skipping used points. Lifting hands the code to callBack, as
 * input in edit mode or as a match or mismatch against gestureCode in verify mode. A mismatch
 * paints red until clearDrawlineState or the next touch clears it.
 */
package com.weldario.app.unit.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a 3×3 grid of points and the line the finger draws through them, each point once. The
 * code is the points' indexes (0-8, row by row) in the order touched, for example "0125".
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        /** Edit mode: the code just drawn. */
        void onGestureCodeInput(String inputCode);

        /** Verify mode: the drawn code is the given one. */
        void checkedSuccess();

        /** Verify mode: the drawn code differs. */
        void checkedFail();
    }

    private static final int BLUE = 0xFF3B8FE0, RED = 0xFFE04848, GREY = 0xFFB0B0B0;

    private final boolean isVerify;
    private final String gestureCode;
    private final GestureCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the touched indexes in order; they are single digits, so indexOf on the text tells
     * whether a point is used.
     */
    private final StringBuilder code = new StringBuilder();
    private float fingerX, fingerY;
    private boolean drawing, wrong;
    /**
     * Shared by touch-down, cancel and the delayed clear, so any of them empties the code and
     * drops the red state.
     */
    private final Runnable clear = new Runnable() {
        @Override
        public void run() {
            code.setLength(0);
            wrong = false;
            invalidate();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String gestureCode, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.gestureCode = gestureCode;
        this.callBack = callBack;
    }

    /**
     * Cells fit the smaller side, so in a 300×300 view each is 100 px and point 5 (row 1, column
     * 2) sits at (250, 150).
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float cx(int i) {
        return (i % 3 + 0.5f) * cell();
    }

    private float cy(int i) {
        return (i / 3 + 0.5f) * cell();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops a pending delayed clear first, or it could wipe the new line partway
                // through.
                removeCallbacks(clear);
                clear.run();
                drawing = true;
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                invalidate();
                // A touch that reached no point calls nothing.
                if (code.length() == 0) {
                    return true;
                }
                if (!isVerify) {
                    callBack.onGestureCodeInput(code.toString());
                } else if (code.toString().equals(gestureCode)) {
                    callBack.checkedSuccess();
                } else {
                    wrong = true;
                    callBack.checkedFail();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A cancelled gesture is wiped with no callback.
                clear.run();
                return true;
        }
        for (int i = 0; i < 9; i++) {
            // Lift and cancel return above, so the lift point itself is not hit-tested; with a
            // 100-px cell the finger must come within 30 px of a centre.
            if (Math.hypot(fingerX - cx(i), fingerY - cy(i)) < cell() * 0.3f && code.indexOf(String.valueOf(i)) < 0) {
                code.append(i);
            }
        }
        invalidate();
        return true;
    }

    /** Clears the drawn line after delayMs (at once for 0). */
    public void clearDrawlineState(long delayMs) {
        removeCallbacks(clear);
        if (delayMs <= 0) {
            clear.run();
        } else {
            postDelayed(clear, delayMs);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = cell() * 0.3f;
        paint.setStrokeWidth(cell() * 0.03f);
        for (int i = 0; i < 9; i++) {
            boolean on = code.indexOf(String.valueOf(i)) >= 0;
            paint.setColor(on ? (wrong ? RED : BLUE) : GREY);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx(i), cy(i), r, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx(i), cy(i), on ? r / 3 : r / 8, paint);
        }
        paint.setColor(wrong ? RED : BLUE);
        for (int k = 1; k <= code.length(); k++) {
            int from = code.charAt(k - 1) - '0';
            if (k < code.length()) {
                int to = code.charAt(k) - '0';
                canvas.drawLine(cx(from), cy(from), cx(to), cy(to), paint);
            } else if (drawing) {
                canvas.drawLine(cx(from), cy(from), fingerX, fingerY, paint);
            }
        }
    }
}
