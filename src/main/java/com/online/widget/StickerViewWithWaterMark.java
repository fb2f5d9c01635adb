/*
 * Extends the sticker view with a tiled diagonal text watermark and a draw order that lifts the
 * sticker being dragged or scaled above that watermark. Text, color and size come from the
 * WatermarkView XML attributes, and the color and size setters rebuild watermarkPaint through
 * initWatermarkPaint. onDraw paints the stickers on screen, then up to waterMarkNum horizontal
 * bands of height waterMarkHeight spaced by waterMarkMargin, each clipped and filled by
 * drawWatermarkTiles, then the selected sticker while a gesture mode is set. Bands and tiles both
 * follow offset.y, so the watermark moves with moveItems.
 */
package com.online.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Iterator;

import app.scanner.R;
import app.scanner.ui.DensityUtils;
import app.scanner.ui.ImageMatrixInfo;

public class StickerViewWithWaterMark extends StickerView {
    public StickerViewWithWaterMark(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    /**
     * Attributes are read before initWatermarkPaint because the paint copies textColor and
     * fontSize when built; with null attributes both stay 0 and the text stays empty.
     */
    public StickerViewWithWaterMark(Context context, AttributeSet attributes, int styleDefaultStyle) {
        super(context, attributes, styleDefaultStyle);
        if (attributes != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributes, R.styleable.WatermarkView);
            this.textColor = typedArray.getColor(R.styleable.WatermarkView_textColor, getContext().getResources().getColor(R.color.watermark_color));
            this.fontSize = typedArray.getDimensionPixelSize(R.styleable.WatermarkView_textSize, getResources().getDimensionPixelSize(R.dimen.watermark_size));
            String text = typedArray.getString(R.styleable.WatermarkView_text);
            if (text != null) {
                this.watermarkText = text;
            }
            typedArray.recycle();
        }
        initWatermarkPaint();
    }

    public Paint watermarkPaint;
    public String watermarkText = "";
    public int textColor;
    public int fontSize;
    public boolean showWatermark = false;
    /**
     * Upper limit on bands drawn per frame.
     */
    public int waterMarkNum = 1;
    /**
     * The band pattern repeats every waterMarkHeight + waterMarkMargin pixels down the view.
     */
    public float waterMarkHeight = 1300.0f;
    public float waterMarkMargin = 100.0f;

    public float getWaterMarkHeight() {
        return this.waterMarkHeight;
    }

    public float getWaterMarkMargin() {
        return this.waterMarkMargin;
    }

    public int getWaterMarkNum() {
        return this.waterMarkNum;
    }

    public String getWatermarkText() {
        return this.watermarkText;
    }

