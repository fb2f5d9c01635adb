/*
 * Draws an outline path supplied by the caller as a 1dp stroke in the theme blue; nothing is drawn
 * until a path is set. The Paint is built lazily by PaintInitializer on the first draw that has a
 * path, and then reused. The mask constructor fills in default arguments, and the two-argument
 * constructor uses it to force the style attribute to zero.
 */
package com.ixvafen.scanner.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import kotlin.Lazy;

public final class CameraEdgeView extends View {
    public Path path;
    public final Lazy paintLazy;

    public CameraEdgeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // The Paint is not built here; it is created on first use and kept for later draws.
        this.paintLazy = LazyKt.lazy(new PaintInitializer(context));
    }

    // default arguments: bit 2 drops the attribute set, bit 4 the style attribute
    public CameraEdgeView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 keeps the attribute set and replaces defStyleAttr with 0; mask 6
        // would also drop the attribute set.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setPath(Path newPath) {
        path = newPath;
        // Invalidating schedules a redraw, so the new path, or a cleared one when null, appears on
        // the next frame.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            Path current = path;
            if (current != null) {
                canvas.drawPath(current, getPaint());
            }
        }
    }

    private final Paint getPaint() {
        return (Paint) this.paintLazy.getValue();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CameraEdgeView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the attribute set and uses the default style attribute of 0.
        this(context, attributeSet, 0, 4, null);
    }
}
