// Replacement for the J2ME-to-Android bridge's crash reporter: logs the throwable that ended the game loop.
package com.lannonia.droidbridge.crashreporter;

import android.util.Log;

public class CrashReporter {
    public static void crashReport(Throwable t) {
        Log.e("CrashReporter", "the game loop died", t);
    }
}
