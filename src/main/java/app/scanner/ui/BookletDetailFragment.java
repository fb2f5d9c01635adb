/*
 * Fragment that passes its Host to BaseBookletFragment and adds no behaviour of its own.
 */
package app.scanner.ui;

public class BookletDetailFragment extends BaseBookletFragment {
    public BookletDetailFragment(Host host) {
        super(host);
    }
}
