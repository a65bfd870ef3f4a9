/*
 * Holds int attribute resource ids for font, font provider, CoordinatorLayout and layout anchor,
 * keyline and inset attributes. Most fields are compile-time constants. The exception is
 * coordinatorLayoutStyle, which gets its value in the static initializer. That makes it a blank
 * final rather than a constant expression, so other classes read it from the field at run time
 * instead of inlining the number.
 */
package attr;

public final class AttrIds {
    public static final int alpha = 2130968627;
    /**
     * A blank final, assigned exactly once in the static block below, when the class is
     * initialised.
     */
    public static final int coordinatorLayoutStyle;
    public static final int font = 2130968832;
    public static final int fontProviderAuthority = 2130968834;
    public static final int fontProviderCerts = 2130968835;
    public static final int fontProviderFetchStrategy = 2130968836;
    public static final int fontProviderFetchTimeout = 2130968837;
    public static final int fontProviderPackage = 2130968838;
    public static final int fontProviderQuery = 2130968839;
    public static final int fontStyle = 2130968840;
    public static final int fontVariationSettings = 2130968841;
    public static final int fontWeight = 2130968842;
    public static final int keylines = 2130968890;
    public static final int layout_anchor = 2130968895;
    public static final int layout_anchorGravity = 2130968896;
    public static final int layout_behavior = 2130968897;
    public static final int layout_dodgeInsetEdges = 2130968941;
    public static final int layout_insetEdge = 2130968950;
    public static final int layout_keyline = 2130968951;
    public static final int statusBarBackground = 2130969052;
    public static final int ttcIndex = 2130969154;

    static {
        // This assignment runs when the class is first initialised, before coordinatorLayoutStyle
        // can be read.
        coordinatorLayoutStyle = 2130968772;
    }
}
