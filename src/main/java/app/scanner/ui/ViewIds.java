package app.scanner.ui;

/** View ids named by the code (the R.id values). */
public class ViewIds {
    public static final int home_scan_guide_line = R.id.home_scan_guide_line;
    public static final int banner = R.id.banner;
    public static final int indicator = R.id.indicator;
    public static final int indicator_bottom = R.id.indicator_bottom;
    public static final int banner_group = R.id.banner_group;
    public static final int vip_time_tips = R.id.vip_time_tips;
}
