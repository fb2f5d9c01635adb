package app.scanner.ui;

/** A boolean value held by reference. */
public class Flag {
    public boolean value;

    public Flag(boolean value) {
        this.value = value;
    }
}
