/*
 * Exposes three color resource ids as Java constants under their resource names.
 */
package app.scanner.ui;

import com.ixvafen.scanner.R;

/** Colors of the conversion-records tabs. */
public final class RColor {
    public static final int color_7B808E = R.color.color_7B808E;
    public static final int white = R.color.white;
    public static final int red_text = R.color.red_text;
}
