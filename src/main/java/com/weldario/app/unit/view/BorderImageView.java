/*
 * Draws the image, then a 4-pixel ring inscribed in the view's smaller side; setBorderColor
 * recolours the ring and repaints at once.
 */
package com.weldario.app.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView ringed by a round border whose colour can be changed (red after a wrong gesture). */
public class BorderImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFB0B0B0);
    }

    public void setBorderColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the circle, so pulling the radius in by half its width keeps
        // the ring inside: a 100×80 view gives centre (50, 40) and radius 38.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - 2, paint);
    }
}
