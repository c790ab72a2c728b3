// Stand-in for the J2ME runtime on Android: a Canvas paints into the off-screen bitmap of its AndroidCanvasUI view.
package javax.microedition.lcdui;

import android.app.Activity;

import com.lannonia.droidbridge.app.MIDLetManager;
import com.lannonia.droidbridge.device.android.AndroidCanvasUI;

public abstract class Canvas extends Displayable {
    private final AndroidCanvasUI ui;
    private volatile boolean pending;

    protected Canvas() {
        ui = new AndroidCanvasUI(MIDLetManager.getInstance().getActivity(), this);
    }

    public AndroidCanvasUI getUI() {
        return ui;
    }

    @Override
    public int getWidth() {
        return ui.bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return ui.bitmap.getHeight();
    }

    protected abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    protected void sizeChanged(int w, int h) {
    }

    /** Full screen: the window's title bar hides, so the view fills the whole window. */
    public void setFullScreenMode(boolean mode) {
        Activity activity = MIDLetManager.getInstance().getActivity();
        activity.runOnUiThread(() -> {
            // Passing false leaves the bar hidden, and the width and height never change; in MIDP
            // it ends full-screen mode.
            if (mode && activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
        });
    }

    /**
     * A code that no key has gives 0 here; MIDP throws IllegalArgumentException.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case -1: return 1;
            case -2: return 6;
            case -3: return 2;
            case -4: return 5;
            case -5: return 8;
            default: return 0;
        }
    }

    public final void repaint() {
        if (!pending) {
            pending = true;
            ui.post(this::serviceRepaints);
        }
    }

    /** Paints a pending repaint on the calling thread; it waits for no other thread. */
    public final void serviceRepaints() {
        synchronized (ui.bitmap) {
            if (!pending) {
                return;
            }
            pending = false;
            paint(new Graphics(ui.bitmap));
        }
        ui.postInvalidate();
    }

    /**
     * The bridge's: AndroidCanvasUI hands its key events here, as the callbacks are protected. Like J2ME's
     * event thread, an event never runs while the game's thread paints.
     */
    public final void dispatchKey(int keyCode, boolean pressed) {
        synchronized (ui.bitmap) {
            if (pressed) {
                keyPressed(keyCode);
            } else {
                keyReleased(keyCode);
            }
        }
    }

    /** The bridge's: AndroidCanvasUI hands its touches here, in MIDlet coordinates; not while a paint runs. */
    public final void dispatchPointer(int x, int y, boolean pressed) {
        synchronized (ui.bitmap) {
            if (pressed) {
                pointerPressed(x, y);
            } else {
                pointerReleased(x, y);
            }
        }
    }
}
