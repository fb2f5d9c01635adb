package com.online.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/** A transparent overlay that repeats its text in rotated rows over the whole view (a user's watermark). */
public class WatermarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x66, 0x80, 0x80, 0x80));
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text)) return;
        float step = paint.measureText(text) * 1.5f;
        float line = paint.getTextSize() * 4;
        int w = getWidth(), h = getHeight();
        float diagonal = (float) Math.hypot(w, h);
        canvas.save();
        canvas.rotate(-30f, w / 2f, h / 2f);
        // Rows cover the diagonal so the rotated tiles leave no corner empty.
        for (float y = (h - diagonal) / 2; y < (h + diagonal) / 2; y += line) {
            for (float x = (w - diagonal) / 2; x < (w + diagonal) / 2; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }
}
