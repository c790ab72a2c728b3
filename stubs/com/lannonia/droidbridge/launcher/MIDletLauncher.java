// Replacement for the J2ME-to-Android bridge's launcher Activity: starts the suite and passes pause/resume on to the MIDlet.
package com.lannonia.droidbridge.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannonia.droidbridge.app.DroidBridge;
import com.lannonia.droidbridge.app.MIDLetManager;

import javax.microedition.lcdui.Display;

public class MIDletLauncher extends Activity {
    private boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runMIDletSuite(getIntent());
    }

    protected void runMIDletSuite(Intent intent) {
        DroidBridge.runMIDletSuite(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MIDLetManager.getInstance().getMIDlet().pauseApp();
        Display.getInstance().show(false);
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            MIDLetManager.getInstance().getMIDlet().startApp();
            Display.getInstance().show(true);
        }
    }
}
