/*
 * Tests the MIDP Player bridge against Robolectric's fake MediaPlayer. Each test builds a player
 * from an in-memory stream and drives it through realize, prefetch, start, stop, deallocate and
 * close. It then checks the player's state, the shadow MediaPlayer behind it, and the temporary
 * files written to the cache directory. Every created MediaPlayer is recorded in creation order,
 * so index 1 is the one made after a release or a new surface. Listener events collect in a shared
 * list, and end-of-media events are awaited with advance.
 */
package com.lannonia.droidbridge.device.android.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lannonia.droidbridge.J2meRunner;
import com.lannonia.droidbridge.QuietMidlet;
import com.lannonia.droidbridge.app.MIDLetManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(J2meRunner.class)
public class AndroidAudioVideoPlayerTest {
    /**
     * Filled by the shadow's create listener in creation order; tests reach players by index, not
     * by reference from the bridge.
     */
    private final List<MediaPlayer> created = new ArrayList<>();
    /**
     * Holds every event the listener from wav() hears, in order, so assertions compare whole
     * sequences.
     */
    private final List<String> events = new ArrayList<>();
    private File cache;

    @Before
    public void startBridge() {
        // The cache directory is where realize writes the stream's bytes; tempFiles looks there.
        cache = QuietMidlet.start().getCacheDir();
        // the host's media: every file plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
    }

    private Player wav() {
        // The four bytes are written out unchanged, so the test can compare the temporary file to
        // them.
        Player player = Manager.createPlayer(new ByteArrayInputStream(new byte[] { 'R', 'I', 'F', 'F' }), "audio/x-wav");
        player.addPlayerListener((p, event, data) -> events.add(event));
        return player;
    }

    /** Lets the fake clock run, the player thread see it, and the listeners hear of it. */
    private void advance(long millis) throws InterruptedException {
        // Moving the main looper's clock lets a one-second media reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The bridge's player thread runs on the extra handler's looper, so its queued work must
        // run before events can be dispatched.
        shadowOf(MIDLetManager.getInstance().getExtraHandler().getLooper()).idle();
        CountDownLatch heard = new CountDownLatch(1);
        // The latch has no timeout, so a display queue that never runs this call blocks the test.
        Display.getInstance().callSerially(heard::countDown);
        heard.await();
    }

    private File[] tempFiles() {
        return cache.listFiles((dir, name) -> name.startsWith("mediaplayertmp"));
    }

    @Test
    public void wavPlaysThroughMediaPlayer() throws Exception {
        Player player = wav();
        player.realize();
        assertEquals(Player.REALIZED, player.getState());
        assertArrayEquals(new byte[] { 'R', 'I', 'F', 'F' }, Files.readAllBytes(tempFiles()[0].toPath()));
        MediaPlayer mp = created.get(0);

        // A loop count of -1 plays forever, which shows as isLooping on the MediaPlayer.
        player.setLoopCount(-1);
        player.prefetch();
        assertEquals(Player.PREFETCHED, player.getState());
        ((VolumeControl) player.getControl("VolumeControl")).setLevel(50);
        player.start();
        assertEquals(Player.STARTED, player.getState());
        assertTrue(mp.isPlaying());
        assertTrue(mp.isLooping());
        // Level 50 of 100 becomes 0.5f on the MediaPlayer, that is level / 100.
        assertEquals(0.5f, shadowOf(mp).getLeftVolume(), 0f);
        player.stop();
        assertEquals(Player.PREFETCHED, player.getState());
        assertFalse(mp.isPlaying());

        // two plays, then the end
        player.setLoopCount(2);
        // With a count of 2, the bridge counts the passes itself: the first advance(1000) ends
        // pass one and it restarts, the second ends pass two.
        player.start();
        assertFalse(mp.isLooping());
        advance(1000);
        assertEquals(Player.STARTED, player.getState());
        advance(1000);
        assertEquals(Player.PREFETCHED, player.getState());
        // VOLUME_CHANGED comes from setLevel(50); the restart between the two passes adds no
        // second STARTED.
        assertEquals(List.of(PlayerListener.VOLUME_CHANGED, PlayerListener.STARTED, PlayerListener.STOPPED,
                PlayerListener.STARTED, PlayerListener.END_OF_MEDIA), events);

        player.close();
        assertEquals(Player.CLOSED, player.getState());
        // Close releases the MediaPlayer (END) and deletes its temporary file.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertEquals(0, tempFiles().length);
    }

