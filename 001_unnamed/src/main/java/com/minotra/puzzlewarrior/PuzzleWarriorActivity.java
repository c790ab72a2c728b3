/*
 * Launcher activity that prepares two things before handing its intent to
 * DroidBridge.runMIDletSuite. It adds a language-specific asset path for supported locales, and
 * when the display is not one of a fixed set of resolutions, it asks for the MIDlet to run at the
 * nearest one, scaled to fit.
 */
package com.minotra.puzzlewarrior;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;

import com.lannonia.droidbridge.app.DroidBridge;
import com.lannonia.droidbridge.launcher.MIDletLauncher;

import java.util.Locale;
import java.util.Properties;

public class PuzzleWarriorActivity extends MIDletLauncher {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void runMIDletSuite(Intent myIntent) {
        initLanguageResources();
        checkResolutionPreferences();
        DroidBridge.runMIDletSuite(this, myIntent);
    }

    /**
     * Picks the supported resolution closest to the display and, if it differs
     * from the display, asks the MIDlet to be scaled to fit.
     */
    private void checkResolutionPreferences() {
        // Width and height are those of the current orientation.
        Display disp = getWindowManager().getDefaultDisplay();
        int disp_w = disp.getWidth();
        int disp_h = disp.getHeight();

        // Width and height pairs, read two entries at a time.
        int compat_res[] = { 240, 320,
                240, 400,
                320, 480,
                360, 640,
                480, 640,
                480, 800,
                480, 854};

        // get the best fit resolution
        int tdiff = -1;
        int bestW = -1;
        int bestH = -1;
        int tw = -1;
        int th = -1;
        for (int i = 0; i < compat_res.length; i += 2) {
            tw = compat_res[i];
            th = compat_res[i+1];

            // Distance is the sum of absolute width and height differences. Example: an 800 by 480
            // display scores 480 against both 320x480 and 480x640.
            int cDiff = Math.abs(disp_w - tw) + Math.abs(disp_h - th);
            // Strict comparison keeps the earlier pair on ties, so in that example 320x480 wins.
            if (tdiff < 0 || tdiff > cDiff) {
                bestW = tw;
                bestH = th;
                tdiff = cDiff;
            }
        }
        // An exact match sets no preferences. Otherwise the chosen size becomes the MIDlet's
        // original size, with filtered scaling requested.
        if (bestW != disp_w || bestH != disp_h) {
            Properties pfs = new Properties();
            pfs.setProperty("midlet_org_width", "" + bestW);
            pfs.setProperty("midlet_org_height", "" + bestH);
            pfs.setProperty("scale_to_fit", "true");
            pfs.setProperty("scale_to_fit_filter", "true");

            DroidBridge.setMIDletPreferences(
                pfs);
        }

    }

    private void initLanguageResources() {
        // Add Language specific resources
        String lanResTaken[] = { "cs", "de", "en", "es", "fr", "it", "pt", "sk" };
        Locale loc = Locale.getDefault();
        String lan = loc.getLanguage().toLowerCase();
        boolean lanTaken = false;

        for (int i = 0; i < lanResTaken.length; i++) {
            if (lan.equals(lanResTaken[i])) {
                lanTaken = true;
                break;
            }
        }
        if (lanTaken) {
            String langLoc = "languages/" + lan;
            DroidBridge.addResourcesAssetsPathBefore(langLoc);
        }
    }

}
