package app.scanner.ui;

import com.ixvafen.scanner.R;

/** View ids of the conversion-records and import-result screens. */
public final class IdResources {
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
