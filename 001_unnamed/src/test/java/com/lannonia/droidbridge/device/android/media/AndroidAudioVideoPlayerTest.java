package com.lannonia.droidbridge.device.android.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.lannonia.droidbridge.J2meRunner;
import com.lannonia.droidbridge.app.DroidBridge;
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
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(J2meRunner.class)
public class AndroidAudioVideoPlayerTest {
    public static class QuietMidlet extends MIDlet {
        public void startApp() {}
        public void pauseApp() {}
        public void destroyApp(boolean unconditional) {}
    }

    private final List<MediaPlayer> created = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private File cache;

    @Before
    public void startBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("midlet", QuietMidlet.class.getName());
        DroidBridge.runMIDletSuite(activity, new Intent());
        cache = activity.getCacheDir();
        // the host's media: every file plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
    }

    private Player wav() {
        Player player = Manager.createPlayer(new ByteArrayInputStream(new byte[] { 'R', 'I', 'F', 'F' }), "audio/x-wav");
        player.addPlayerListener((p, event, data) -> events.add(event));
        return player;
    }

    /** Lets the fake clock run, the player thread see it, and the listeners hear of it. */
    private void play(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(MIDLetManager.getInstance().getExtraHandler().getLooper()).idle();
        CountDownLatch heard = new CountDownLatch(1);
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

        player.setLoopCount(-1);
        player.prefetch();
        assertEquals(Player.PREFETCHED, player.getState());
        ((VolumeControl) player.getControl("VolumeControl")).setLevel(50);
        player.start();
        assertEquals(Player.STARTED, player.getState());
        assertTrue(mp.isPlaying());
        assertTrue(mp.isLooping());
        assertEquals(0.5f, shadowOf(mp).getLeftVolume(), 0f);
        player.stop();
        assertEquals(Player.PREFETCHED, player.getState());
        assertFalse(mp.isPlaying());

        // two plays, then the end
        player.setLoopCount(2);
        player.start();
        assertFalse(mp.isLooping());
        play(1000);
        assertEquals(Player.STARTED, player.getState());
        play(1000);
        assertEquals(Player.PREFETCHED, player.getState());
        assertEquals(List.of(PlayerListener.VOLUME_CHANGED, PlayerListener.STARTED, PlayerListener.STOPPED,
                PlayerListener.STARTED, PlayerListener.END_OF_MEDIA), events);

        player.close();
        assertEquals(Player.CLOSED, player.getState());
        assertEquals(0, tempFiles().length);
    }
}
