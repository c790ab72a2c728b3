/*
 * Plays audio and video that arrive as an InputStream by first copying the stream into a temporary
 * file and then handing that file to an Android MediaPlayer. The same object also serves as the
 * Player's VolumeControl. Realization copies the stream on the MIDlet manager's extra handler
 * thread while the calling thread waits. Prefetch points the MediaPlayer at the file and prepares
 * it, and start, stop, deallocate and close then move it through the state ladder kept in
 * mPlayerState. For video, the MediaPlayer is created only once the SurfaceView's surface exists,
 * and surfaceCreated catches it up to whatever state was already requested. Listener events go
 * through the Display's serial queue, and media times are kept in microseconds while MediaPlayer
 * works in milliseconds.
 */
package com.lannonia.droidbridge.device.android.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lannonia.droidbridge.app.MIDLetManager;
import com.lannonia.droidbridge.common.util.Utils;
import com.lannonia.droidbridge.device.android.AndroidCanvasUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.TimeBase;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Android's audio and video players take no InputStream as data source, so a
 * temporary file is created from the input stream and played from there.
 */
public abstract class AndroidAudioVideoPlayer implements Player,
        MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, VolumeControl {
    private static final String TAG = "AndroidAudioVideoPlayer";

    /** Map of content types to the file extensions used for the temporary file */
    private static final HashMap<String, String> Mime_Types = new HashMap<String, String>();


    /*
     * Intermediate state while realization runs on the extra handler
     */
    private static int REALIZING = 150;


    /**
     * Loop count set by setLoopCount. A value of -1 loops without end through MediaPlayer looping,
     * and values above 1 are counted down by doLoop on each completion. Its default of 0 loops
     * neither way.
     */
    int mCurrentLoopCount;

    /**
     * Created lazily by addPlayerListener; while it is null, dispatchPlayerEvent queues nothing.
     */
    private Vector<PlayerListener> mListeners; // threaded events

    private AndroidMediaItem mVideoItem;
    private Canvas mVideoCanvas;
    /**
     * -1 marks a display size (and, for mX/mY, a position) not yet set;
     * initDefaultVideoPositionAndDimensions replaces them with the source size and 0,0.
     */
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private int mX = -1;
    private int mY = -1;
    /**
     * Source dimensions are filled only for video/3gpp content, from the sniffed file; for other
     * types they stay 0, so default display size is 0 by 0.
     */
    private int mVideoSourceWidth;
    private int mVideoSourceHeight;
    private boolean mInitDisplayModeCalled = false;
    private SurfaceView mVideoScreen;
    private SurfaceHolder mSurfaceHolder = null;
    private MediaPlayer mMediaPlayer;
    private int mPlayerState = Player.UNREALIZED;
    private InputStream mStream;
    private String mContentType;
    /**
     * Duration in microseconds; -1, the TIME_UNKNOWN value, until prepareMediaPlayer reads it from
     * the MediaPlayer.
     */
    private long mDuration = -1;
    /**
     * Volume level 0..100, with -1 meaning never set; prepareMediaPlayer turns an unset level into
     * 100.
     */
    private int mVolume = -1;
    private boolean mMuted;
    /**
     * Initialized means data source and display are set; prepared means prepare() has run. Both
     * flags are cleared wherever the MediaPlayer is released, so the next instance is set up again
     * from the start.
     */
    private boolean mediaPlayerInitialized;
    private boolean mediaPlayerPrepared;
    private boolean endOfMediaReached = false;
    /**
     * Seek target in microseconds, stored while the MediaPlayer cannot seek yet. doStart applies
     * it and resets it to -1, and doGetMediaTime reports it while no MediaPlayer exists.
     */
    private long mediaTime = -1;
    private boolean isPlayingVideo;
    /**
     * Copy of mStream. Whether it is non-null decides if realization succeeded, and doClose
     * deletes it.
     */
    private File mTempFile = null;

    protected static final String CONTROL_PREFIX = "javax.microedition.media.control.";

    static {
        // Keys are matched exactly, so a content type differing in case or carrying parameters
        // finds no extension and realization fails.
        Mime_Types.put("audio/x-wav", ".wav");
        Mime_Types.put("audio/basic", ".au");
        Mime_Types.put("audio/mpeg", ".mp3");
        Mime_Types.put("audio/mp3", ".mp3");
        Mime_Types.put("audio/midi", ".mid");
        Mime_Types.put("video/mpeg", ".mp4");
        Mime_Types.put("audio/amr",".amr");
        Mime_Types.put("image/gif",".gif");
        Mime_Types.put("video/3gpp", ".3gp");
        Mime_Types.put("video/mp4", ".mp4");

    }

    /**
     * The video path is chosen by the "video" prefix of the mime string; a null mime throws
     * NullPointerException here.
     */
    public AndroidAudioVideoPlayer(InputStream stream, String mime) {
        mStream = stream;
        mContentType = mime;
        isPlayingVideo = mContentType.startsWith("video");
        initPlayer();

    }

    private void initPlayer() {

        mLoopCountSet = 1;
    }

    /**
     * Posts doRealize to the extra handler, then blocks on this object's monitor until the state
     * leaves REALIZING. wait() releases the lock, so doRealize, deallocate and the surface
     * callbacks can run meanwhile. A second caller arriving while the state is REALIZING skips the
     * post and waits for the same outcome.
     */
    public synchronized void realize() {
        verifyPlayerOpen();
        if (mPlayerState >= Player.REALIZED) {
            // Already realized
            return;
        }

        if (mPlayerState < REALIZING) {
            Handler handler = MIDLetManager.getInstance().getExtraHandler();
            Runnable r = new Runnable() {
                public void run() {
                    doRealize();
                }
            };
            handler.post(r);
        }

        // Wait until realize is done
        try {
            // The state is set after posting but still under the lock, so doRealize's synchronized
            // block cannot publish a result before the state reads REALIZING.
            mPlayerState = REALIZING;
            // Released by notifyAll in doRealize; a wakeup before that waits again. On interrupt,
            // the state may still be REALIZING, and prefetch refuses it.
            while (mPlayerState == REALIZING) {
                wait();
            }
        } catch (java.lang.InterruptedException ie) {
            // We were interrupted, consider that realization is done
        }
    }

    private void doRealize() {
        realizePlayer();
        synchronized (this) {
            // A deallocate during realization sets the state to UNREALIZED; that result is kept
            // and only waiters are woken. Without a temporary file, realization fails.
            if (mPlayerState == REALIZING) {
                // Realize hasn't been cancelled
                mPlayerState = (mTempFile != null) ? Player.REALIZED : Player.UNREALIZED;
            }
            notifyAll();
        }
    }

    /**
     * Runs on the handler thread outside the lock. Audio gets its MediaPlayer at once; video gets
     * only a SurfaceView, whose surfaceCreated callback creates the MediaPlayer once the view is
     * shown.
     */
    private void realizePlayer() {
        createTemporaryMediaFileFromInputStream();
        if (mTempFile == null) {
            return;
        }
        if (isPlayingVideo) {
            mVideoScreen = new SurfaceView(MIDLetManager.getInstance().getActivity());
            mSurfaceHolder = mVideoScreen.getHolder();
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Only 3GPP files have their frame size sniffed, giving addVideoToUI a default display
            // size.
            if (mContentType.equals("video/3gpp")) {
                init3GPPVideoPlayerSize();
            }
        } else {
            createAndroidMediaPlayer();
        }

    }

    private void init3GPPVideoPlayerSize() {
        // A separate stream over the temporary file is opened only for sniffing and closed right
        // after.
        FileInputStream fis = constructsFileInputStreamFromFile();
        MediaFileSniffer.ThreeGPPFileInfo info =
            MediaFileSniffer.sniff3gppFile(fis);
        if (info != null) {
            mVideoSourceWidth = info.mVideoWidth;
            mVideoSourceHeight = info.mVideoHeight;
        }
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Realizes first if needed. An interrupted realize can return with the state still REALIZING,
     * which is below REALIZED, so the second check turns that case, or any failed realization,
     * into a MediaException.
     */
    public synchronized void prefetch() throws MediaException {
        verifyPlayerOpen();
        if (mPlayerState >= Player.PREFETCHED) {
            // Already prefetched
            return;
        }

        if (mPlayerState < Player.REALIZED) {
            realize(); // throws same exceptions
        }
        if (mPlayerState < Player.REALIZED) {
            throw new MediaException("realize failed");
        }
        doPrefetch();
        mPlayerState = Player.PREFETCHED;
    }

    /**
     * Only an existing, unprepared MediaPlayer is set up here. A video player still waiting for
     * its surface has none, so the state still becomes PREFETCHED, and initAndroidMediaPlayer
     * prepares it later when the surface appears.
     */
    private void doPrefetch() throws MediaException {
        if (null != mMediaPlayer && !mediaPlayerPrepared){
            try {
                initAndroidMediaPlayer();
                prepareMediaPlayer();
            } catch (IOException e) {
                throw new MediaException("prefetch failed: " + e.toString());
            }
        }
    }

    public synchronized void start() throws MediaException {
        verifyPlayerOpen();
        if (mPlayerState >= Player.STARTED) {
            // Already started
            return;
        }
        if (mPlayerState < Player.REALIZED) {
            realize(); // throws same exceptions
        }
        if (mPlayerState < Player.PREFETCHED) {
            prefetch();
        }
        // A player that reached the end is rewound to 0 before starting again.
        if (endOfMediaReached) {
            setMediaTime(0);
            endOfMediaReached = false;
        }

        doStart();
        mPlayerState = Player.STARTED;
    }

    /**
     * Applies a seek stored while the MediaPlayer was unprepared, converting microseconds to
     * milliseconds: 2,500,000 becomes seekTo(2500). The STARTED event is queued before start() and
     * carries the position at that moment.
     */
    private void doStart() {
        if (null != mMediaPlayer) {
            if (mediaTime != -1 ){
                mMediaPlayer.seekTo((int) (mediaTime / 1000));
                mediaTime = -1;
            }
            dispatchPlayerEvent(PlayerListener.STARTED, doGetMediaTime());
            // MediaPlayer.start does not throw exceptions
            boolean looping = (mCurrentLoopCount == -1) ? true : false;
            mMediaPlayer.setLooping(looping);
            mMediaPlayer.start();
        }
    }

    /**
     * Only a started player is paused. Pausing keeps the position, so a later start resumes there;
     * calls in other states do nothing.
     */
    public synchronized void stop() {
        verifyPlayerOpen();
        if (mPlayerState >= Player.STARTED) {
            doStop();
            mPlayerState = Player.PREFETCHED;
        } else {
            return;
        }
    }

    private void doStop() {
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
            dispatchPlayerEvent(PlayerListener.STOPPED, doGetMediaTime());
        }

    }

    /**
     * Goes down the states in order: it stops a started player, deallocates a realized one, then
     * releases everything. A second close returns quietly instead of throwing like the other
     * public methods.
     */
    synchronized public void close() {
        if (mPlayerState == Player.CLOSED) {
            return;
        }
        if (mPlayerState == Player.STARTED) {
            stop();
        } // stop can clear the state
        if (mPlayerState > Player.UNREALIZED) {
            deallocate();
        } // deallocate can clear the state
        // Deallocate may just have created a fresh MediaPlayer; doClose releases it along with the
        // temporary file and the video view.
        doClose();
        mPlayerState = Player.CLOSED;
    }

    private void doClose() {
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mediaPlayerPrepared = false;
            mMediaPlayer = null;
        }
        removeVideoFromUI();
        if (mTempFile !=null){
            mTempFile.delete();
            mTempFile = null;
        }
    }

    /**
     * On a realizing player, setting UNREALIZED makes doRealize keep that state, and the waiting
     * realize returns unrealized. Otherwise the player drops back to REALIZED with a fresh,
     * uninitialized MediaPlayer.
     */
    public synchronized void deallocate() {
        verifyPlayerOpen();
        if (mPlayerState < Player.REALIZED) {
            // Case when the player is realizing
            mPlayerState = Player.UNREALIZED;
        } else {
            if (mPlayerState == Player.STARTED) {
                // A started player is stopped before deallocating
                stop();
            }
            // A video player whose surface never came up reaches here with a null player.
            doDeallocate();
            mPlayerState = Player.REALIZED;
        }

    }

    public synchronized void addPlayerListener(PlayerListener playerListener) {
        verifyPlayerOpen();
        if (mListeners == null) {
            mListeners = new Vector<PlayerListener>();
        }
        if (playerListener != null) {
            mListeners.addElement(playerListener);
        }
    }

    /**
     * Throws IllegalStateException until the player is realized.
     */
    public String getContentType() {
        verifyPlayerRealized();
        return mContentType;
    }

    /**
     * Returns -1 until the MediaPlayer has been prepared.
     */
    public long getDuration() {
        verifyPlayerOpen();
        return mDuration;
    }

    public long getMediaTime() {
        verifyPlayerOpen();
        return doGetMediaTime();
    }

    /**
     * REALIZING is internal; callers see UNREALIZED while realization runs.
     */
    public int getState() {
        return (mPlayerState == REALIZING) ? UNREALIZED : mPlayerState;
    }

    public TimeBase getTimeBase() {
        return null;
    }

    public synchronized void removePlayerListener(PlayerListener playerListener) {
        verifyPlayerOpen();
        if (mListeners != null) {
            mListeners.removeElement(playerListener);
        }
    }

    /**
     * Allowed in any open state except STARTED, and 0 or values below -1 are rejected. Example: 3
     * plays the media three times, as doLoop counts 3 to 2 to 1 and then reports END_OF_MEDIA.
     */
    public synchronized void setLoopCount(int count)
        throws IllegalArgumentException, IllegalStateException {
        verifyPlayerOpen();
        if (mPlayerState == Player.STARTED) {
            throw new IllegalStateException("setLoopCount");
        }
        if (count == 0 || count < -1) {
            throw new IllegalArgumentException("setLoopCount");
        }
        mCurrentLoopCount = count;
    }

    /**
     * Clamps the request into 0..duration when the duration is known. Example: with a 10,000,000
     * microsecond duration, 12,000,000 becomes 10,000,000 and -5 becomes 0. While the duration is
     * -1, only the lower bound applies.
     */
    public synchronized long setMediaTime(long now) throws MediaException {
        verifyPlayerRealized(); // throws otherwise
        // negative times are clamped to 0
        if (now < 0L) {
            now = 0L;
        }
        long theDur = getDuration();
        // if mime file duration is unknown, any media time value could be
        // passed.
        boolean radicallyLargeTime = theDur == TIME_UNKNOWN;
        // if mime file has a specified play time, media time should not be
        // greater.
        if (!radicallyLargeTime && now > theDur) {
            now = theDur;
        }
        long returnVal = doSetMediaTime(now);
        endOfMediaReached = false;
        return returnVal;
    }

    public void setTimeBase(TimeBase master) {
    }

    protected void verifyPlayerOpen() {
        if (mPlayerState == Player.CLOSED) {
            throw new IllegalStateException("The Android Player is closed");
        }
    }

    protected void verifyPlayerRealized() {
        verifyPlayerOpen();
        if (mPlayerState < Player.REALIZED) {
            throw new IllegalStateException(
                "The Android player is not realized");
        }
    }

    /**
     * MediaPlayer positions are milliseconds, so they are multiplied by 1000. Without a
     * MediaPlayer, the pending seek target, or -1, is returned.
     */
    private long doGetMediaTime() {
        return (null != mMediaPlayer) ? (mMediaPlayer.getCurrentPosition() * 1000L)
                : mediaTime;
    }

    /**
     * Called from deallocate with the state at REALIZED or above, so a replacement MediaPlayer is
     * always created and a later prefetch can set it up and prepare it again.
     */
    private void doDeallocate() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mediaPlayerInitialized = false;
        mediaPlayerPrepared = false;
        if (mPlayerState >= Player.REALIZED){
            createAndroidMediaPlayer();
        }

    }

    /**
     * Seeks at once only on a prepared MediaPlayer and returns the position read back from it.
     * Otherwise the time is stored for doStart and returned as given.
     */
    private long doSetMediaTime(long now) {
        long position;
        if (mMediaPlayer != null && mediaPlayerPrepared) {
            mMediaPlayer.seekTo((int) (now/1000)); //time expressed in microseconds
            position = mMediaPlayer.getCurrentPosition() * 1000L;
        } else {
            mediaTime = now;
            position = mediaTime;
        }
        return position;
    }

    // implements MediaPlayer.OnCompletionListener, callback when sample is done.
    public void onCompletion(MediaPlayer mp) {
        doLoop();
    }

    /**
     * MediaPlayer reports completion whatever the Player state is, so rewinding and restarting
     * apply only to a STARTED player. A player past position 0 is rewound and set to PREFETCHED,
     * then restarted as STARTED if loops remain. Any other case queues END_OF_MEDIA.
     */
    synchronized void doLoop() {
        if (null == mMediaPlayer) {
            return;
        }
        final boolean looping = (mCurrentLoopCount > 1 || mCurrentLoopCount == -1);
        // Position in milliseconds, read before the rewind, so END_OF_MEDIA reports where playback
        // ended, converted to microseconds.
        final int mediaTime = mMediaPlayer.getCurrentPosition();
        // MediaPlayer sends onCompletion(), and only caller knows the
        // difference between playing, stopped, deallocated, etc..
        // make sure the state was playing to ensure onCompletion will loop
        boolean isPlaying = (mPlayerState == Player.STARTED);
        // rewind a playing player that stopped past the start
        if (isPlaying && mediaTime > 0) {
            mMediaPlayer.seekTo(0);
            mPlayerState = Player.PREFETCHED;
        }
        if (isPlaying && looping) {
            // Counts above 1 drop by one per completion, while -1 stays -1.
            mCurrentLoopCount = (mCurrentLoopCount > 1) ? (mCurrentLoopCount - 1) : mCurrentLoopCount;
            mMediaPlayer.start();
            mPlayerState = Player.STARTED;
        } else {
            dispatchPlayerEvent(PlayerListener.END_OF_MEDIA, mediaTime * 1000);
        }

    }

    public void setDisplayFullScreen(boolean fullScreenMode) {
    }

    /**
     * Each change reapplies the overlay or item geometry. Before initDisplayMode neither target
     * exists, so only the defaults get filled.
     */
    public synchronized void setDisplayLocation(int x, int y) {
        mX = x;
        mY = y;
        addVideoToUI();
    }

    public synchronized void setDisplaySize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        addVideoToUI();
    }

    public void setVisible(boolean visible) {
    }

    /**
     * May succeed only once, since the guard flag is set only on success. USE_DIRECT_VIDEO
     * overlays the SurfaceView on the given Canvas and returns null. USE_GUI_PRIMITIVE returns an
     * AndroidMediaItem hosting the view, and any other mode throws.
     */
    public synchronized Object initDisplayMode(int mode, Object arg) {
        if (mInitDisplayModeCalled) {
            throw new IllegalStateException("already called initDisplayMode");
        }
        if (mode == VideoControl.USE_DIRECT_VIDEO) {
            if ((arg instanceof Canvas) == false)
                throw new IllegalArgumentException(
                        "must specify Canvas object for USE_DIRECT_VIDEO");
            mVideoCanvas = (Canvas) arg;
            addVideoToUI();
            mInitDisplayModeCalled = true;
            return null;
        } else if (mode == VideoControl.USE_GUI_PRIMITIVE) {
            mVideoItem = new AndroidMediaItem(null);
            addVideoToUI();
            mInitDisplayModeCalled = true;
            return mVideoItem;
        }
        throw new IllegalArgumentException("illegal or unsupported mode");
    }

    /**
     * Fills default geometry, then hands mVideoScreen to whichever target initDisplayMode chose.
     */
    private void addVideoToUI() {
        if (mPlayerState != Player.CLOSED) {
            initDefaultVideoPositionAndDimensions();
            if (mVideoCanvas != null) {
                AndroidCanvasUI canvasUI = (AndroidCanvasUI) mVideoCanvas
                        .getUI();
                canvasUI.setOverlayView(mVideoScreen, mX, mY, mVideoWidth,
                        mVideoHeight);
            } else if (mVideoItem != null) {
                mVideoItem.setVideoView(mVideoScreen);
                mVideoItem.setVideoPreferredSize(mVideoWidth, mVideoHeight);
            }
        }
    }

    private void removeVideoFromUI() {
        if (mVideoCanvas != null) {
            AndroidCanvasUI canvasUI = (AndroidCanvasUI) mVideoCanvas.getUI();
            canvasUI.setOverlayView(null, 0, 0, 0, 0);
        } else if (mVideoItem != null) {
            mVideoItem.setVideoView(null);
        }

    }

    /**
     * If either coordinate is unset, both become 0; if either dimension is unset, both come from
     * the source size.
     */
    private void initDefaultVideoPositionAndDimensions() {
        // Default position 0, 0
        if (mX == -1 || mY == -1) {
            mX = mY = 0;
        }

        if (mVideoWidth == -1 || mVideoHeight == -1) {
            mVideoWidth = mVideoSourceWidth;
            mVideoHeight = mVideoSourceHeight;

        }
    }

    public int getDisplayHeight() {
        return mVideoHeight;
    }

    public int getDisplayWidth() {
        return mVideoWidth;
    }

    public int getDisplayX() {
        return mX;
    }

    public int getDisplayY() {
        return mY;
    }

    public byte[] getSnapshot(String imageType) {
        // Snapshots are not supported
        return null;
    }

    public int getSourceHeight() {
        return mVideoSourceHeight;
    }

    public int getSourceWidth() {
        return mVideoSourceWidth;
    }

    /**
     * Helper method for dispatching player events to the listeners.
     *
     * This method calls {@link Display#callSerially(Runnable)} for dispatching
     * the event.
     *
     * @param event
     *            the player event to post
     * @param eventData
     *            the data to be transported in event
     */
    private void dispatchPlayerEvent(final String event, final Object eventData) {
        // Only the Vector reference is captured. Removals made before the queued runnable runs can
        // shrink it below the size read at the loop's start, and the index catch then ends
        // delivery. Listeners are called later, on the Display's serial queue.
        final Vector<PlayerListener> listeners = mListeners;
        if (listeners == null) {
            return;
        }
        final Display disp = Display.getInstance();
        disp.callSerially(new Runnable() {
            public void run() {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    PlayerListener listener;
                    try {
                        listener = listeners.get(i);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        return;
                    }
                    listener.playerUpdate(AndroidAudioVideoPlayer.this, event, eventData);
                }
            }
        });

    }

    /*
     * VolumeControl
     */

    public int getLevel() {
        return mVolume;
    }

    public boolean isMuted() {
        return mMuted;
    }

    /**
     * Clamps to 0..100, so 150 becomes 100 and -3 becomes 0, and returns the clamped value. The
     * event and the MediaPlayer update happen only on a real change, so the first call after the
     * -1 default always fires.
     */
    public synchronized int setLevel(int level) {
        int oldLevel = mVolume;

        if (level < 0)
            level = 0;
        if (level > 100)
            level = 100;
        mVolume = level;

        if (oldLevel != level) {
            dispatchPlayerEvent(PlayerListener.VOLUME_CHANGED, this);
            if (null != mMediaPlayer) {
                updateMediaPlayerVolume();
            }
        }

        return level;
    }

    /**
     * Mute is kept apart from the level, so unmuting restores the earlier level. The MediaPlayer
     * is updated only on a change, and no event is sent.
     */
    public synchronized void setMute(boolean mute) {
        boolean oldMute = mMuted;
        mMuted = mute;

        if (null != mMediaPlayer && oldMute != mute) {
            updateMediaPlayerVolume();
        }
    }

    /*
     * Media Player related code
     */

    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
        }
    };

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    /**
     * Ties the MediaPlayer's life to the surface. The Player state is left as it is, so the next
     * surfaceCreated rebuilds the MediaPlayer up to that state.
     */
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        // mediaPlayer can be null when called from close in open error states
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // the next surface's player gets the data source and is prepared anew
            mediaPlayerInitialized = false;
            mediaPlayerPrepared = false;
        }
    }

    /**
     * Creates the MediaPlayer, then lets initAndroidMediaPlayer prepare and start it as far as the
     * current state requires.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        createAndroidMediaPlayer();
        initAndroidMediaPlayer();
    }

    /**
     * Does nothing when closed or when a MediaPlayer already exists, so repeated calls keep one
     * instance. Output goes to the music stream.
     */
    private synchronized void createAndroidMediaPlayer (){
        if (mPlayerState != Player.CLOSED && mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
        }
    }
    /**
     * Sets the temporary file as data source and, for video, the surface. It then catches up with
     * the state, preparing at PREFETCHED or later and starting at STARTED. A failure drops the
     * state to REALIZED. The file stream is closed in every case.
     */
    private synchronized void initAndroidMediaPlayer (){
        if (mPlayerState != Player.CLOSED) {
            if (mMediaPlayer == null){
                Log.e(TAG, "Media player not created, something is wrong");
            } else if (mediaPlayerInitialized){
                Log.i(TAG, "media player already initialized, ignore");
            } else {
                FileInputStream fis = constructsFileInputStreamFromFile();
                try {
                    mMediaPlayer.setDataSource(fis.getFD());
                    if (isPlayingVideo) {
                        mMediaPlayer.setDisplay(mSurfaceHolder);
                    }
                    mediaPlayerInitialized = true;
                    if (mPlayerState >= Player.PREFETCHED) {
                        prepareMediaPlayer ();
                    }
                    mMediaPlayer.setOnCompletionListener(this);
                    if (mPlayerState == Player.STARTED) {
                        mMediaPlayer.start();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mPlayerState = Player.REALIZED;
                } catch (IOException e) {
                    e.printStackTrace();
                    mPlayerState = Player.REALIZED;
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Prepares synchronously and converts the duration to microseconds, so a 3,000 ms clip gives
     * 3,000,000. Volume is applied on each prepare, so a replacement MediaPlayer keeps the level
     * and mute setting.
     */
    private void prepareMediaPlayer() throws IOException {
        mMediaPlayer.prepare();
        mDuration = mMediaPlayer.getDuration() * 1000L; // microseconds
        // start out with 100% volume
        if (mVolume < 0){
            mVolume = 100;
        }
        updateMediaPlayerVolume();
        mediaPlayerPrepared = true;
    }
    private void updateMediaPlayerVolume() {
        // Mute is emulated by volume 0. A level of 50 becomes 0.5f on both channels. Callers must
        // make sure mMediaPlayer is not null.
        int volume = (mMuted) ? 0 : mVolume; // no MUTED state in Android
        float scalar = (((float) volume) / 100);
        mMediaPlayer.setVolume(scalar, scalar);
    }

    private FileInputStream constructsFileInputStreamFromFile() {
        FileInputStream fis = null; // FileInputStream from the temp file
        try {
            // Returns null if the temporary file cannot be opened, after printing the error.
            fis = new FileInputStream(mTempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }

    /*
     * Copies the media stream into a temporary file in the cache directory,
     * so that the MediaPlayer can read it through a file descriptor.
     */
    private void createTemporaryMediaFileFromInputStream() {
        try {
            // The content type must be a key of Mime_Types; otherwise mTempFile stays null and
            // realization fails.
            String fileType = Mime_Types.get(mContentType);
            if (fileType == null)
                throw new IOException(
                    "The file type for the content type is not defined."
                            + "Check Mime_Types teble.");
            // createTempFile puts generated characters between the prefix and the extension, for
            // example ending in ".mp3" for audio/mpeg, so every player gets its own file in the
            // activity's cache directory.
            mTempFile = File.createTempFile("mediaplayertmp", fileType,
                    MIDLetManager.getInstance().getActivity().getCacheDir()
                    );

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        FileOutputStream fos = null; // FileOutputStream to copy media
        try {
            fos = new FileOutputStream(mTempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The file exists but cannot be written, so it is removed and the null marks the
            // failure.
            mTempFile.delete();
            mTempFile = null;
            return;
        }

        try {
            // Blocks the handler thread until the whole stream is copied; realize's caller waits
            // this long.
            Utils.copyFile(mStream, fos);
        } catch (IOException e) {
            e.printStackTrace();
            // a partial copy is not played: without the file, realization fails
            mTempFile.delete();
            mTempFile = null;
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    int mLoopCountSet;

    protected Control getControlGeneric(String type) {
        // Matches only the fully qualified VolumeControl class name, answering with this object;
        // any other name gives null.
        if (type.equals(VolumeControl.class.getName())) {
            return this;
        }

        return null;
    }

    protected Control[] getControlsGeneric() {
        // The only control listed is this player acting as VolumeControl.
        return new Control[] { this };
    }

}
