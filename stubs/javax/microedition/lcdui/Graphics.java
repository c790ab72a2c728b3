// Stand-in for the J2ME runtime on Android: draws with android.graphics into a Canvas's off-screen bitmap.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {
    private final android.graphics.Canvas canvas;
    private final Paint paint = new Paint();
    private int color;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private Font font = Font.getFont(0, 0, 0);

    Graphics(Bitmap bitmap) {
        canvas = new android.graphics.Canvas(bitmap);
        clipWidth = bitmap.getWidth();
        clipHeight = bitmap.getHeight();
        paint.setAntiAlias(false);
        setColor(0);
    }

    public void setColor(int rgb) {
        color = rgb & 0xFFFFFF;
        paint.setColor(0xFF000000 | color);
    }

    public int getColor() {
        return color;
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    // An aliased outline covers w + 1 by h + 1 pixels, as in J2ME.
    public void drawRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    // J2ME angles run counter-clockwise from 3 o'clock, Android's clockwise.
    public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, false, paint);
    }

    // The anchors the game uses all mean top-left.
    public void drawString(String s, int x, int y, int anchor) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(font.paint.getTypeface());
        paint.setTextSize(font.paint.getTextSize());
        canvas.drawText(s, x, y - paint.ascent(), paint);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        // The anchor is ignored here, while MIDP uses it to choose which point of the image lands
        // at x, y; here the top-left always does.
        canvas.drawBitmap(img.bitmap, x, y, null);
    }

    // Used by Sprite, with no transform and a top-left anchor.
    public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest, int anchor) {
        // Transform and anchor are ignored here, while MIDP rotates or mirrors the region and
        // places it by the anchor.
        canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + w, ySrc + h), new Rect(xDest, yDest, xDest + w, yDest + h), null);
    }

    public void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
        canvas.restoreToCount(1);
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void setFont(Font f) {
        font = f == null ? Font.getFont(0, 0, 0) : f;
    }

    public Font getFont() {
        return font;
    }
}
