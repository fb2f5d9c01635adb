package app.scanner.ui;

import com.ixvafen.scanner.R;

/** Layouts the image-adjust panel names. */
public final class LayoutRes {
    public static final int adjust_view = R.layout.adjust_view;
}
