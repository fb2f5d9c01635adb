package app.scanner.ui;

/** Ids of the bindable variables (the data-binding compiler's BR). */
public class BindingIds {
    public static final int all = 0;
    public static final int clickListener = 1;
    public static final int item = 2;
    public static final int viewModel = 3;
    public static final int vipFlag = 4;
}
