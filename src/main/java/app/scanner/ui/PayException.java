// Client side of the app's cloud server (stubs/ has the replacement): an error answer of the server.
package app.scanner.ui;

/** A call the server answered with an HTTP error; code is the HTTP status, message the server's msg. */
public final class PayException extends RuntimeException {
    private final int code;

    public PayException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String displayMessage() {
        return getMessage() != null && !getMessage().isEmpty() ? getMessage() : "error " + code;
    }
}
