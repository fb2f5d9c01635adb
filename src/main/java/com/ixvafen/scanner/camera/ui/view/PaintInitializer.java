/*
 * Builds on demand the anti-aliased stroke paint used to draw edges, in the theme blue and 1dp
 * wide; the captured context is used only for the dp conversion.
 */
package com.ixvafen.scanner.camera.ui.view;

import android.content.Context;
import android.graphics.Paint;

import app.scanner.ui.R;
import app.scanner.ui.DensityUtils;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import app.scanner.ui.ViewVisibilityUtils;

public final class PaintInitializer extends Lambda<Paint> implements Function0<Paint> {
    public final Context $context;

    public PaintInitializer(Context context) {
        // Arity 0: the function takes no arguments.
        super(0);
        this.$context = context;
    }

    @Override
    public final Paint invoke() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the stroked edges.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ViewVisibilityUtils.getColor(R.color.theme_blue));
        paint.setStrokeWidth(DensityUtils.dpToPxFloat(this.$context, 1.0f));
        return paint;
    }
}
