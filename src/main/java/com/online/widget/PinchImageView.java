/*
 * The drawn matrix is base, which fits and centres the drawable, followed by zoom, the pinch
 * transform. applyMatrix recomputes base on each size or image change and combines the two. scale
 * mirrors the factor held in zoom so the gesture can be clamped, and a new drawable resets both.
 */
package com.online.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture and lets two fingers zoom it (1x to 4x around the focus).
 * While the picture is at 1x, touches are left to the parent, so a pager can swipe.
 */
public class PinchImageView extends AppCompatImageView {
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the product to 1..4: at scale 3.5 a factor of 1.5 gives 4, so zoom is
                // post-scaled by 4/3.5 about the focus.
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                // At 1x the accumulated translation is dropped, so the picture snaps back to its
                // fitted place.
                if (scale == 1f) zoom.reset();
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Parent interception is blocked while zoomed in or while more than one finger is down.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom == null) return; // called from the superclass constructor before fields are set
        zoom.reset();
        scale = 1f;
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        // Waits until the view is laid out and the drawable reports a positive width.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        // Fit-centre: a 2000x1000 image in a 1000x1000 view gives fit 0.5 and a vertical offset of
        // 250.
        float fit = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
        base.setScale(fit, fit);
        base.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f, (getHeight() - d.getIntrinsicHeight() * fit) / 2f);
        Matrix m = new Matrix(base);
        // postConcat applies zoom after base, so pinch focus points stay in view coordinates.
        m.postConcat(zoom);
        setImageMatrix(m);
    }
}
