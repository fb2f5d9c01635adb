/*
 * Re-exports the VipTabItemView attribute array and its indexes from the app.scanner R class under
 * one name in this package.
 */
package common;

/** The styleable attributes of VipTabItemView. */
public final class ResStyleableRes {
    /**
     * Passed to obtainStyledAttributes; each index below names that attribute's slot in the
     * returned TypedArray.
     */
    public static final int[] VipTabItemView = app.scanner.R.styleable.VipTabItemView;
    public static final int VipTabItemView_vip_iconResId = app.scanner.R.styleable.VipTabItemView_vip_iconResId;
    public static final int VipTabItemView_vip_title = app.scanner.R.styleable.VipTabItemView_vip_title;
    public static final int VipTabItemView_vip_isVip = app.scanner.R.styleable.VipTabItemView_vip_isVip;
    public static final int VipTabItemView_vip_freeCount = app.scanner.R.styleable.VipTabItemView_vip_freeCount;
    public static final int VipTabItemView_vip_ad_scene = app.scanner.R.styleable.VipTabItemView_vip_ad_scene;
    public static final int VipTabItemView_vip_function = app.scanner.R.styleable.VipTabItemView_vip_function;
}
