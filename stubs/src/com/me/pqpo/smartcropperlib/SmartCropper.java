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
    /** The least Sobel response (|gx| + |gy|) of an edge: a step of about ten grey levels. */
    private static final int EDGE_STEP = 40;

    private SmartCropper() {
    }

    /**
     * The page's outline: grey -> Sobel edge map of the bright sides (on a copy at most 256 px wide/high) -> the connected sets of edge
     * pixels -> for each, the quadrilateral of its extreme points (min/max of x+y and x-y) -> the largest one whose
     * pixels lie mostly on its four sides (an outline, not a block of print). The whole image when there is none, or when
     * two of its corners meet.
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
        boolean[] edge = new boolean[px.length];
        for (int y = 1; y < sh - 1; y++) {
            for (int x = 1; x < sw - 1; x++) {
                int i = y * sw + x;
                int gx = grey[i - sw + 1] + 2 * grey[i + 1] + grey[i + sw + 1] - grey[i - sw - 1] - 2 * grey[i - 1] - grey[i + sw - 1];
                int gy = grey[i + sw - 1] + 2 * grey[i + sw] + grey[i + sw + 1] - grey[i - sw - 1] - 2 * grey[i - sw] - grey[i - sw + 1];
                // only the bright side of a step, so that a sheet's outline lies on the sheet and not on the desk
                edge[i] = Math.abs(gx) + Math.abs(gy) >= EDGE_STEP && 4 * grey[i] > grey[i - 1] + grey[i + 1] + grey[i - sw] + grey[i + sw];
            }
        }
        float tolerance = Math.max(2f, Math.max(sw, sh) / 64f);
        double bestArea = sw * sh / 20.0;
        Point[] found = null;
        int[] label = new int[px.length];
        int[] stack = new int[px.length];
        for (int start = 0; start < px.length; start++) {
            if (!edge[start] || label[start] != 0) continue;
            // One set of 8-connected edge pixels, and its extreme points.
            int n = 0, top = 0;
            stack[top++] = start;
            label[start] = start + 1;
            int[] best = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
            Point[] corners = new Point[4];
            int[] members = new int[16];
            while (top > 0) {
                int i = stack[--top];
                if (n == members.length) members = java.util.Arrays.copyOf(members, n * 2);
                members[n++] = i;
                int x = i % sw, y = i / sw;
                int[] keys = {x + y, x - y, x + y, y - x};
                for (int k = 0; k < 4; k++) {
                    if (k == 0 ? keys[k] < best[k] : keys[k] > best[k]) {
                        best[k] = keys[k];
                        corners[k] = new Point(x, y);
                    }
                }
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx, yy = y + dy, j = yy * sw + xx;
                        if (xx >= 0 && yy >= 0 && xx < sw && yy < sh && edge[j] && label[j] == 0) {
                            label[j] = start + 1;
                            stack[top++] = j;
                        }
                    }
                }
            }
            double area = area(corners);
            if (area <= bestArea) continue;
            int onSides = 0;
            for (int m = 0; m < n; m++) {
                if (distanceToOutline(corners, members[m] % sw, members[m] / sw) <= tolerance) onSides++;
            }
            if (onSides >= n * 0.8) {
                bestArea = area;
                found = corners;
            }
        }
        // two corners (nearly) in one place: the sheet's edge shows on two sides only, so no outline was found
        if (found == null || hasCoincidingCorners(found, tolerance)) return fullImage(w, h);
        Point[] result = new Point[4];
        for (int k = 0; k < 4; k++) {
            result[k] = new Point(Math.min(w, Math.round((found[k].x + 0.5f) * w / sw)),
                    Math.min(h, Math.round((found[k].y + 0.5f) * h / sh)));
        }
        return result;
    }

    private static boolean hasCoincidingCorners(Point[] q, float tolerance) {
        for (int a = 0; a < 4; a++) {
            for (int b = a + 1; b < 4; b++) {
                if (dist(q[a], q[b]) <= tolerance) return true;
            }
        }
        return false;
    }

    private static double area(Point[] q) {
        double sum = 0;
        for (int k = 0; k < 4; k++) {
            Point a = q[k], b = q[(k + 1) % 4];
            sum += (double) a.x * b.y - (double) b.x * a.y;
        }
        return Math.abs(sum) / 2;
    }

    private static double distanceToOutline(Point[] q, int x, int y) {
        double min = Double.MAX_VALUE;
        for (int k = 0; k < 4; k++) {
            Point a = q[k], b = q[(k + 1) % 4];
            double dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
            min = Math.min(min, Math.hypot(x - a.x - t * dx, y - a.y - t * dy));
        }
        return min;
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

    /** The detection for the bundled guide image is the same as for any other. */
    public static Point[] scan(Bitmap bitmap, boolean isGuideImage) {
        return scan(bitmap);
    }

    /** Releases the detector; this Java one holds nothing between calls. */
    public static void release() {
    }

    public static Point[] fullImage(int w, int h) {
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
