/*
 * An unchecked exception, an AndroidRuntimeException, built from a message alone.
 */
package app.scanner.ui;

import android.util.AndroidRuntimeException;

public final class ScanException extends AndroidRuntimeException {
    public ScanException(String message) {
        super(message);
    }
}