    // Draws the watermark text as rotated tiles across the canvas
    public final void drawWatermarkTiles(Canvas canvas) {
        // save and restore bracket the rotation and translation so the caller's transform is
        // unchanged afterwards.
        canvas.save();
        int width = getWidth();
        int height = getHeight();
        // Moving offset.y along the rotated axes needs offset.y / sqrt(2) on each, so the tiles
        // travel with the content.
        float customOffset1 = (float) (this.getOffset().y / Math.sqrt(2.0));
        double sqrt = Math.sqrt(Math.pow((double) height, 2.0) + Math.pow((double) width, 2.0));
        // skheight is twice the view's area over its diagonal: a 600x800 view has diagonal 1000
        // and skheight 2*480000/1000 = 960; the canvas turns -45 degrees about (width, skheight).
        double skheight = (((double) (height * width)) / sqrt) * 2.0;
        canvas.rotate(-45.0f, (float) width, (float) skheight);
        canvas.translate(-customOffset1, customOffset1);
        float measureText = watermarkPaint.measureText(this.watermarkText);
        float uintDp15 = (float) DensityUtils.dp2px(15.0f);
        float uintDp30 = (float) DensityUtils.dp2px(30.0f);
        int fontSize = this.fontSize;
        // Both values round the shift down to whole row steps (fontSize + 30dp) and column steps
        // (text width + 15dp), keeping tile spacing fixed; a shift of 250 with row step 100 gives
        // 200.
        float customOffset3 = (int) (customOffset1 / (fontSize + uintDp30)) * (fontSize + uintDp30);
        float columnStep = measureText + uintDp15;
        float customOffset2 = (int) (customOffset1 / columnStep) * columnStep;
        float x = -columnStep + customOffset2;
        float firstRow = -uintDp30;
        float x2 = firstRow - customOffset3;
        // Columns advance one step until they pass the diagonal length beyond customOffset2; x
        // grows before drawing, so the first column lands on customOffset2.
        while (x <= customOffset2 + sqrt) {
            x = x + measureText + uintDp15;
            double rowLimit = skheight - customOffset3;
            // x2 carries over between columns: the first column starts at firstRow -
            // customOffset3, and once a column has run past rowLimit the next restarts at
            // firstRow.
            if (x2 > rowLimit) {
                x2 = firstRow;
            }
            for (; x2 < rowLimit; x2 = x2 + this.fontSize + uintDp30) {
                canvas.drawText(this.watermarkText, x, x2, this.watermarkPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Builds a new paint each call so color and size changes apply; setAlpha after setColor
     * replaces textColor's own alpha with 67 out of 255.
     */
    public void initWatermarkPaint() {
        this.watermarkPaint = new Paint();
        this.watermarkPaint.setAntiAlias(true);
        this.watermarkPaint.setDither(true);
        this.watermarkPaint.setColor(textColor);
        this.watermarkPaint.setTextSize((float) this.fontSize);
        this.watermarkPaint.setAlpha(67);
    }

    public boolean isShowWatermark() {
        return this.showWatermark;
    }

    /**
     * Skips super.onDraw and draws the stickers itself.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Iterator<ImageMatrixInfo> it = this.items.iterator();
        while (it.hasNext()) {
            ImageMatrixInfo next = it.next();
            // Skips the selected sticker while mode is set, since it is drawn last, and any
            // sticker whose dstRect lies wholly above or below the view.
            if ((next != selectedItem || mode == 0) && 0.0f <= next.dstRect.bottom && ((float) getHeight()) >= next.dstRect.top) {
                next.draw(canvas);
            }
        }
        if (this.showWatermark) {
            int width = getWidth();
            int height = getHeight();
            // The first band's top is offset.y modulo the band period: offset.y 1500 with period
            // 1400 gives 100. Java's remainder keeps the dividend's sign, so a negative offset
            // starts the band above the view.
            float top = getOffset().y % (this.waterMarkHeight + this.waterMarkMargin);
            int uintNum = 0;
            while (true) {
                // Stops at the bottom edge or after waterMarkNum bands, whichever comes first.
                if (top >= ((float) height) || uintNum >= this.waterMarkNum) {
                    break;
                }
                uintNum++;
                canvas.save();
                // The clip confines the whole-canvas tile pattern to this band; advancing top
                // afterwards only affects the next band.
                canvas.clipRect(0.0f, top, (float) width, this.waterMarkHeight + top);
                top += this.waterMarkHeight + this.waterMarkMargin;
                drawWatermarkTiles(canvas);
                canvas.restore();
            }
        }
        // Draws the sticker under a gesture above the watermark.
        if (mode != 0) {
            selectedItem.draw(canvas);
        }
    }

    /**
     * Indexes at or beyond the size are ignored. The chosen sticker is moved to the end of the
     * list, as a touch selection does, and gets delete only when others remain.
     */
    public void setSelectIndex(int uintIndex) {
        if (uintIndex >= this.items.size()) {
            return;
        }
        if (this.selectedItem != null) {
            this.selectedItem.selected = false;
        }
        this.selectedItem = (ImageMatrixInfo) this.items.get(uintIndex);
        this.selectedItem.selected = true;
        if (this.items.size() > 1) {
            this.selectedItem.deleteEnabled = true;
        } else {
            this.selectedItem.deleteEnabled = false;
        }
        this.items.remove(this.selectedItem);
        this.items.add(this.selectedItem);
        invalidate();
    }

    /**
     * postInvalidate allows these setters to be called from threads other than the UI thread.
     */
    public void setShowWatermark(boolean show) {
        this.showWatermark = show;
        postInvalidate();
    }

    /**
     * Takes a color, not text; the paint is rebuilt to pick it up.
     */
    public void setText(int color) {
        this.textColor = color;
        initWatermarkPaint();
        postInvalidate();
    }

    public void setTextSize(int size) {
        this.fontSize = size;
        initWatermarkPaint();
        postInvalidate();
    }

    /**
     * The height and band count setters do not invalidate, so they show on the next redraw.
     */
    public void setWaterMarkHeight(float height) {
        this.waterMarkHeight = height;
    }

    public void setWaterMarkMargin(float margin) {
        this.waterMarkMargin = margin;
        postInvalidate();
    }

    public void setWaterMarkNum(int num) {
        this.waterMarkNum = num;
    }

    public void setWatermarkText(String text) {
        this.watermarkText = text;
        postInvalidate();
    }

    public void setText(String text) {
        this.watermarkText = text;
        postInvalidate();
    }
}
