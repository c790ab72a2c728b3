package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lannonia.droidbridge.device.android.AndroidCanvasUI;
import com.minotra.puzzlewarrior.PuzzleWarriorActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game started as its launcher starts it, and played as a player plays it: keys, taps, and time. */
final class GameRun {
    /**
     * A fresh controller and activity for each GameRun, as in a new process.
     */
    final ActivityController<PuzzleWarriorActivity> controller;
    final PuzzleWarriorActivity activity;

    /** A new process: the game's canvas is made anew, and so is its MIDlet, from what the stores hold. */
    GameRun() throws Exception {
        // the host's media, set up by the run that wants sound: every sound file plays for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The static canvas outlives a test; clearing it makes this start build a new one instead
        // of reusing the last.
        java.lang.reflect.Field canvas = GameMidlet.class.getDeclaredField("canvas");
        canvas.setAccessible(true);
        canvas.set(null, null);
        controller = Robolectric.buildActivity(PuzzleWarriorActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** A private field of the game or the bridge (of the class itself when owner is a Class). */
    static Object field(Object owner, String name) {
        try {
            // A Class as owner means a static field, read with a null receiver.
            java.lang.reflect.Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    AndroidCanvasUI view() {
        return (AndroidCanvasUI) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the game loop run for about ms milliseconds of real time, the main looper kept going. */
    void play(long ms) throws InterruptedException {
        // Real time, because the game loop keeps its own clock; the main looper is drained every
        // 20 ms so posted work keeps pace.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Plays until the condition holds; fails after 30 s. */
    void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); ) {
            // 30000 ms is the limit for any condition.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            play(20);
        }
    }

    /** Presses and releases an Android key on the game's view, as the device sends it. */
    void key(int androidKeyCode) throws InterruptedException {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, androidKeyCode));
        // The 150 ms between press and release gives the loop time to see the key held.
        play(150);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, androidKeyCode));
        play(150);
    }

    /** Taps the view where the MIDlet's point x, y shows. */
    void tap(int x, int y) throws InterruptedException {
        View v = view();
        // The 320x480 picture is scaled to fit and centred. For example, on a 320x800 view the
        // scale is 1 and the top offset 160, so y 240 lands at 400.
        float scale = Math.min(v.getWidth() / 320f, v.getHeight() / 480f);
        float vx = (v.getWidth() - 320 * scale) / 2 + x * scale, vy = (v.getHeight() - 480 * scale) / 2 + y * scale;
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
        play(150);
        // Both events share the down time; the release comes 150 ms later.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, vx, vy, 0));
        play(150);
    }
}
