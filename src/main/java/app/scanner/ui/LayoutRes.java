/*
 * Gives the image-adjust panel's layout and two drawables plain int constants, each read from the
 * generated R class.
 */
package app.scanner.ui;

import com.ixvafen.scanner.R;

/** Layouts the image-adjust panel names. */
public final class LayoutRes {
    public static final int adjust_view = R.layout.adjust_view;
    /**
     * Both of these are drawable ids, not layouts.
     */
    public static final int camera_scan_puzzle_template_residents_booklet = R.drawable.camera_scan_puzzle_template_residents_booklet;
    public static final int camera_scan_puzzle_template_residents_booklet_merge = R.drawable.camera_scan_puzzle_template_residents_booklet_merge;
}
