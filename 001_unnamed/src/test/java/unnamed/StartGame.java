package unnamed;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_MENU;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lannonia.droidbridge.J2meRunner;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

// Starts the game (outside the normal test run), plays past the logos and the sound question to the menu and saves
// what its window shows to target/game-start.png.
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
    @Test
    public void start() throws Exception {
        GameRun run = new GameRun();
        // Two seconds let the logos run before the keys are sent.
        run.play(2000);
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_MENU);
        run.until("the menu", () -> MainCanvas.currentState instanceof MenuScreen);
        // A second more so the menu is drawn before the shot is taken.
        run.play(1000);
        // The decor view, so the shot covers the whole window, not just the game's view.
        View window = run.activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The target folder must exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/game-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
