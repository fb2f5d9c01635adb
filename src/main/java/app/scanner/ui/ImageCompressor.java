package app.scanner.ui;

import java.io.File;

/**
 * Recompresses an image at the given quality and overwrites the original file, returning the same
 * File.
 */
public final class ImageCompressor implements FileCompressor {
    public boolean compressed;
    public final int quality;

    public ImageCompressor(int quality) {
        this.quality = quality;
    }

    /**
     * The flag belongs to the instance, not the file; it ignores the argument and turns true after
     * any compress call.
     */
    @Override
    public boolean isCompressed(File file) {
        Intrinsics.checkNotNullParameter(file, "imageFile");
        return this.compressed;
    }

    @Override
    public File compress(File file) {
        Intrinsics.checkNotNullParameter(file, "imageFile");
        // Set before saving, so it stays true even if saving throws.
        this.compressed = true;
        BitmapUtils.saveBitmap(BitmapCodec.compressToBitmap(file, this.quality), file.getAbsolutePath());
        return file;
    }
}
