package app.scanner.ui;

/** Layout ids named by the code (the R.layout values). */
public class LayoutIds {
    public static final int home_scan_card = R.layout.home_scan_card;
}
