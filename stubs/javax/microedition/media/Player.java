// Stand-in for the J2ME runtime on Android: the player interface the bridge's AndroidAudioVideoPlayer implements.
package javax.microedition.media;

public interface Player extends Controllable {
    int CLOSED = 0;
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;
    long TIME_UNKNOWN = -1;

    /**
     * realize and stop declare no MediaException here, unlike J2ME.
     */
    void realize();

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop();

    void close();

    int getState();

    long setMediaTime(long now) throws MediaException;

    void setLoopCount(int count);

    void addPlayerListener(PlayerListener playerListener);
}
