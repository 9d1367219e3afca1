/*
 * Draws a thin full-circle outline, a thicker arc over part of it, and a bold text label centered
 * inside. Colors, label, angles and text size come from XML attributes in the two-argument
 * constructor or from the setters. Each setter stores its value and calls invalidate() only when
 * the value changes, and onDraw reads the fields to redraw. The ring is centered in the view and
 * sized from its shorter side.
 */
package com.galnevel.sections.cricket;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galnevel.client.R;

public class DynamicRing extends View {

    private Context context;
    @ColorInt
    private int fillColor = Color.BLACK;
    @ColorInt
    private int boundaryColor = Color.BLACK;
    @ColorInt
    private int labelColor = Color.BLACK;
    /**
     * Defaults used when the view is created in code or an attribute is absent.
     */
    private String label = "XI";
    private int startAngle = 0;
    /**
     * Angles are in degrees, as Canvas.drawArc takes them: 0 is 3 o'clock and positive sweeps run
     * clockwise.
     */
    private int sweepAngle = 90;
    private int labelSize = 30;

    public DynamicRing(Context context) {
        super(context);
        this.context = context;
    }

    public DynamicRing(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Attributes are resolved against the theme with no default style, and the TypedArray is
        // recycled once every value has been read.
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.DynamicRing, 0, 0);

        // indices into R.styleable.DynamicRing
        fillColor = a.getColor(1, Color.BLACK);
        boundaryColor = a.getColor(0, Color.BLACK);
        labelColor = a.getColor(5, Color.BLACK);
        String labelAttr = a.getString(2);
        if (labelAttr != null) {
            label = labelAttr;
        }
        startAngle = a.getInt(3, 0);
        sweepAngle = a.getInt(4, 90);
        // labelSize holds pixels; the attribute's dimension is converted from its XML unit.
        labelSize = a.getDimensionPixelSize(6, 30);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float measuredWidth = getWidth();
        float measuredHeight = getHeight();

        float radius = 0f;
        // The radius is the shorter side divided by 2.5, so the ring spans 80% of that side. For
        // example, a 100x150 view gets a radius of 40, leaving 10 px on each side of the short
        // axis for the stroke.
        if (measuredWidth > measuredHeight) {
            radius = measuredHeight / 2.5f;
        } else {
            radius = measuredWidth / 2.5f;
        }

        Paint arcPaint = new Paint();
        arcPaint.setColor(fillColor);
        arcPaint.setStrokeWidth(15f);
        // This FILL style is replaced by STROKE two steps later, so the arc is drawn as a 15 px
        // line rather than a wedge.
        arcPaint.setStyle(Paint.Style.FILL);

        RectF oval = new RectF();

        arcPaint.setStyle(Paint.Style.STROKE);

        float left = (measuredWidth / 2) - radius;
        float top = (measuredHeight / 2) - radius;
        float right = (measuredWidth / 2) + radius;
        float bottom = (measuredHeight / 2) + radius;
        oval.set(left, top, right, bottom);

        Paint boundaryArcPaint = new Paint();
        boundaryArcPaint.setColor(boundaryColor);
        boundaryArcPaint.setStrokeWidth(5f);
        boundaryArcPaint.setStyle(Paint.Style.STROKE);

        // The full outline is drawn first so that the colored arc is painted over it.
        canvas.drawArc(oval, 0, 360, false, boundaryArcPaint);

        // With useCenter false, the arc has no lines back to the center.
        canvas.drawArc(oval, startAngle, sweepAngle, false, arcPaint);

        Paint textArcPaint = new Paint();
        textArcPaint.setColor(labelColor);
        textArcPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textArcPaint.setTextSize(labelSize);
        textArcPaint.setTextAlign(Paint.Align.CENTER);
        // measure the label to center it vertically
        Rect textRect = new Rect();
        textArcPaint.getTextBounds(label, 0, label.length(), textRect);

        // draw the label in the center of the ring
        canvas.drawText(label, measuredWidth / 2, measuredHeight / 2 + textRect.height() / 2, textArcPaint);
    }


    public int getFillColor() {
        return fillColor;
    }

    /**
     * Takes a color resource id and resolves it. getFillColor returns the resolved color int, not
     * the id.
     */
    public void setFillColor(@ColorRes int fillColor) {
        int color = getResources().getColor(fillColor);
        if (this.fillColor != color) {
            this.fillColor = color;
            invalidate();
        }
    }

    public int getBoundaryColor() {
        return boundaryColor;
    }

    /**
     * Like setFillColor, this expects a color resource id rather than a color value.
     */
    public void setBoundaryColor(@ColorRes int boundaryColor) {
        int color = getResources().getColor(boundaryColor);
        if (this.boundaryColor != color) {
            this.boundaryColor = color;
            invalidate();
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        // The comparison is case-sensitive, so a label that differs only in letter case replaces
        // the old text.
        if (this.label.equals(label) == false) {
            this.label = label;
            invalidate();
        }

    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(int startAngle) {
        if (this.startAngle != startAngle) {
            this.startAngle = startAngle;
            invalidate();
        }
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    /**
     * A negative value sweeps counter-clockwise, which is how CricketMainFragment fills its rings
     * from the top.
     */
    public void setSweepAngle(int sweepAngle) {
        if (this.sweepAngle != sweepAngle) {
            this.sweepAngle = sweepAngle;
            invalidate();
        }
    }

    public int getLabelSize() {
        return labelSize;
    }

    /**
     * The size is in pixels, the same unit the XML attribute is converted to.
     */
    public void setLabelSize(int labelSize) {
        if (this.labelSize != labelSize) {
            this.labelSize = labelSize;
            invalidate();
        }
    }

    public int getLabelColor() {
        return labelColor;
    }

    /**
     * Expects a color resource id; getLabelColor returns the resolved color int.
     */
    public void setLabelColor(@ColorRes int labelColor) {
        int color = getResources().getColor(labelColor);
        if (this.labelColor != color) {
            this.labelColor = color;
            invalidate();
        }
    }
}
