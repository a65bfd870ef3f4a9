/*
 * Six constants naming update sources; the enum carries no other data.
 */
package app.update;

public enum UpdateSource {
    GOOGLE_PLAY,
    GITHUB,
    AMAZON,
    FDROID,
    XML,
    JSON
}
