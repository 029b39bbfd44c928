package com.weldario.webeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that grow from the centre and fade: while started a new one is born every RING_GAP ms;
 * after setStart(false) the rings already out finish, and resetWave() clears them at once.
 */
public class WaterWaveView extends View {

    private static final long RING_LIFE = 1800, RING_GAP = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int waveColor = 0xFFAFDAFE;
    private boolean started;
    /** Rings are born from startTime on, until stopTime once stopped. */
    private long startTime, stopTime;

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        waveColor = color;
        invalidate();
    }

    public void setStart(boolean start) {
        if (start != started) {
            if (start) {
                startTime = SystemClock.uptimeMillis();
            } else {
                stopTime = SystemClock.uptimeMillis();
            }
            started = start;
        }
        invalidate();
    }

    public void resetWave() {
        startTime = stopTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        long end = started ? now + 1 : stopTime;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        float min = max / 3;
        long born = startTime + Math.max(0, (now - RING_LIFE - startTime) / RING_GAP) * RING_GAP;
        for (; born < end; born += RING_GAP) {
            float p = (now - born) / (float) RING_LIFE;
            if (p < 1) {
                paint.setColor(waveColor);
                paint.setAlpha((int) (Color.alpha(waveColor) * (1 - p)));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, min + (max - min) * p, paint);
            }
        }
        if (started || now < stopTime + RING_LIFE) {
            postInvalidateOnAnimation();
        }
    }
}
