/*
 * Holds one flag, read once when the class initializes, that tells whether assertions are enabled
 * for this class.
 */
package app.scanner.ui;

public final class AssertionsHolder {
    public static final boolean ASSERTIONS_ENABLED = AssertionsHolder.class.desiredAssertionStatus();
}
