package app.scanner.ui;

import java.io.File;

/** Something that shrinks an image file in place. */
public interface FileCompressor {
    boolean isCompressed(File file);

    File compress(File file);
}
