/*
 * Holds a list of ImageMatrixInfo stickers, draws them in list order so later entries cover
 * earlier ones, and lets touches select, drag, scale-and-rotate or delete one selected sticker at
 * a time. Stickers enter through addBitmapSticker, addTextSticker or addSticker, each sized
 * against boundsWidth and boundsHeight, so setItemBounds should run before stickers are added.
 * onTouchEvent works as a small state machine: a press picks selectedItem and mode, movement
 * events apply deltas from lastX/lastY to that sticker, and release resets mode. moveItems pans
 * every sticker together and adds the shift to offset, which clearStickers zeroes. An optional
 * StickerListener is told about selection, handle presses and deletion by sticker name.
 */
package com.online.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.scanner.ui.BitmapUtils;
import app.scanner.ui.ImageMatrixInfo;
import app.scanner.ui.RotateUtils;

public class StickerView extends View {
    public Paint paint = new Paint();
    /**
     * Values held in mode; only MODE_DRAG and MODE_SCALE make movement events change the selected
     * sticker.
     */
    public static int MODE_NONE = 0;
    public static int MODE_DRAG = 1;
    public static int MODE_SCALE = 3;
    public int mode;
    /**
     * The sticker that movement events and handle hits act on; null when nothing is selected.
     */
    public ImageMatrixInfo selectedItem;
    /**
     * Index 0 is drawn first and hit-testing scans from the end, so the last entry is both topmost
     * on screen and first to be picked.
     */
    public ArrayList<ImageMatrixInfo> items = new ArrayList<>();
    /**
     * Previous touch position; each movement event subtracts it from the new position to get that
     * event's delta, then overwrites it.
     */
    public float lastX;
    public float lastY;
    /**
     * Passed to setBounds of every sticker added without the fixed flag; set through
     * setItemBounds.
     */
    public int boundsWidth;
    public int boundsHeight;
    /**
     * Scratch point reused by isPointInSticker, which stores truncated int coordinates in it.
     */
    public Point touchPoint = new Point(0, 0);
    public StickerListener updateListener;
    /**
     * Running sum of the deltas given to moveItems since the last clearStickers.
     */
    public PointF offset = new PointF();

