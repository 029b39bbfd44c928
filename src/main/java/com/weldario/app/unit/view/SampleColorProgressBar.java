/*
 * Keeps a progress clamped to 0–100 and paints one colour over that share of the width at full
 * height; setProgress repaints.
 */
package com.weldario.app.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar filled from the left in one colour to show progress from 0 to 100. */
public class SampleColorProgressBar extends View {

    private final Paint paint = new Paint();
    private int progress;

    public SampleColorProgressBar(Context context) {
        this(context, null);
    }

    public SampleColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3B8FE0);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The product is divided as a float, so a 300-pixel bar at 45 fills exactly 135 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
