package com.dornedor.android.bundler.PuzzleaSlice;

import android.graphics.Bitmap;

public final class ListItem
{
  String title;
  Bitmap icon;
  String apkName;
}
