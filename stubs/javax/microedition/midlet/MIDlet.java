// Stand-in for the J2ME runtime on Android: the MIDlet base class, run by the bridge's MIDletLauncher.
package javax.microedition.midlet;

import android.app.Activity;

import com.lannonia.droidbridge.app.MIDLetManager;

public abstract class MIDlet {
    protected MIDlet() {
    }

    // Public (J2ME has them protected) so that the launcher, in another package, can call them.
    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    public final void notifyDestroyed() {
        Activity activity = MIDLetManager.getInstance().getActivity();
        activity.runOnUiThread(activity::finish);
    }
}
