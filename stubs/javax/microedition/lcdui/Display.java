// Stand-in for the J2ME runtime on Android: shows a Canvas's view in the bridge's Activity.
package javax.microedition.lcdui;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.lannonia.droidbridge.app.MIDLetManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.midlet.MIDlet;

public class Display {
    private static Display instance;
    // callSerially's queue: one background thread, in order.
    private static final ExecutorService serial = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "callSerially");
        t.setDaemon(true);
        return t;
    });
    private final Activity activity;
    private Canvas current;
    private boolean shown;

    private Display(Activity activity) {
        this.activity = activity;
    }

    /** The bridge's: the one Display of the running Activity. */
    public static synchronized Display getInstance() {
        Activity activity = MIDLetManager.getInstance().getActivity();
        if (instance == null || instance.activity != activity) {
            instance = new Display(activity);
        }
        return instance;
    }

    public static Display getDisplay(MIDlet midlet) {
        return getInstance();
    }

    public void setCurrent(Displayable d) {
        activity.runOnUiThread(() -> {
            if (d != current) {
                show(false);
                // Any Displayable but a Canvas throws ClassCastException here, where MIDP also
                // shows Forms and Alerts.
                current = (Canvas) d;
                // A Canvas kept from an earlier Activity (the game keeps it in a static) leaves that window first.
                if (current.getUI().getParent() != null) {
                    ((ViewGroup) current.getUI().getParent()).removeView(current.getUI());
                }
                activity.setContentView(current.getUI());
                current.getUI().requestFocus();
            }
            show(true);
        });
    }

    /** The bridge's: the Activity went to the background or came back; the current Canvas hears of it. */
    public void show(boolean visible) {
        if (current != null && shown != visible) {
            shown = visible;
            if (visible) {
                current.showNotify();
                current.repaint();
            } else {
                current.hideNotify();
            }
        }
    }

    public void vibrate(int duration) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(duration);
        }
    }

    public void callSerially(Runnable r) {
        // These run on their own thread, not in turn with paints and key events as in MIDP.
        serial.execute(r);
    }
}
