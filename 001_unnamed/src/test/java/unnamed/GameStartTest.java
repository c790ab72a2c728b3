package unnamed;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.lannonia.droidbridge.J2meRunner;
import com.lannonia.droidbridge.QuietMidlet;
import com.lannonia.droidbridge.app.MIDLetManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** The game from PuzzleWarriorActivity's start: the launcher's choices, the splash, the menu, pause and music. */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {
    private static int state() {
        // The private state field of the screen now showing.
        return (int) GameRun.field(MainCanvas.currentState, "state");
    }

    private static byte[] settings() throws Exception {
        // Record 1 of the settings store: byte 0 is sound, byte 4 vibration. The store must
        // already exist.
        RecordStore store = RecordStore.openRecordStore("settings", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    /** Starts the game, fires past the logos (however far they got by themselves) and answers the sound question. */
    private static GameRun menu(int softKey) throws Exception {
        GameRun run = new GameRun();
        // Two fire presses get past both logos whether or not they have already timed out.
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_DPAD_CENTER);
        run.key(softKey);
        run.until("the menu", () -> MainCanvas.currentState instanceof MenuScreen && state() == 1);
        return run;
    }

    @Test
    @Config(qualifiers = "de")
    public void launcherPicksScreenAndLanguage() throws Exception {
        GameRun run = new GameRun();
        Properties preferences = MIDLetManager.getInstance().getPreferences();
        assertEquals("320", preferences.getProperty("midlet_org_width"));
        assertEquals("480", preferences.getProperty("midlet_org_height"));
        assertEquals("true", preferences.getProperty("scale_to_fit"));
        assertEquals(List.of("languages/de/", ""), GameRun.field(MIDLetManager.getInstance(), "assetPaths"));
        MainCanvas canvas = (MainCanvas) GameRun.field(GameMidlet.class, "canvas");
        assertEquals(320, canvas.getWidth());
        assertEquals(480, canvas.getHeight());
        // the loop runs: the logos give way by themselves to the sound question, whose picture fills the canvas
        run.until("the sound question", () -> state() == 0);
        run.play(300);
        // the lower window shows it scaled down whole: black at the sides, where the canvas has its picture
        Bitmap shot = Bitmap.createBitmap(320, run.view().getHeight(), Bitmap.Config.ARGB_8888);
        run.view().draw(new Canvas(shot));
        assertEquals(Color.BLACK, shot.getPixel(1, shot.getHeight() / 2));
        // The canvas's own bitmap is not black at that column, so the black in the shot comes from
        // the bar.
        assertNotEquals(Color.BLACK, run.view().bitmap.getPixel(1, 240));
        assertEquals(run.view().bitmap.getPixel(160, 240), shot.getPixel(160, shot.getHeight() / 2));

        // Czech, whose language code is cs
        Locale.setDefault(new Locale("cs"));
        // The launcher reads the default locale set just above.
        new GameRun();
        assertEquals(List.of("languages/cs/", ""), GameRun.field(MIDLetManager.getInstance(), "assetPaths"));

        // an exact 480x800 screen: no preference, so the game lays out for 480x800 (whose art is not shipped)
        RuntimeEnvironment.setQualifiers("ja-w480dp-h800dp");
        IllegalStateException e = assertThrows(IllegalStateException.class, GameRun::new);
        // The message names the art folder it failed to find.
        assertTrue(e.getMessage(), e.getMessage().contains("/xxl_480x800/"));
        assertTrue(MIDLetManager.getInstance().getPreferences().isEmpty());
        assertEquals(List.of(""), GameRun.field(MIDLetManager.getInstance(), "assetPaths"));
    }

    @Test
    public void splashAdvancesAndTheSoundAnswerIsSaved() throws Exception {
        // 0: the logos time out, right soft: off; 1: fire, the second logo times out, a tap on the left: on;
        // 2: taps, a tap on the right: off; 3: taps, left soft: on
        for (int answer = 0; answer < 4; answer++) {
            GameRun run = new GameRun();
            if (answer == 1) {
                run.key(KEYCODE_DPAD_CENTER);
                assertEquals(2, state());
                long shown = System.currentTimeMillis();
                run.until("the sound question", () -> state() == 0);
                // The second logo stays at least 2.5 s before it times out by itself.
                assertTrue(System.currentTimeMillis() - shown > 2500);
            } else if (answer > 1) {
                run.tap(160, 240);
                assertEquals(2, state());
                run.tap(160, 240);
                assertEquals(0, state());
            }
            run.until("the sound question", () -> state() == 0);
            // Answers 0 and 3 use the soft keys: BACK is the right soft key, MENU the left.
            if (answer % 3 == 0) {
                run.key(answer == 0 ? KEYCODE_BACK : KEYCODE_MENU);
            } else {
                // x 40 is the left half (on), x 280 the right half (off).
                run.tap(answer == 1 ? 40 : 280, 240);
            }
            // Odd answers turn sound on.
            boolean on = answer % 2 == 1;
            run.until("the menu", () -> MainCanvas.currentState instanceof MenuScreen);
            assertEquals(on, GameMidlet.sound.isEnabled());
            assertEquals(on, settings()[0] != 0);
        }
    }

    @Test
    public void menuOptionsInstructionsAndQuit() throws Exception {
        GameRun run = menu(KEYCODE_MENU);
        MenuScreen menu = (MenuScreen) MainCanvas.currentState;
        run.key(KEYCODE_DPAD_UP);
        // Up from the first item wraps to the last of five (0 to 4); the three downs then go 0, 1,
        // 2.
        assertEquals(4, GameRun.field(menu, "activeMenuItem"));
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_DOWN);
        assertEquals(2, GameRun.field(menu, "activeMenuItem"));
        run.key(KEYCODE_DPAD_CENTER);
        assertEquals(4, state());

        // options: right turns sound off, down then left turns vibration off, right soft keeps both
        run.key(KEYCODE_DPAD_RIGHT);
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_LEFT);
        assertFalse(GameMidlet.sound.isEnabled());
        run.key(KEYCODE_BACK);
        assertEquals(1, state());
        // Leaving with the right soft key writes both settings to the store.
        assertEquals(0, settings()[0]);
        assertEquals(0, settings()[4]);
        // vibration on again, then left soft drops it
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_DPAD_RIGHT);
        assertTrue(SettingsStore.vibrationOn);
        run.key(KEYCODE_MENU);
        assertFalse(SettingsStore.vibrationOn);
        assertEquals(1, state());

        // instructions: lines that fit the window, scrolled by down and up
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_CENTER);
        assertEquals(5, state());
        Vector<?> lines = (Vector<?>) GameRun.field(Resources.class, "textLines");
        assertTrue(Resources.getTextLineCount() > 20);
        for (int i = 0; i < Resources.getTextLineCount(); i++) {
            // Every wrapped line fits in six window item widths.
            assertTrue(FontManager.measureWidth(lines.get(i).toString().trim(), 0) <= Resources.windowItemWidth * 6);
        }
        run.key(KEYCODE_DPAD_DOWN);
        assertEquals(1, GameRun.field(Resources.class, "scrollOffset"));
        run.key(KEYCODE_DPAD_UP);
        assertEquals(0, GameRun.field(Resources.class, "scrollOffset"));
        run.key(KEYCODE_MENU);
        // a newline ends its line once, also at the end; a word wider than the window is a line of its own
        Resources.wrapText("MANA\n");
        assertEquals(1, Resources.getTextLineCount());
        Resources.wrapText("W".repeat(40) + "\nMANA");
        assertEquals(2, Resources.getTextLineCount());
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_CENTER);
        // Quit is the item after instructions; it finishes the activity and kills the process.
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void pauseStopsAndResumeRestartsTheMusic() throws Exception {
        // Copy-on-write so the list can be read while another thread adds players to it.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        GameRun run = menu(KEYCODE_MENU);
        MediaPlayer menuMusic = players.get(0);
        run.until("the menu music", menuMusic::isPlaying);
        run.controller.pause();
        assertFalse(menuMusic.isPlaying());
        run.controller.resume();
        assertTrue(menuMusic.isPlaying());
    }

    @Test
    public void soundsPlayOnTheirChannelAndAReloadClosesThem() throws Exception {
        QuietMidlet.start();
        // Every file reports 500 ms, so the players can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SoundPlayer sound = new SoundPlayer(1);
        // a missing file, and a sound on channel 1; the map may be longer than the list
        sound.load(new String[] {"/none.wav", "/explo.wav"}, new byte[] {1, 1}, new byte[] {0, 1, 0});
        // A file that does not exist does not play.
        assertFalse(sound.play(0, 1));
        assertTrue(sound.play(1, 1));
        Player explo = ((Player[]) GameRun.field(sound, "players"))[1];
        assertEquals(Player.STARTED, explo.getState());
        sound.load(new String[] {"/bonus.wav"}, new byte[] {1}, new byte[] {0});
        // Loading a new list closes the players of the old one.
        assertEquals(Player.CLOSED, explo.getState());
        assertTrue(sound.play(0, 1));
    }

    @Test
    public void menuMusicLoopsAndSoundOffIsSilent() throws Exception {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        GameRun run = menu(KEYCODE_BACK);
        for (MediaPlayer player : players) {
            assertFalse(player.isPlaying());
        }
        // Cleared so index 0 is this run's menu music.
        players.clear();
        run = menu(KEYCODE_MENU);
        // menu.mid, the first sound the game loads, plays from its copy in the cache, looping, and nothing else plays
        MediaPlayer menuMusic = players.get(0);
        run.until("the menu music", menuMusic::isPlaying);
        assertTrue(menuMusic.isLooping());
        for (MediaPlayer player : players.subList(1, players.size())) {
            assertFalse(player.isPlaying());
        }
        byte[] midi = run.activity.getAssets().open("menu.mid").readAllBytes();
        boolean copied = false;
        for (File copy : run.activity.getCacheDir().listFiles()) {
            // One file in the cache must match the asset byte for byte.
            copied |= Arrays.equals(midi, Files.readAllBytes(copy.toPath()));
        }
        assertTrue(copied);
    }
}
