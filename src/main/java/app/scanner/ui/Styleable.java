/*
 * Re-exports the attribute tables of SuperButton and CurvedBottomNavigationView from the generated
 * R class, so widgets in this package can read their XML attributes without importing that R
 * class. Each int[] is the attribute set passed to obtainStyledAttributes. Each int beside it is
 * an index into the TypedArray that call returns, so an index is meaningful only with its own
 * array.
 */
package app.scanner.ui;

import com.ixvafen.scanner.R;

/** Styleable ids the widgets read (SuperButton, the curved bottom bar), equal to the R constants. */
public final class Styleable {
    /**
     * The same array object as the R field, not a copy; a TypedArray obtained with it has slots
     * that match the SuperButton_ indices below.
     */
    public static final int[] SuperButton = R.styleable.SuperButton;
    public static final int SuperButton_sGravity = R.styleable.SuperButton_sGravity;
    /**
     * Shape and fill: the shape type, the solid colour, and the three selector colours
     * ShapeBuilder uses when the selector is on.
     */
    public static final int SuperButton_sShapeType = R.styleable.SuperButton_sShapeType;
    public static final int SuperButton_sSolidColor = R.styleable.SuperButton_sSolidColor;
    public static final int SuperButton_sSelectorPressedColor = R.styleable.SuperButton_sSelectorPressedColor;
    public static final int SuperButton_sSelectorDisableColor = R.styleable.SuperButton_sSelectorDisableColor;
    public static final int SuperButton_sSelectorNormalColor = R.styleable.SuperButton_sSelectorNormalColor;
    /**
     * Corner radii: one shared radius and four per-corner radii, which ShapeBuilder uses instead
     * of the shared one when their sum is above zero.
     */
    public static final int SuperButton_sCornersRadius = R.styleable.SuperButton_sCornersRadius;
    public static final int SuperButton_sCornersTopLeftRadius = R.styleable.SuperButton_sCornersTopLeftRadius;
    public static final int SuperButton_sCornersTopRightRadius = R.styleable.SuperButton_sCornersTopRightRadius;
    public static final int SuperButton_sCornersBottomLeftRadius = R.styleable.SuperButton_sCornersBottomLeftRadius;
    public static final int SuperButton_sCornersBottomRightRadius = R.styleable.SuperButton_sCornersBottomRightRadius;
    /**
     * Stroke width, dash width, dash gap and colour; ShapeBuilder draws a stroke only for a
     * positive width.
     */
    public static final int SuperButton_sStrokeWidth = R.styleable.SuperButton_sStrokeWidth;
    public static final int SuperButton_sStrokeDashWidth = R.styleable.SuperButton_sStrokeDashWidth;
    public static final int SuperButton_sStrokeDashGap = R.styleable.SuperButton_sStrokeDashGap;
    public static final int SuperButton_sStrokeColor = R.styleable.SuperButton_sStrokeColor;
    /**
     * Intrinsic width and height of the background.
     */
    public static final int SuperButton_sSizeWidth = R.styleable.SuperButton_sSizeWidth;
    public static final int SuperButton_sSizeHeight = R.styleable.SuperButton_sSizeHeight;
    /**
     * Gradient settings; ShapeBuilder paints a gradient only when the angle and the start and end
     * colours all differ from -1.
     */
    public static final int SuperButton_sGradientAngle = R.styleable.SuperButton_sGradientAngle;
    public static final int SuperButton_sGradientCenterX = R.styleable.SuperButton_sGradientCenterX;
    public static final int SuperButton_sGradientCenterY = R.styleable.SuperButton_sGradientCenterY;
    public static final int SuperButton_sGradientGradientRadius = R.styleable.SuperButton_sGradientGradientRadius;
    public static final int SuperButton_sGradientStartColor = R.styleable.SuperButton_sGradientStartColor;
    public static final int SuperButton_sGradientCenterColor = R.styleable.SuperButton_sGradientCenterColor;
    public static final int SuperButton_sGradientEndColor = R.styleable.SuperButton_sGradientEndColor;
    public static final int SuperButton_sGradientType = R.styleable.SuperButton_sGradientType;
    public static final int SuperButton_sGradientUseLevel = R.styleable.SuperButton_sGradientUseLevel;
    /**
     * Whether the background is a per-state selector rather than a single shape.
     */
    public static final int SuperButton_sUseSelector = R.styleable.SuperButton_sUseSelector;
    /**
     * The curved bottom bar's table, read through the four indices after it.
     */
    public static final int[] CurvedBottomNavigationView = R.styleable.CurvedBottomNavigationView;
    public static final int CurvedBottomNavigationView_fab_size = R.styleable.CurvedBottomNavigationView_fab_size;
    public static final int CurvedBottomNavigationView_fab_cradle_margin = R.styleable.CurvedBottomNavigationView_fab_cradle_margin;
    public static final int CurvedBottomNavigationView_fab_cradle_rounded_corner_radius = R.styleable.CurvedBottomNavigationView_fab_cradle_rounded_corner_radius;
    public static final int CurvedBottomNavigationView_cradle_vertical_offset = R.styleable.CurvedBottomNavigationView_cradle_vertical_offset;

    /**
     * Holds constants only and is never instantiated.
     */
    private Styleable() {
    }
}