    @Test
    public void rules() throws Exception {
        Player player = wav();
        player.realize();
        player.realize();
        // A second realize is a no-op and writes no second file.
        assertEquals(1, tempFiles().length);
        assertThrows(IllegalArgumentException.class, () -> player.setLoopCount(0));
        assertThrows(IllegalArgumentException.class, () -> player.setLoopCount(-2));
        player.prefetch();
        MediaPlayer mp = created.get(0);
        // media time in microseconds, kept within the media (seeks left pending to be seen)
        shadowOf(mp).setSeekDelay(-1);
        // 5,000,000 µs is 5000 ms, clamped to the 1000 ms duration; -5000 µs clamps to 0.
        player.setMediaTime(5_000_000);
        assertEquals(1000, shadowOf(mp).getPendingSeek());
        player.setMediaTime(-5_000);
        assertEquals(0, shadowOf(mp).getPendingSeek());
        // volume 0..100, muting silences without losing the level
        VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
        // setLevel returns the level actually set: 150 becomes 100 and -5 becomes 0.
        assertEquals(100, volume.setLevel(150));
        assertEquals(0, volume.setLevel(-5));
        volume.setLevel(80);
        volume.setMute(true);
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
        volume.setMute(false);
        // Unmuting restores the kept level 80 as 0.8f.
        assertEquals(0.8f, shadowOf(mp).getLeftVolume(), 0f);

        player.start();
        assertThrows(IllegalStateException.class, () -> player.setLoopCount(1));
        // deallocate stops, releases, and leaves a fresh player for the next start
        ((AndroidAudioVideoPlayer) player).deallocate();
        assertEquals(Player.REALIZED, player.getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        player.start();
        assertTrue(created.get(1).isPlaying());
        assertEquals(0.8f, shadowOf(created.get(1)).getLeftVolume(), 0f);
    }

    @Test
    public void failures() throws Exception {
        Player player = wav();
        assertThrows(IllegalStateException.class, () -> player.setMediaTime(0));
        // Before realize, media time and content type are refused.
        assertThrows(IllegalStateException.class, ((AndroidAudioVideoPlayer) player)::getContentType);
        player.close();
        // A second close is accepted and leaves the player CLOSED.
        player.close();
        assertEquals(Player.CLOSED, player.getState());
        assertThrows(IllegalStateException.class, player::realize);
        assertThrows(IllegalStateException.class, player::start);
        assertThrows(IllegalStateException.class, player::stop);
        assertThrows(IllegalStateException.class, () -> player.setLoopCount(1));

        // a type without a file extension: no temporary file, so realize ends unrealized and prefetch fails
        Thread extra = MIDLetManager.getInstance().getExtraHandler().getLooper().getThread();
        Throwable[] failure = new Throwable[1];
        // Exceptions thrown on the extra looper's thread are caught here, so the later null check
        // proves realize threw none there.
        extra.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        Player ogg = Manager.createPlayer(new ByteArrayInputStream(new byte[4]), "audio/ogg");
        // Realize runs on its own daemon thread with a ten-second join, so a hang fails the
        // isAlive check instead of stalling the test.
        Thread realizing = new Thread(ogg::realize);
        realizing.setDaemon(true);
        realizing.start();
        realizing.join(10_000);
        assertFalse(realizing.isAlive());
        assertNull(failure[0]);
        assertEquals(Player.UNREALIZED, ogg.getState());
        assertThrows(MediaException.class, ogg::prefetch);
        assertEquals(0, tempFiles().length);
    }

    @Test
    public void videoPlaysOnEachSurfaceItIsGiven() throws Exception {
        AndroidAudioVideoPlayer video = (AndroidAudioVideoPlayer) Manager.createPlayer(new ByteArrayInputStream(new byte[4]), "video/mp4");
        video.realize();
        // no surface yet, so no MediaPlayer to release
        video.deallocate();
        assertEquals(Player.REALIZED, video.getState());
        SurfaceHolder holder = new SurfaceView(MIDLetManager.getInstance().getActivity()).getHolder();
        video.surfaceCreated(holder);
        video.start();
        assertTrue(created.get(0).isPlaying());
        // the app leaves and comes back: the new surface's player plays on
        video.surfaceDestroyed(holder);
        // A new surface releases the old MediaPlayer and starts a second one, since the player was
        // started.
        video.surfaceCreated(holder);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());
        assertTrue(created.get(1).isPlaying());
    }
}
