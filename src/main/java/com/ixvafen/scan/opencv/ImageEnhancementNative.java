/*
 * Pure-Java pixel filters for scanned pages, reached through one shared instance. Each filter
 * copies the bitmap into an ARGB int array with pixels(), transforms each entry, and builds it
 * again with argb(), which rounds and clamps every channel to 0..255 and keeps alpha. It then
 * stores the result with write(). docEnhancement (through normalized) and enhance both compare
 * each pixel with the low-resolution blurred copy that background() returns. dst must be mutable
 * and at least as large as src, or setPixels throws.
 */
package com.ixvafen.scan.opencv;

import android.graphics.Bitmap;

/**
 * The app's image filters, computed in Java on the bitmap's pixels. Every filter reads all of src
 * before it writes dst, so src and dst may be the same (mutable) bitmap of the same size.
 */
public final class ImageEnhancementNative {
    private static final ImageEnhancementNative INSTANCE = new ImageEnhancementNative();

    private ImageEnhancementNative() {
    }

    public static ImageEnhancementNative getInstance() {
        return INSTANCE;
    }

    /** out = (in - 128) * (100 + contrast) / 100 + 128 + brightness * 1.28, per channel. */
    public Bitmap adjustBrightnessContrast(Bitmap src, Bitmap dst, int brightness, int contrast) {
        int[] px = pixels(src);
        // With contrast 50 and brightness 10, the factor is 1.5 and the offset 12.8. A channel of
        // 200 becomes 72 × 1.5 + 128 + 12.8 = 248.8, which rounds to 249. A channel of 100 becomes
        // 98.8, which rounds to 99.
        float factor = (100 + contrast) / 100f;
        float offset = brightness * 1.28f;
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            px[i] = argb(p >>> 24, (((p >> 16) & 0xff) - 128) * factor + 128 + offset,
                    (((p >> 8) & 0xff) - 128) * factor + 128 + offset, ((p & 0xff) - 128) * factor + 128 + offset);
        }
        return write(dst, px, src);
    }

    /** Unsharp mask: out = in + amount * (in - blur3x3(in)). */
    public Bitmap sharpen(Bitmap src, Bitmap dst, float amount) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixels(src);
        // The result goes into a separate array because the 3x3 sums must read the unsharpened
        // neighbours.
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        // Neighbours beyond the border are clamped to the edge pixel, so edges are
                        // blurred against copies of themselves.
                        int q = px[clamp(y + dy, h - 1) * w + clamp(x + dx, w - 1)];
                        r += (q >> 16) & 0xff;
                        g += (q >> 8) & 0xff;
                        b += q & 0xff;
                    }
                }
                int p = px[y * w + x];
                int pr = (p >> 16) & 0xff, pg = (p >> 8) & 0xff, pb = p & 0xff;
                // With amount 1, a channel of 200 whose 3x3 mean is 150 becomes 200 + 50 = 250.
                out[y * w + x] = argb(p >>> 24, pr + amount * (pr - r / 9f), pg + amount * (pg - g / 9f), pb + amount * (pb - b / 9f));
            }
        }
        return write(dst, out, src);
    }

    /** Paper whitened (each channel divided by its blurred background), then the contrast stretched. */
    public void docEnhancement(Bitmap src, Bitmap dst) {
        int[] px = normalized(src);
        // lo and hi are the grey extremes of the normalized image, and the stretch then applies
        // them to each colour channel.
        int lo = 255, hi = 0;
        for (int p : px) {
            int v = gray(p);
            lo = Math.min(lo, v);
            hi = Math.max(hi, v);
        }
        // For lo 40 and hi 240, the scale is 1.275, so a channel of 140 becomes 127.5, which
        // rounds to 128. When every grey value is equal, the scale stays 1 and channels are only
        // shifted down by lo.
        float scale = hi > lo ? 255f / (hi - lo) : 1f;
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            px[i] = argb(p >>> 24, (((p >> 16) & 0xff) - lo) * scale, (((p >> 8) & 0xff) - lo) * scale, ((p & 0xff) - lo) * scale);
        }
        write(dst, px, src);
    }

    /** Gamma 0.7, which lifts the dark and middle tones. */
    public void brighten(Bitmap src, Bitmap dst) {
        int[] lut = new int[256];
        for (int v = 0; v < 256; v++) {
            // Values of 0 and 255 are fixed, while 64 maps to 97 and 128 to 157.
            lut[v] = Math.round(255f * (float) Math.pow(v / 255f, 0.7));
        }
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            // The table output stays within 0..255, so the channels are packed directly and alpha
            // is kept by the mask.
            px[i] = (p & 0xff000000) | lut[(p >> 16) & 0xff] << 16 | lut[(p >> 8) & 0xff] << 8 | lut[p & 0xff];
        }
        write(dst, px, src);
    }

    /** Local contrast: each channel pushed away from its blurred background by half the difference. */
    public Bitmap enhance(Bitmap src, Bitmap dst) {
        int[] px = pixels(src);
        int[] bg = background(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i], q = bg[i];
            px[i] = argb(p >>> 24, local((p >> 16) & 0xff, (q >> 16) & 0xff), local((p >> 8) & 0xff, (q >> 8) & 0xff),
                    local(p & 0xff, q & 0xff));
        }
        return write(dst, px, src);
    }

    /** Luminance grey (0.299 R + 0.587 G + 0.114 B), alpha kept. */
    public void toGray(Bitmap src, Bitmap dst) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int v = gray(px[i]);
            px[i] = argb(px[i] >>> 24, v, v, v);
        }
        write(dst, px, src);
    }

    /** Pure black and white at the Otsu threshold of the grey histogram. */
    public void toBlackWhite(Bitmap src, Bitmap dst) {
        int[] px = pixels(src);
        int[] hist = new int[256];
        for (int p : px) {
            hist[gray(p)]++;
        }
        int threshold = otsu(hist, px.length);
        for (int i = 0; i < px.length; i++) {
            // Only grey above the threshold becomes white; a value equal to the threshold turns
            // black.
            int v = gray(px[i]) > threshold ? 255 : 0;
            px[i] = argb(px[i] >>> 24, v, v, v);
        }
        write(dst, px, src);
    }

    /** A document page: at least half of the pixels are light (grey > 150) and nearly colourless. */
    public boolean isDocImage(Bitmap bitmap) {
        int[] px = pixels(bitmap);
        int paper = 0;
        for (int p : px) {
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            int spread = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
            if (gray(p) > 150 && spread < 40) {
                paper++;
            }
        }
        // With 1000 pixels, 500 paper pixels are enough to return true.
        return paper * 2 >= px.length;
    }

    /**
     * Picks the t that maximises wB·wF·(mB − mF)², the between-class variance up to a constant.
     * Ties keep the first t. If all pixels share one grey value, the loop breaks before any score,
     * and 127 is returned.
     */
    private static int otsu(int[] hist, int total) {
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * hist[i];
        }
        long sumB = 0;
        int wB = 0, best = 127;
        double max = -1;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0) continue;
            int wF = total - wB;
            if (wF == 0) break;
            sumB += (long) t * hist[t];
            // mB is the mean grey at or below t, and mF the mean above it.
            double mB = sumB / (double) wB, mF = (sum - sumB) / (double) wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > max) {
                max = between;
                best = t;
            }
        }
        return best;
    }

    /**
     * Each channel is divided by its background. Paper-coloured areas go to 255 and darker ink
     * keeps its ratio to the paper.
     */
    private static int[] normalized(Bitmap src) {
        int[] px = pixels(src);
        int[] bg = background(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i], q = bg[i];
            px[i] = argb(p >>> 24, divide((p >> 16) & 0xff, (q >> 16) & 0xff), divide((p >> 8) & 0xff, (q >> 8) & 0xff),
                    divide(p & 0xff, q & 0xff));
        }
        return px;
    }

    /** The blurred background: the image shrunk to at most 32 px, box-blurred, and scaled back up. */
    private static int[] background(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        // A 3000×2000 image gives s ≈ 0.0107, so a 32×21 copy is blurred, and at least one pixel
        // is kept on each side.
        float s = Math.min(1f, 32f / Math.max(w, h));
        int sw = Math.max(1, Math.round(w * s)), sh = Math.max(1, Math.round(h * s));
        Bitmap small = Bitmap.createScaledBitmap(src, sw, sh, true);
        int[] sp = new int[sw * sh];
        small.getPixels(sp, 0, sw, 0, 0, sw, sh);
        int[] blurred = new int[sp.length];
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                // This is a 5x5 box that shrinks at the edges, and n counts only the cells inside.
                for (int yy = Math.max(0, y - 2); yy <= Math.min(sh - 1, y + 2); yy++) {
                    for (int xx = Math.max(0, x - 2); xx <= Math.min(sw - 1, x + 2); xx++) {
                        int q = sp[yy * sw + xx];
                        r += (q >> 16) & 0xff;
                        g += (q >> 8) & 0xff;
                        b += q & 0xff;
                        n++;
                    }
                }
                // Only the channels of the background are read, so its alpha is fixed at 255.
                blurred[y * sw + x] = argb(255, r / (float) n, g / (float) n, b / (float) n);
            }
        }
        Bitmap blur = Bitmap.createBitmap(blurred, sw, sh, Bitmap.Config.ARGB_8888);
        // Filtered upscaling back to w×h yields one background value for each source pixel, which
        // is what the index-by-index loops need.
        Bitmap big = Bitmap.createScaledBitmap(blur, w, h, true);
        int[] out = new int[w * h];
        big.getPixels(out, 0, w, 0, 0, w, h);
        return out;
    }

    private static int divide(int v, int bg) {
        // For example, v 100 on bg 200 gives 127, and v 220 on bg 200 is capped at 255. A zero
        // background is treated as 1.
        return Math.min(255, v * 255 / Math.max(1, bg));
    }

    private static float local(int v, int bg) {
        // For example, 180 on a background of 200 gives 180 + 0.5 × (−20) = 170. Results outside
        // 0..255 are clamped later by argb.
        return v + 0.5f * (v - bg);
    }

    private static int gray(int p) {
        // Integer weights sum to 1000, so white stays 255 and the result is truncated, not
        // rounded.
        return (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000;
    }

    private static int clamp(int v, int max) {
        return v < 0 ? 0 : Math.min(v, max);
    }

    private static int argb(int a, float r, float g, float b) {
        return a << 24 | clamp(Math.round(r), 255) << 16 | clamp(Math.round(g), 255) << 8 | clamp(Math.round(b), 255);
    }

    private static int[] pixels(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    private static Bitmap write(Bitmap dst, int[] px, Bitmap src) {
        // Stride and size come from src, so dst is written only in the area that src covers.
        dst.setPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return dst;
    }
}
