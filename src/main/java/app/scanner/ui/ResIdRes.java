/*
 * Exposes five view ids from the app module's R class as Java constants, under the same names as
 * the resources.
 */
package app.scanner.ui;

/** View ids the widgets name. */
public final class ResIdRes {
    public static final int item_icon = app.scanner.R.id.item_icon;
    public static final int item_title = app.scanner.R.id.item_title;
    public static final int item_vip = app.scanner.R.id.item_vip;
    public static final int item_free_count = app.scanner.R.id.item_free_count;
    public static final int item = app.scanner.R.id.item;
}
