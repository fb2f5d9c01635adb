/*
 * Two ways to shrink images on disk. An instance, used as a FileCompressor, re-encodes a file in
 * place at a fixed quality through BitmapCodec and BitmapUtils. The static save and compress
 * methods fill an Options object through a caller-supplied function, then scale the bitmap down
 * and lower JPEG quality until the output fits a byte limit.
 */
package app.scanner.ui;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ImageCompressor implements FileCompressor {
    /**
     * One flag covers the whole instance. isCompressed ignores its file argument and reports true
     * once any file has gone through compress.
     */
    public boolean compressed;
    public final int quality;

    public ImageCompressor(int quality) {
        this.quality = quality;
    }

    @Override
    public boolean isCompressed(File file) {
        Intrinsics.checkNotNullParameter(file, "imageFile");
        return this.compressed;
    }

    @Override
    public File compress(File file) {
        Intrinsics.checkNotNullParameter(file, "imageFile");
        // The flag is set before saving, so it is true even if the save does not succeed.
        this.compressed = true;
        BitmapUtils.saveBitmap(BitmapCodec.compressToBitmap(file, this.quality), file.getAbsolutePath());
        return file;
    }

    /** The size (pixels) and file length a saved image is brought down to. */
    public static final class Options {
        /**
         * A width or height of 0 (the default) means no scaling. maxBytes defaults to
         * Long.MAX_VALUE, so the quality loop only runs once a limit is set.
         */
        int width;
        int height;
        long maxBytes = Long.MAX_VALUE;

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setMaxBytes(long maxBytes) {
            this.maxBytes = maxBytes;
        }
    }

    /** Saves the bitmap as a JPEG at path, scaled to fit the size set and at most maxBytes long. */
    public static boolean save(Bitmap bitmap, String path, Function1<? super Options, Unit> config) {
        Options options = new Options();
        config.invoke(options);
        Bitmap scaled = bitmap;
        // Only shrinks, and only when both limits are positive. The smaller factor keeps the
        // aspect ratio. Example: 4000x3000 into 1000x1000 gives scale 0.25 and a 1000x750 bitmap.
        if (options.width > 0 && options.height > 0
                && (bitmap.getWidth() > options.width || bitmap.getHeight() > options.height)) {
            float scale = Math.min(options.width / (float) bitmap.getWidth(), options.height / (float) bitmap.getHeight());
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 95;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps through 95, 85, and so on down to 15 and 5, so there are at most nine
        // re-encodes. If even quality 5 exceeds maxBytes, that output is written anyway.
        while (out.size() > options.maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(path);
        // Missing parent directories are created first. If the file still cannot be opened, the
        // IOException below returns false.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Rewrites the image file at path under the options set (see save). */
    public static boolean compress(String path, Function1<? super Options, Unit> config) {
        Bitmap bitmap = BitmapUtils.loadBitmap(path);
        // A null bitmap returns false without writing. Otherwise the file is overwritten at its
        // own path.
        return bitmap != null && save(bitmap, path, config);
    }
}
