// Stand-in for the J2ME runtime on Android: the display modes of a video player.
package javax.microedition.media.control;

/**
 * Unlike J2ME, not a Control.
 */
public interface VideoControl {
    int USE_GUI_PRIMITIVE = 0;
    int USE_DIRECT_VIDEO = 1;
}
