// Replacement for the J2ME-to-Android bridge's entry point: starts the MIDlet named by the manifest's meta-data "midlet".
package com.lannonia.droidbridge.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Properties;

import javax.microedition.midlet.MIDlet;

public class DroidBridge {
    // Set by the launcher before runMIDletSuite, which hands them to this run's MIDLetManager.
    private static Properties preferences = new Properties();
    private static ArrayList<String> assetPaths = new ArrayList<>();

    public static void setMIDletPreferences(Properties p) {
        preferences = p;
    }

    public static void addResourcesAssetsPathBefore(String path) {
        assetPaths.add(0, path + "/");
    }

    public static void runMIDletSuite(Activity activity, Intent intent) {
        assetPaths.add("");
        MIDLetManager manager = new MIDLetManager(activity, preferences, assetPaths);
        preferences = new Properties();
        assetPaths = new ArrayList<>();
        try {
            String name = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("midlet");
            manager.midlet = (MIDlet) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        manager.midlet.startApp();
    }
}
