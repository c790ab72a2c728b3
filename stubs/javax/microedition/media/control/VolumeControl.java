// Stand-in for the J2ME runtime on Android: a player's volume (0..100) and mute.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {
    int setLevel(int level);

    int getLevel();

    void setMute(boolean mute);

    boolean isMuted();
}
