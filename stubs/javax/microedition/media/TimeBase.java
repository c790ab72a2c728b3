// Stand-in for the J2ME runtime on Android: the type of a player's time base (the bridge has none).
package javax.microedition.media;

/**
 * Empty here; J2ME declares getTime.
 */
public interface TimeBase {
}
