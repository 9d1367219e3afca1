/*
 * Clips the canvas to the largest circle centred in the view, lets the ImageView draw its image
 * inside it, then strokes the ring over the edge when a border colour is set.
 */
package com.galnevel.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its image cut to a circle, with a thin ring around it in the border
 * colour (none until {@link #setBorderColor} is called).
 */
public class RoundImageView extends AppCompatImageView {

    private static final float BORDER_WIDTH_DP = 2f;

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2dp turned into pixels; at density 3 the ring is 6px wide.
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 100x60 view the centre is (50, 30) and the radius is 30, so the circle fits the
        // shorter side.
        float radius = Math.min(cx, cy);

        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        // save and restore confine the clip to the image, so the ring is drawn unclipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        // Transparent means no ring, so setBorderColor(Color.TRANSPARENT) turns it off again.
        if (borderPaint.getColor() != Color.TRANSPARENT) {
            // Inset by half the stroke so the ring lies inside the circle: radius 30 and stroke 6
            // give a path at 27, painting from 24 to 30.
            canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2f, borderPaint);
        }
    }
}
