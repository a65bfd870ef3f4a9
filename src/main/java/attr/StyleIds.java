/*
 * Holds int style resource ids for compat notification text appearances and action widgets, plus a
 * CoordinatorLayout widget style. Widget_Support_CoordinatorLayout is assigned in a static
 * initializer, so it is not a compile-time constant.
 */
package attr;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131755307;
    public static final int TextAppearance_Compat_Notification_Info = 2131755308;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755310;
    public static final int TextAppearance_Compat_Notification_Time = 2131755313;
    public static final int TextAppearance_Compat_Notification_Title = 2131755315;
    public static final int Widget_Compat_NotificationActionContainer = 2131755487;
    public static final int Widget_Compat_NotificationActionText = 2131755488;
    /**
     * A blank final, so callers read its value from the field at run time instead of having it
     * inlined.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131755535;
    }
}
