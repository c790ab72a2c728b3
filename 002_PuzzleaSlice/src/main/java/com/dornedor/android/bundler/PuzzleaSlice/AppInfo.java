package com.dornedor.android.bundler.PuzzleaSlice;

public final class AppInfo
{
  String packageName;
  String title;
  String iconPath;
  String apkName;
  
  public AppInfo(String packageName, String title, String iconPath, String apkName)
  {
    this.packageName = packageName;
    this.title = title;
    this.iconPath = iconPath;
    this.apkName = apkName;
  }
}
