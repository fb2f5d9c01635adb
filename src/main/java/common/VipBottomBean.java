package common;

/**
 * The data of one bottom-bar item: its id, icon, title, VIP badge, the ad scene it reports and
 * the VIP function it belongs to ("ocr" has a free quota).
 */
public class VipBottomBean {
    private final int type;
    private int icon;
    private String title;
    private boolean showVip;
    private final String adScene;
    private final String function;

    public VipBottomBean(int type, int icon, String title, boolean showVip, String adScene, String function) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.showVip = showVip;
        this.adScene = adScene;
        this.function = function;
    }

    public int getType() { return type; }

    public int getIconResId() { return icon; }

    public void setIcon(int icon) { this.icon = icon; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public boolean isVip() { return showVip; }

    public void setShowVip(boolean showVip) { this.showVip = showVip; }

    public String getAdScene() { return adScene; }

    public String getFunction() { return function; }
}
