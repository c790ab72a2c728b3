// Stand-in for the J2ME runtime on Android: the MIDlet base class, run by the bridge's MIDletLauncher.
package javax.microedition.midlet;

import android.app.Activity;
import android.os.Process;

import com.lannonia.droidbridge.app.MIDLetManager;

public abstract class MIDlet {
    protected MIDlet() {
    }

    // Public (J2ME has them protected) so that the launcher, in another package, can call them.
    public abstract void startApp();

    public abstract void pauseApp();

    /**
     * Like startApp, declares no MIDletStateChangeException, unlike J2ME.
     */
    public abstract void destroyApp(boolean unconditional);

    public final void notifyDestroyed() {
        Activity activity = MIDLetManager.getInstance().getActivity();
        // As J2ME's platform ends the MIDlet's program: the window, then the app's process with its threads.
        activity.runOnUiThread(() -> {
            activity.finish();
            Process.killProcess(Process.myPid());
        });
    }
}
