/*
 * Single-method hook that maps one Glide Transformation to another.
 */
package app.scanner.ui;

import com.bumptech.glide.load.Transformation;

public interface Transformer {
    Transformation transform(Transformation transformation);
}
