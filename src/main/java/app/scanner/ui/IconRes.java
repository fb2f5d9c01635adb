/*
 * Gives four drawable ids from app.scanner.R static names here, so other code can refer to them
 * through IconRes.
 */
package app.scanner.ui;

/** Drawable ids of the bottom-bar icons. */
public final class IconRes {
    public static final int ic_share = app.scanner.R.drawable.ic_share;
    public static final int camera_scan_album = app.scanner.R.drawable.camera_scan_album;
    public static final int ic_edit = app.scanner.R.drawable.ic_edit;
    public static final int delete = app.scanner.R.drawable.delete;
}
