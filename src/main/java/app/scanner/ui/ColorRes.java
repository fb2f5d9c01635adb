package app.scanner.ui;

/** Color ids the widgets name. */
public final class ColorRes {
    public static final int color_A8ABB4 = app.scanner.R.color.color_A8ABB4;
}
