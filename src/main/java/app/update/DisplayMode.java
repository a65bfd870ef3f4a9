/*
 * Two display modes, NORMAL and INDEFINITE, with no fields or methods.
 */
package app.update;

public enum DisplayMode {
    NORMAL,
    INDEFINITE
}
