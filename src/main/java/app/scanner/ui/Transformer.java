package app.scanner.ui;

/**
 * Returns the Transformation to use in place of the given one.
 */
public interface Transformer {
    Transformation transform(Transformation transformation);
}
