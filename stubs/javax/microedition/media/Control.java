// Stand-in for the J2ME runtime on Android: the common type of a player's controls.
package javax.microedition.media;

public interface Control {
}
