package com.dornedor.android.bundler.PuzzleaSlice;

public interface AppCatalog
{
  public static AppInfo[] APPS = new AppInfo[] { 
      new AppInfo("sk.inlogic.pizzaninja", "Pizza Ninja",
          "res/drawable-mdpi/icon.png", "pn_android_all_multilang.mp3"),

          new AppInfo("com.minotra.puzzlewarrior", "Puzzle Warrior",
              "res/drawable/icon.png", "pwa_android_all_multilang.mp3")

  };
}
