// Small working replacement (stubs/) for the SmartCropper library (native, not served): finds a document's four corners and crops it in Java; called members only.
package com.me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

/** Corner order everywhere: top-left, top-right, bottom-right, bottom-left, in bitmap pixels. */
public final class SmartCropper {
    private static final int WORK_SIZE = 256;

    private SmartCropper() {
    }

    /**
     * Grey -> Sobel edge map (on a copy at most 256 px wide/high) -> the strongest edges (at least a quarter of the
     * largest gradient) -> the quadrilateral of their extreme points (min/max of x+y and x-y). The whole image when
     * there are no edges.
     */
    public static Point[] scan(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float scale = Math.min(1f, WORK_SIZE / (float) Math.max(w, h));
        int sw = Math.max(3, Math.round(w * scale)), sh = Math.max(3, Math.round(h * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
        int[] px = new int[sw * sh];
        small.getPixels(px, 0, sw, 0, 0, sw, sh);
        int[] grey = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            grey[i] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
        }
        int[] mag = new int[px.length];
        int max = 0;
        for (int y = 1; y < sh - 1; y++) {
            for (int x = 1; x < sw - 1; x++) {
                int i = y * sw + x;
                int gx = grey[i - sw + 1] + 2 * grey[i + 1] + grey[i + sw + 1] - grey[i - sw - 1] - 2 * grey[i - 1] - grey[i + sw - 1];
                int gy = grey[i + sw - 1] + 2 * grey[i + sw] + grey[i + sw + 1] - grey[i - sw - 1] - 2 * grey[i - sw] - grey[i - sw + 1];
                mag[i] = Math.abs(gx) + Math.abs(gy);
                max = Math.max(max, mag[i]);
            }
        }
        if (max < 40) return fullImage(w, h);
        int threshold = max / 4;
        int[] best = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        Point[] found = new Point[4];
        for (int y = 1; y < sh - 1; y++) {
            for (int x = 1; x < sw - 1; x++) {
                if (mag[y * sw + x] < threshold) continue;
                int[] keys = {x + y, x - y, x + y, y - x};
                for (int k = 0; k < 4; k++) {
                    boolean better = k == 0 ? keys[k] < best[k] : keys[k] > best[k];
                    if (better) {
                        best[k] = keys[k];
                        found[k] = new Point(x, y);
                    }
                }
            }
        }
        Point[] result = new Point[4];
        for (int k = 0; k < 4; k++) {
            result[k] = new Point(Math.min(w, Math.round(found[k].x * w / (float) sw)),
                    Math.min(h, Math.round(found[k].y * h / (float) sh)));
        }
        return result;
    }

    /** The perspective crop of the quadrilateral {@code points} into an upright rectangle. */
    public static Bitmap crop(Bitmap bitmap, Point[] points) {
        Point tl = points[0], tr = points[1], br = points[2], bl = points[3];
        int outW = Math.max(1, (int) Math.max(dist(tl, tr), dist(bl, br)));
        int outH = Math.max(1, (int) Math.max(dist(tl, bl), dist(tr, br)));
        float[] src = {tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y};
        float[] dst = {0, 0, outW, 0, outW, outH, 0, outH};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public static Point[] f(Bitmap bitmap) {
        return scan(bitmap);
    }

    public static Bitmap d(Bitmap bitmap, Point[] points) {
        return crop(bitmap, points);
    }

    /** The detection for the bundled guide image is the same as for any other. */
    public static Point[] g(Bitmap bitmap, boolean isGuideImage) {
        return scan(bitmap);
    }

    /** Releases the detector; this Java one holds nothing between calls. */
    public static void e() {
    }

    public static Point[] fullImage(int w, int h) {
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
