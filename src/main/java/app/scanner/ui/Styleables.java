package app.scanner.ui;

import com.ixvafen.scanner.R;

/** Styleable ids the widgets read, equal to the R constants. */
public final class Styleables {
    public static final int[] CurvedBottomNavigationView = R.styleable.CurvedBottomNavigationView;
    public static final int CurvedBottomNavigationView_fab_size = R.styleable.CurvedBottomNavigationView_fab_size;
    public static final int CurvedBottomNavigationView_fab_cradle_margin = R.styleable.CurvedBottomNavigationView_fab_cradle_margin;
    public static final int CurvedBottomNavigationView_fab_cradle_rounded_corner_radius = R.styleable.CurvedBottomNavigationView_fab_cradle_rounded_corner_radius;
    public static final int CurvedBottomNavigationView_cradle_vertical_offset = R.styleable.CurvedBottomNavigationView_cradle_vertical_offset;

    private Styleables() {
    }
}
