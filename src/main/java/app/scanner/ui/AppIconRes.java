package app.scanner.ui;

/** The app icon's resource ids. */
public final class AppIconRes {
    public static final int ic_launcher = com.ixvafen.scanner.R.mipmap.ic_launcher;
}
