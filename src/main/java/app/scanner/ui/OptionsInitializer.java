/*
 * Supplies BitmapFactory options for bounds-only decoding, so image dimensions can be read without
 * building a bitmap.
 */
package app.scanner.ui;

import android.graphics.BitmapFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Creates decode options that only read the image bounds
public final class OptionsInitializer extends Lambda<BitmapFactory.Options> implements Function0<BitmapFactory.Options> {
    public static final OptionsInitializer instance = new OptionsInitializer();

    public OptionsInitializer() {
        super(0);
    }

    @Override
    public final BitmapFactory.Options invoke() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile fills outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        return options;
    }
}
