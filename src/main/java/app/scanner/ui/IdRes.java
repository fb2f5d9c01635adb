/*
 * Copies view ids from the R class of the com.ixvafen.scanner package into static fields of the
 * same names in this package, so screens here can look views up through IdRes. The ids come from
 * that imported R, not from app.scanner.R, which the other files of this package use. The fields
 * hold no logic: each one only forwards an R value, so a field only needs to change when its id is
 * renamed or removed in that R.
 */
package app.scanner.ui;

import com.ixvafen.scanner.R;

/** View ids the screens name (image-adjust panel, scenes, booklet guide, conversion records), equal to the R constants. */
public final class IdRes {
    /**
     * These six fields are the controls of the image-adjust panel: a seek bar and a label each for
     * brightness, clarity and contrast.
     */
    public static final int seekBar_brightness = R.id.seekBar_brightness;
    public static final int seekBar_clarity = R.id.seekBar_clarity;
    public static final int seekBar_contrast = R.id.seekBar_contrast;
    public static final int tv_brightness = R.id.tv_brightness;
    public static final int tv_clarity = R.id.tv_clarity;
    public static final int tv_contrast = R.id.tv_contrast;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int container = R.id.container;
    public static final int guide_view = R.id.guide_view;
    public static final int privacy_agreement = R.id.privacy_agreement;
    public static final int btn_go_to_make = R.id.btn_go_to_make;
    public static final int iv_scene = R.id.iv_scene;
    public static final int tv_ResidentsBooklet = R.id.tv_ResidentsBooklet;
    public static final int head = R.id.head;
    public static final int bottom = R.id.bottom;
    public static final int scenes_item = R.id.scenes_item;
    /**
     * The document_convert ids and convert_tabs_select_title belong to the conversion-records
     * screen.
     */
    public static final int document_convert_tabs = R.id.document_convert_tabs;
    public static final int document_convert_tabs_ll = R.id.document_convert_tabs_ll;
    public static final int document_convert_title_select = R.id.document_convert_title_select;
    public static final int document_convert_title_select_icon = R.id.document_convert_title_select_icon;
    public static final int document_convert_titlebar = R.id.document_convert_titlebar;
    public static final int document_convert_back = R.id.document_convert_back;
    public static final int document_convert_title_desc = R.id.document_convert_title_desc;
    public static final int document_convert_vp = R.id.document_convert_vp;
    public static final int convert_tabs_select_title = R.id.convert_tabs_select_title;
    public static final int iv_back = R.id.iv_back;
    public static final int iv_doc = R.id.iv_doc;
    public static final int title = R.id.title;
    public static final int tv_doc_name = R.id.tv_doc_name;
    public static final int tv_file_path = R.id.tv_file_path;
    public static final int btn_open = R.id.btn_open;
    public static final int btn_share = R.id.btn_share;
}
