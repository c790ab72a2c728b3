// Stand-in for the J2ME runtime on Android: a font is an Android Paint's typeface and text size.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    final Paint paint = new Paint();

    private Font(int style, int size) {
        // style 1 is bold; size 8 small, 16 large, 0 medium (pixels of the MIDlet's screen)
        paint.setTypeface(style == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextSize(size == 8 ? 12 : size == 16 ? 20 : 16);
    }

    public static Font getFont(int face, int style, int size) {
        // Ignores face; only style 1 draws bold.
        return new Font(style, size);
    }

    public int getHeight() {
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    public int stringWidth(String s) {
        return (int) Math.ceil(paint.measureText(s));
    }
}
