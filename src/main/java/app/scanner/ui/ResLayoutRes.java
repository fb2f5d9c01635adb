package app.scanner.ui;

/** Layout ids the widgets name. */
public final class ResLayoutRes {
    public static final int vip_tab_item_layout = app.scanner.R.layout.vip_tab_item_layout;
    public static final int vip_tag_layout = app.scanner.R.layout.vip_tag_layout;
}
