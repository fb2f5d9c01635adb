package app.scanner.ui;

import com.ixvafen.scanner.R;

/** Drawable ids the widgets read, equal to the R constants. */
public final class Drawables {
    public static final int home_nav_default_background = R.drawable.home_nav_default_background;

    private Drawables() {
    }
}
