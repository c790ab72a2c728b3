/*
 * Tests a bundler activity that lists its bundled APKs under an "Install all" row. Tapping a row
 * copies the APK from the assets into the external download folder and opens the package installer
 * on the copy. A package-added broadcast for a catalog app deletes that app's copy, and once every
 * catalog app is in, the activity asks to uninstall itself. AsyncTasks run on one background
 * thread here, so settle() finishes them, and the main looper then delivers their results and the
 * broadcasts.
 */
package com.dornedor.android.bundler.PuzzleaSlice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BundlerTest
{
  /**
   * One thread runs tasks in the order they were submitted, which is what lets settle() wait on
   * every earlier task by waiting on a single empty one.
   */
  ExecutorService background = Executors.newSingleThreadExecutor();
  ActivityController<BundleTestActivity> controller;
  BundleTestActivity activity;
  ListView list;

  @Before
  public void start()
  {
    // The installed set is static and outlives each test, so one test's installs would otherwise
    // count toward another's uninstall.
    MyReceiver.installedPackages.clear();
    // This must be set before setup(), so that tasks started while the activity is created also
    // run on this executor.
    ShadowPausedAsyncTask.overrideExecutor(background);
    controller = Robolectric.buildActivity(BundleTestActivity.class).setup();
    activity = controller.get();
    list = activity.findViewById(R.id.apklist);
  }

  // runs the AsyncTasks started so far on their background thread, then their onPostExecute
  void settle() throws Exception
  {
    // The empty task can only finish after the tasks queued before it. Idling only then runs their
    // onPostExecute; idling first would check for files that may not be copied yet.
    background.submit(() -> {}).get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  void tap(int position) throws Exception
  {
    // Row 0 is "Install all", so app rows start at position 1.
    list.performItemClick(list.getChildAt(position), position, position);
    settle();
  }

  File copied(AppInfo app)
  {
    // An asset stored as "x.mp3" is copied to download/x.apk.
    return new File(Environment.getExternalStorageDirectory(),
        "download/" + app.apkName.replace(".mp3", ".apk"));
  }

  void assertCopied(AppInfo app) throws Exception
  {
    assertArrayEquals(activity.getAssets().open("apks/" + app.apkName).readAllBytes(),
        Files.readAllBytes(copied(app).toPath()));
  }

  // the APK files the installers started so far open
  Set<Uri> installersStarted()
  {
    Set<Uri> started = new HashSet<>();
    // This drains the queue of started activities, so a later call sees only intents started after
    // this one.
    for (Intent install; (install = shadowOf(activity).getNextStartedActivity()) != null; )
    {
      assertEquals(Intent.ACTION_VIEW, install.getAction());
      assertEquals("application/vnd.android.package-archive", install.getType());
      started.add(install.getData());
    }
    return started;
  }

  AppInfo appAt(int position)
  {
    // Rows are matched to the catalog by title, not by index; the result is null when no title
    // matches.
    String title = ((ListItem) list.getItemAtPosition(position)).title;
    for (AppInfo app : AppCatalog.APPS)
      if (app.title.equals(title))
        return app;
    return null;
  }

  void sendPackageAdded(String packageName)
  {
    activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    // Idling delivers the broadcast to the registered receiver.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void listShowsInstallAllThenEachBundledApkWithItsIcon()
  {
    Map<String, Integer> rows = new HashMap<>();
    for (int i = 0; i < list.getChildCount(); i++)
    {
      View row = list.getChildAt(i);
      ImageView photo = row.findViewById(R.id.photo);
      rows.put(((TextView) row.findViewById(R.id.name)).getText().toString(),
          ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(24, 24));
    }
    assertEquals("Install all", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    // Each icon is read at pixel (24, 24) and keyed by its row's title, so the order of the rows
    // does not matter here.
    assertEquals(Map.of("Install all", Color.rgb(0x2E, 0x7D, 0x32),
        "Pizza Ninja", Color.rgb(0xE5, 0x39, 0x35), "Puzzle Warrior", Color.rgb(0x1E, 0x88, 0xE5)), rows);
  }

  @Test
  public void tappingAnAppCopiesItsApkAndStartsTheInstaller() throws Exception
  {
    // This calls performItemClick directly instead of tap(), so the progress dialog can be seen
    // while the copy is still pending.
    list.performItemClick(list.getChildAt(2), 2, 2);
    Dialog progress = ShadowDialog.getLatestDialog();
    assertTrue(progress.isShowing());
    settle();
    assertCopied(appAt(2));
    assertFalse(copied(appAt(1)).exists());
    assertEquals(Set.of(Uri.fromFile(copied(appAt(2)))), installersStarted());
    assertFalse(progress.isShowing());
  }

  @Test
  public void tappingInstallAllCopiesAndInstallsEveryApk() throws Exception
  {
    tap(0);
    assertCopied(AppCatalog.APPS[0]);
    assertCopied(AppCatalog.APPS[1]);
    assertEquals(Set.of(Uri.fromFile(copied(AppCatalog.APPS[0])), Uri.fromFile(copied(AppCatalog.APPS[1]))),
        installersStarted());
    // Each APK gets its own progress dialog, and all of them are dismissed after the copies
    // finish.
    assertEquals(2, ShadowDialog.getShownDialogs().size());
    for (Dialog d : ShadowDialog.getShownDialogs())
      assertFalse(d.isShowing());
  }

  @Test
  public void installedCatalogPackagesDeleteTheirApksThenTheBundlerUninstallsItself() throws Exception
  {
    tap(0);
    // This empties the installer intents, so the next started activity can only be the uninstall
    // request.
    installersStarted();
    AppInfo first = AppCatalog.APPS[0], second = AppCatalog.APPS[1];
    // A package outside the catalog deletes nothing and triggers nothing.
    sendPackageAdded("com.example.other");
    settle();
    assertTrue(copied(first).exists() && copied(second).exists());
    assertNull(shadowOf(activity).getNextStartedActivity());

    sendPackageAdded(first.packageName);
    settle();
    assertFalse(copied(first).exists());
    assertTrue(copied(second).exists());
    assertNull(shadowOf(activity).getNextStartedActivity());

    sendPackageAdded(second.packageName);
    settle();
    assertFalse(copied(second).exists());
    // The uninstall request comes only after both catalog packages have been reported.
    Intent uninstall = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
    assertEquals(Uri.parse("package:" + activity.getPackageName()), uninstall.getData());
  }

  @Test
  public void leavingTheActivityUnregistersTheReceiver()
  {
    Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.minotra.puzzlewarrior"));
    assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(added));
    controller.pause().stop().destroy();
    assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(added));
  }
}
