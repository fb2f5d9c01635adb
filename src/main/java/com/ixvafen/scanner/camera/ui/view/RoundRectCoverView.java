/*
 * Darkens the whole view with a translucent mask except for a rounded-rectangle window set in by
 * the four insets. It first paints the window opaque, then draws the mask over the full view with
 * SRC_OUT, which keeps the mask only where nothing was drawn and clears the window. The software
 * layer set in the constructor makes this blend act on the view's own pixels.
 */
package com.ixvafen.scanner.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import app.scanner.ui.DensityUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RoundRectCoverView extends View {
    public final Paint paint;
    /**
     * Stays 0 unless a caller sets it, which gives square corners.
     */
    public float radius;
    public int insetLeft = DensityUtils.dpToPx(40.0f);
    public int insetTop = DensityUtils.dpToPx(48.0f);
    public int insetRight = DensityUtils.dpToPx(40.0f);
    public int insetBottom = DensityUtils.dpToPx(16.0f);
    /**
     * Black at alpha 0x4d, about 30% opaque.
     */
    public int maskColor = Color.parseColor("#4d000000");
    public final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    public RoundRectCoverView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        this.paint = new Paint(1);
        // Layer type 1 is LAYER_TYPE_SOFTWARE, which the xfermode pass relies on to blend against
        // the window drawn just before it.
        setLayerType(1, null);
    }

    /**
     * Does not invalidate, so the new insets take effect only on the next draw.
     */
    public final void setInsets(int left, int top, int right, int bottom) {
        this.insetLeft = left;
        this.insetTop = top;
        this.insetRight = right;
        this.insetBottom = bottom;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float f = (float) this.insetLeft;
        float f2 = (float) this.insetTop;
        // The right and bottom edges are measured from the view size: a 1080 px wide view with a
        // 120 px right inset puts the right edge at 960.
        float width = (float) (getWidth() - this.insetRight);
        float height = (float) (getHeight() - this.insetBottom);
        float f3 = this.radius;
        // This shape only serves as the hole the mask pass cuts out. It is always drawn opaque.
        this.paint.setColor(Color.BLACK);
        canvas.drawRoundRect(f, f2, width, height, f3, f3, this.paint);
        // fill everything outside the rounded rectangle with the mask color
        this.paint.setColor(this.maskColor);
        // With SRC_OUT the mask survives only where the destination is empty, so the opaque window
        // becomes transparent and the area around it is tinted.
        this.paint.setXfermode(this.clearMode);
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.paint);
        // Resets the blend mode so the next frame's window fill draws normally.
        this.paint.setXfermode(null);
    }
}