    public StickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Discarded paint instance
        new Paint();
        initView(context);
    }

    public StickerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Discarded paint instance
        new Paint();
        initView(context);
    }

    /**
     * The second constructor argument keeps the bitmap's aspect ratio at width skindex: a 400x300
     * bitmap with skindex 200 gives 300*200/400 = 150, with integer division truncating. The old
     * selection loses its flag and the new sticker becomes selectedItem, though its own selected
     * flag is not set here.
     */
    public void addBitmapSticker(Bitmap bitmap, int skindex) {
        ImageMatrixInfo info = new ImageMatrixInfo(getContext(), skindex,
                bitmap.getHeight() * skindex / bitmap.getWidth());
        info.setBitmap(bitmap, this);
        info.setBounds(this.boundsWidth, this.boundsHeight);
        if (this.selectedItem != null) {
            this.selectedItem.selected = false;
        }
        this.selectedItem = info;
        this.items.add(info);
        invalidate();
    }

    /**
     * Adds a text sticker shifted by (uintWidth, uintHeight). It becomes selected only when
     * nothing was selected, and then with delete disabled; otherwise the current selection stays
     * and gets deleteEnabled set to true.
     */
    public void addTextSticker(String text, int skindex, int stickerIndex, float uintWidth, float uintHeight,
            boolean enableStrike) {
        ImageMatrixInfo info = new ImageMatrixInfo(getContext(), skindex, stickerIndex);
        info.setText(text, this);
        info.setBounds(this.boundsWidth, this.boundsHeight);
        info.translate(uintWidth, uintHeight);
        info.setStrikeEnabled(enableStrike);
        info.selected = false;
        if (this.selectedItem == null) {
            this.selectedItem = info;
            this.selectedItem.selected = true;
            this.selectedItem.deleteEnabled = false;
        } else {
            this.selectedItem.deleteEnabled = true;
        }
        this.items.add(info);
        invalidate();
    }

    /**
     * Zeroing offset means a later moveItems starts counting from nothing again.
     */
    public void clearStickers() {
        this.items.clear();
        this.selectedItem = null;
        this.offset.set(0.0f, 0.0f);
        invalidate();
    }

    /**
     * Hit-tests in the sticker's own unrotated frame: the touch point is turned by -rotation
     * around contentRect's center, then checked against the axis-aligned contentRect. Coordinates
     * are truncated first, so 10.9 becomes 10.
     */
    public final boolean isPointInSticker(ImageMatrixInfo info, float uintWidth, float uintHeight) {
        this.touchPoint.set((int) uintWidth, (int) uintHeight);
        RotateUtils.rotatePoint(this.touchPoint, info.contentRect.centerX(), info.contentRect.centerY(), -info.rotation);
        return info.contentRect.contains((float) this.touchPoint.x, (float) this.touchPoint.y);
    }

    public final void initView(Context context) {
        // Starts with no gesture in progress; the paint gets alpha 100 out of 255.
        this.mode = MODE_NONE;
        this.paint.setColor(-65536);
        this.paint.setAlpha(100);
    }

    /**
     * Pans all stickers by the same delta, e.g. calls of (0, -40) then (0, -60) leave offset.y at
     * -100.
     */
    public void moveItems(float uintWidth, float uintHeight) {
        this.offset.offset(uintWidth, uintHeight);
        Iterator<ImageMatrixInfo> it = this.items.iterator();
        while (it.hasNext()) {
            it.next().translate(uintWidth, uintHeight);
        }
        invalidate();
    }

    public void setItemBounds(int width, int height) {
        this.boundsWidth = width;
        this.boundsHeight = height;
    }

    /**
     * Returns the list itself, so a caller's changes alter what is drawn and hit-tested.
     */
    public ArrayList<ImageMatrixInfo> getBank() {
        return this.items;
    }

    /**
     * Builds a new map keyed by list position 0 to size-1; LinkedHashMap keeps that order on
     * iteration, and an empty list gives an empty map.
     */
    public LinkedHashMap<Integer, ImageMatrixInfo> getBankMap() {
        LinkedHashMap<Integer, ImageMatrixInfo> linkedHashMap = new LinkedHashMap<>();
        for (int uintIndex = 0; uintIndex < this.items.size(); uintIndex++) {
            linkedHashMap.put(uintIndex, this.items.get(uintIndex));
        }
        return linkedHashMap;
    }

    /**
     * Returns the field itself, so the caller sees later moveItems changes.
     */
    public PointF getOffset() {
        return this.offset;
    }

    public StickerListener getUpdateItemListener() {
        return this.updateListener;
    }

    /**
     * Draws in list order, so later stickers cover earlier ones.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<ImageMatrixInfo> it = this.items.iterator();
        while (it.hasNext()) {
            it.next().draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int skindex, int stickerIndex, int skintexCoord, int skintexCoords) {
        super.onSizeChanged(skindex, stickerIndex, skintexCoord, skintexCoords);
    }

    /**
     * Only masked action code 0 reaches the selection logic after the switch; codes 1 and 3 reset
     * mode and return false, code 2 applies motion, and other codes return the superclass result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = super.onTouchEvent(event);
        switch (event.getAction() & 255) {
            case 0:
                break;
            case 1:
            case 3:
                this.mode = MODE_NONE;
                onTouchEvent = false;
                return onTouchEvent;
            case 2:
                // Drag: the selected sticker moves by the delta since the last event, e.g. lastX
                // 100 and event x 112 shift it 12 px right.
                if (this.mode == MODE_DRAG) {
                    float x = event.getX() - this.lastX;
                    float y = event.getY() - this.lastY;
                    if (this.selectedItem != null) {
                        this.selectedItem.translate(x, y);
                        invalidate();
                    }
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                } else if (this.mode == MODE_SCALE) {
                    float sx = event.getX() - this.lastX;
                    float sy = event.getY() - this.lastY;
                    if (this.selectedItem != null) {
                        this.selectedItem.scaleAndRotate(this.lastX, this.lastY, sx, sy);
                        invalidate();
                    }
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                }
                // Movement events are reported as consumed in every mode.
                return true;
            default:
                return onTouchEvent;
        }
        // On a press the selected sticker's delete handle is tested first, then its scale handle,
        // then its body; each gesture branch records the starting lastX/lastY.
        float x = event.getX();
        float y = event.getY();
        if (this.selectedItem != null) {
            // With a listener set and exactly one sticker left, the press is ignored, so that
            // sticker survives; without a listener the sticker is removed whatever the count.
            if (this.selectedItem.deleteRect.contains(x, y)) {
                if (this.updateListener != null) {
                    if (this.items.size() == 1) {
                        return false;
                    }
                    this.updateListener.onStickerDeleted(this.selectedItem.getName());
                }
                this.items.remove(this.selectedItem);
                this.mode = MODE_NONE;
                this.selectedItem = null;
                invalidate();
            } else if (this.selectedItem.scaleRect.contains(x, y)) {
                if (this.selectedItem != null) {
                    this.selectedItem.selected = false;
                }
                if (this.updateListener != null) {
                    this.updateListener.onStickerCopied(this.selectedItem.getName());
                }
                this.selectedItem.selected = true;
                this.mode = MODE_SCALE;
                this.lastX = x;
                this.lastY = y;
                onTouchEvent = true;
            } else if (!isPointInSticker(this.selectedItem, x, y)) {
                this.selectedItem.selected = false;
                this.selectedItem = null;
            } else {
                if (this.selectedItem != null) {
                    this.selectedItem.selected = false;
                }
                this.selectedItem.selected = true;
                this.mode = MODE_DRAG;
                this.lastX = x;
                this.lastY = y;
                onTouchEvent = true;
            }
        }
        // With no selection, scan from the topmost sticker down and take the first hit.
        if (this.selectedItem == null) {
            for (int size = this.items.size() - 1; size >= 0; size--) {
                ImageMatrixInfo item = this.items.get(size);
                if (isPointInSticker(item, x, y)) {
                    if (this.updateListener != null) {
                        this.updateListener.onStickerSelected(item.getName());
                    }
                    this.selectedItem = item;
                    item.selected = true;
                    // Delete is offered only when other stickers would remain.
                    if (this.items.size() == 1) {
                        this.selectedItem.deleteEnabled = false;
                    } else {
                        this.selectedItem.deleteEnabled = true;
                    }
                    break;
                }
            }
            // Moving the hit sticker to the end of the list raises it for both drawing and later
            // hit-testing.
            if (this.selectedItem != null) {
                this.items.remove(this.selectedItem);
                this.items.add(this.selectedItem);
            }
            invalidate();
            return false;
        }
        if (onTouchEvent && this.mode == MODE_DRAG) {
            invalidate();
        }
        return onTouchEvent;
    }

    public void setUpdateItemListener(StickerListener listener) {
        this.updateListener = listener;
    }

    /**
     * Each callback receives ImageMatrixInfo.getName() of the sticker involved.
     */
    public interface StickerListener {
        void onStickerCopied(String name);

        void onStickerDeleted(String name);

        void onStickerSelected(String name);
    }

    /**
     * Lays the picture at path into the box (left, top, width x height), turned 90 degrees when its
     * orientation differs from the box. A fixed sticker keeps its size.
     */
    public void addSticker(String path, int width, int height, float left, float top, boolean fixed) {
        // This first decode reads only the image dimensions into options, without building a
        // bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Rotation is needed when image and box disagree on being wider than tall: a 4000x3000
        // image into a 600x800 box gives true != false, so it is rotated.
        boolean rotated = (options.outWidth > options.outHeight) != (width > height);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Power-of-two sample size, doubled while one more halving would still leave the long side
        // at least the box's long side. Long side 4000 and box long side 800: 2000 and 1000 pass,
        // 500 fails, so inSampleSize is 4.
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= Math.max(width, height)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ImageMatrixInfo info = new ImageMatrixInfo(getContext(), width, height);
        info.setPath(path);
        // Path, sample size and rotation are stored with the sticker alongside the decoded bitmap.
        info.setSampleSize(options.inSampleSize);
        info.setRotated(rotated);
        info.setBitmap(rotated ? BitmapUtils.rotateBitmap(bitmap, 90) : bitmap, this);
        // A fixed sticker passes the requested width for both bounds values; others use the view's
        // stored bounds.
        info.setBounds(fixed ? width : this.boundsWidth, fixed ? width : this.boundsHeight);
        info.translate(left, top);
        // Added unselected and without touching selectedItem.
        info.selected = false;
        this.items.add(info);
        invalidate();
    }
}
