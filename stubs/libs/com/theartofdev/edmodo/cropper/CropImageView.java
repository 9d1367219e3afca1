// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper is not served
// by any registry): a crop screen that cuts the largest centred window of the asked aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Shows an image with its crop window on top: the largest centred window of the aspect ratio
 * when the ratio is fixed, else the whole image. Guidelines split the window in thirds.
 */
public class CropImageView extends ImageView {

    /**
     * Whether the crop window shows guidelines.
     */
    public enum Guidelines {
        ON
    }

    /**
     * The shape of the crop window.
     */
    public enum CropShape {
        RECTANGLE
    }

    private final Paint borderPaint = new Paint();

    private final Paint guidelinePaint = new Paint();

    private Bitmap bitmap;

    private Guidelines guidelines;

    private int aspectRatioX = 1;

    private int aspectRatioY = 1;

    private boolean fixAspectRatio;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(Color.WHITE);
        guidelinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setGuidelinesColor(int color) {
        guidelinePaint.setColor(color);
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        invalidate();
    }

    /**
     * The part of the image inside the crop window.
     */
    public Bitmap getCroppedImage() {
        Rect window = getCropWindow();
        return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
    }

    /**
     * The crop window in the image's pixels.
     */
    private Rect getCropWindow() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!fixAspectRatio || aspectRatioX <= 0 || aspectRatioY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int windowWidth = width;
        int windowHeight = (int) ((long) width * aspectRatioY / aspectRatioX);
        if (windowHeight > height) {
            windowHeight = height;
            windowWidth = (int) ((long) height * aspectRatioX / aspectRatioY);
        }
        windowWidth = Math.max(1, windowWidth);
        windowHeight = Math.max(1, windowHeight);
        int left = (width - windowWidth) / 2;
        int top = (height - windowHeight) / 2;
        return new Rect(left, top, left + windowWidth, top + windowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = new RectF(getCropWindow());
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(window, borderPaint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, y, window.right, y, guidelinePaint);
            }
        }
    }
}
