// Stand-in for the J2ME runtime on Android: players are the bridge's, playing through android.media.MediaPlayer.
package javax.microedition.media;

import com.lannonia.droidbridge.device.android.media.AndroidPlayer;

import java.io.InputStream;

public final class Manager {
    private Manager() {
    }

    /**
     * Throws no checked exceptions, unlike J2ME.
     */
    public static Player createPlayer(InputStream stream, String type) {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        return new AndroidPlayer(stream, type);
    }
}
