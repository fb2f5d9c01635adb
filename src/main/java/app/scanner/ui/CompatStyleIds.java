/*
 * Holds int constants named after compat notification text styles and widget styles. These are
 * static final ints set from literals, so the compiler inlines them into the code that uses them,
 * and a changed value needs that code recompiled.
 */
package app.scanner.ui;

public final class CompatStyleIds {
    public final static int TextAppearance_Compat_Notification = 2131820907;

    public final static int TextAppearance_Compat_Notification_Info = 2131820908;

    public final static int TextAppearance_Compat_Notification_Line2 = 2131820910;

    public final static int TextAppearance_Compat_Notification_Time = 2131820913;

    public final static int TextAppearance_Compat_Notification_Title = 2131820915;

    public final static int Widget_Compat_NotificationActionContainer = 2131821145;

    public final static int Widget_Compat_NotificationActionText = 2131821146;

    public final static int Widget_Support_CoordinatorLayout = 2131821254;
}
