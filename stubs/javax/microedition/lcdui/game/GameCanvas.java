// Stand-in for the J2ME runtime on Android: the game draws through paint(), so a GameCanvas is a plain Canvas.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;

public abstract class GameCanvas extends Canvas {
    protected GameCanvas(boolean suppressKeyEvents) {
        // Key events always reach keyPressed/keyReleased; the game passes false.
    }
}
