// Replacement for the J2ME-to-Android bridge's MIDlet manager: the running suite's Activity, settings, assets and worker thread.
package com.lannonia.droidbridge.app;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.microedition.midlet.MIDlet;

public class MIDLetManager {
    private static MIDLetManager instance;
    private final Activity activity;
    private final Properties preferences;
    private final List<String> assetPaths;
    private final Handler extraHandler;
    MIDlet midlet;

    MIDLetManager(Activity activity, Properties preferences, List<String> assetPaths) {
        this.activity = activity;
        this.preferences = preferences;
        this.assetPaths = assetPaths;
        HandlerThread thread = new HandlerThread("MIDLetManager extra");
        thread.start();
        extraHandler = new Handler(thread.getLooper());
        instance = this;
    }

    public static MIDLetManager getInstance() {
        return instance;
    }

    /** A resource "/name" from the assets: the added paths first, then the assets root; null when absent. */
    public static InputStream getResourceAsStream(Class<?> c, String name) {
        for (String path : instance.assetPaths) {
            try {
                return instance.activity.getAssets().open(path + name.substring(1));
            } catch (IOException e) {
                // not in this path
            }
        }
        return null;
    }

    public Handler getExtraHandler() {
        return extraHandler;
    }

    public Activity getActivity() {
        return activity;
    }

    public Properties getPreferences() {
        return preferences;
    }

    public MIDlet getMIDlet() {
        return midlet;
    }
}
