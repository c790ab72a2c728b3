package com.lannonia.droidbridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannonia.droidbridge.app.DroidBridge;

import javax.microedition.midlet.MIDlet;

import org.robolectric.Robolectric;

/** A MIDlet that does nothing, for tests that need the bridge running without the game. */
public class QuietMidlet extends MIDlet {
    public void startApp() {}

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {}

    /** Starts the bridge on a new Activity as the launcher does, with this MIDlet named in the app's meta-data. */
    public static Activity start() {
        // setup() takes the Activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The MIDlet's class name is put under the "midlet" key before the bridge is started.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("midlet", QuietMidlet.class.getName());
        DroidBridge.runMIDletSuite(activity, new Intent());
        return activity;
    }
}
