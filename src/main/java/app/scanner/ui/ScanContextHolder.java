/*
 * A subclass that adds nothing: it passes its Host straight to the ScanContextBase constructor.
 */
package app.scanner.ui;

public class ScanContextHolder extends ScanContextBase {
    public ScanContextHolder(Host host) {
        super(host);
    }
}
