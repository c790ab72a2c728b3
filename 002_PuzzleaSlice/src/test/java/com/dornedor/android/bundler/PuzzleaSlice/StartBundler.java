/*
 * A Robolectric test run with native graphics, so the window is drawn by real rendering; its one
 * method builds BundleTestActivity through setup(), advances the main looper's clock, then renders
 * the decor view into an ARGB bitmap and writes it out.
 */
package com.dornedor.android.bundler.PuzzleaSlice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Starts the bundler (outside the normal test run), lets it run a few seconds and saves what its window shows
// to target/bundler-start.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartBundler
{
  @Test
  public void start() throws Exception
  {
    Activity activity = Robolectric.buildActivity(BundleTestActivity.class).setup().get();
    // Thirty steps of 100 ms move the main looper's clock on by 3 s, running the messages that
    // come due in each step.
    for (int i = 0; i < 30; i++)
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    View window = activity.getWindow().getDecorView();
    // The decor view's size after layout; a width or height of 0 would make createBitmap throw
    // IllegalArgumentException.
    Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(shot));
    // The path is resolved against the working directory, and the target folder must already exist
    // or FileOutputStream throws FileNotFoundException.
    try (FileOutputStream out = new FileOutputStream("target/bundler-start.png"))
    {
      // PNG is lossless, so the quality value of 100 is ignored.
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
