/*
 * Defines a chain of string values where each link exposes its successor.
 */
package app.scanner.ui;

public interface ChainedValue {
    ChainedValue next();
    String getValue();
}
