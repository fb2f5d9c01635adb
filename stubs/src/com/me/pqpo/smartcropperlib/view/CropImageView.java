// Small working replacement (stubs/) for the SmartCropper library's CropImageView: an ImageView with four draggable crop points; called members only.
package com.me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.me.pqpo.smartcropperlib.SmartCropper;

/** Points are in bitmap pixels, ordered top-left, top-right, bottom-right, bottom-left. */
public class CropImageView extends ImageView {
    /** Told the points after the user moved one, and after {@code F}/{@code E} set them anew. */
    public interface OnCropPointsChangedListener {
        void onCropPointsChanged(Point[] points);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private Bitmap bitmap;
    private Point[] cropPoints;
    private boolean autoScan = true;
    private boolean showCropPoint = true;
    private int dragging = -1;
    private OnCropPointsChangedListener listener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        linePaint.setColor(Color.rgb(0x02, 0x78, 0xFF));
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(Color.WHITE);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Shows the bitmap with the detected corners, or the whole image when auto scan is off. */
    public void setImageToCrop(Bitmap bmp) {
        setImageBitmap(bmp);
        setCropPointsAndInvalidate(autoScan ? SmartCropper.scan(bmp) : SmartCropper.fullImage(bmp.getWidth(), bmp.getHeight()));
    }

    /** Shows the bitmap with the corners detected as {@code SmartCropper.scan} finds them for a guide image or any other. */
    public void setImageToCrop(Bitmap bmp, boolean isGuideImage) {
        setImageBitmap(bmp);
        setCropPointsAndInvalidate(SmartCropper.scan(bmp, isGuideImage));
        if (listener != null) listener.onCropPointsChanged(getCropPoints());
    }

    /** Selects the whole image. */
    public void setFullImgCrop() {
        if (bitmap != null) setCropPointsAndInvalidate(SmartCropper.fullImage(bitmap.getWidth(), bitmap.getHeight()));
        if (listener != null) listener.onCropPointsChanged(getCropPoints());
    }

    /** The bitmap cropped to the current points. */
    public Bitmap crop() {
        return bitmap == null || cropPoints == null ? null : SmartCropper.crop(bitmap, cropPoints);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        cropPoints = bm == null ? null : SmartCropper.fullImage(bm.getWidth(), bm.getHeight());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Point[] getCropPoints() {
        if (cropPoints == null) return null;
        Point[] copy = new Point[4];
        for (int i = 0; i < 4; i++) copy[i] = new Point(cropPoints[i]);
        return copy;
    }

    public void setCropPointsAndInvalidate(Point[] points) {
        cropPoints = new Point[4];
        for (int i = 0; i < 4; i++) cropPoints[i] = new Point(points[i]);
        invalidate();
    }

    public void setAutoScanEnable(boolean enable) {
        autoScan = enable;
    }

    public void setShowCropPoint(boolean show) {
        showCropPoint = show;
    }

    public void setCropPointsChangedListener(OnCropPointsChangedListener l) {
        listener = l;
    }

    private float[] toView(Point[] points) {
        float[] xy = new float[8];
        for (int i = 0; i < 4; i++) {
            xy[2 * i] = points[i].x;
            xy[2 * i + 1] = points[i].y;
        }
        getImageMatrix().mapPoints(xy);
        for (int i = 0; i < 4; i++) {
            xy[2 * i] += getPaddingLeft();
            xy[2 * i + 1] += getPaddingTop();
        }
        return xy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropPoints == null) return;
        float[] xy = toView(cropPoints);
        Path path = new Path();
        path.moveTo(xy[0], xy[1]);
        for (int i = 1; i < 4; i++) path.lineTo(xy[2 * i], xy[2 * i + 1]);
        path.close();
        canvas.drawPath(path, linePaint);
        if (!showCropPoint) return;
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(xy[2 * i], xy[2 * i + 1], touchRadius / 2, pointPaint);
            canvas.drawCircle(xy[2 * i], xy[2 * i + 1], touchRadius / 2, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropPoints == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] xy = toView(cropPoints);
                dragging = -1;
                float best = touchRadius * touchRadius;
                for (int i = 0; i < 4; i++) {
                    float dx = xy[2 * i] - event.getX(), dy = xy[2 * i + 1] - event.getY();
                    if (dx * dx + dy * dy <= best) {
                        best = dx * dx + dy * dy;
                        dragging = i;
                    }
                }
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) return false;
                Matrix inverse = new Matrix();
                getImageMatrix().invert(inverse);
                float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                inverse.mapPoints(p);
                cropPoints[dragging].set(Math.max(0, Math.min(bitmap.getWidth(), Math.round(p[0]))),
                        Math.max(0, Math.min(bitmap.getHeight(), Math.round(p[1]))));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0 && listener != null) listener.onCropPointsChanged(getCropPoints());
                dragging = -1;
                return true;
            default:
                return true;
        }
    }
}
