// Stand-in for the J2ME runtime on Android: a frame strip (frames left to right, then down) drawn at a position.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    private final Image image;
    private final int frameWidth;
    private final int frameHeight;
    private int frame;
    private int x;
    private int y;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Any index is kept here, while MIDP's Sprite throws IndexOutOfBoundsException when the index
     * falls outside the frame sequence.
     */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return frameWidth;
    }

    public int getHeight() {
        return frameHeight;
    }

    public void paint(Graphics g) {
        int columns = image.getWidth() / frameWidth;
        g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight, 0, x, y, 0);
    }
}
