/*
 * Pairs a boolean handed to the Flag superclass with a string name that getName returns.
 */
package app.scanner.ui;

public class NamedFlag extends Flag {
    public String name;

    public NamedFlag(boolean value, String name) {
        super(value);
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
