/*
 * Holds four int constants named for card view background and shadow colors, which other code
 * reads by name.
 */
package app.scanner.ui;

public final class CardViewColorIds {
    public final static int cardview_dark_background = 2131099693;

    public final static int cardview_light_background = 2131099694;

    public final static int cardview_shadow_end_color = 2131099695;

    public final static int cardview_shadow_start_color = 2131099696;
}
