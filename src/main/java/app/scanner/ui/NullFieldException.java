/*
 * NullPointerException subtype with an optional message and no added state.
 */
package app.scanner.ui;

public class NullFieldException extends NullPointerException {
    public NullFieldException() {
    }

    public NullFieldException(String msg) {
        super(msg);
    }
}
