package com.dornedor.android.bundler.PuzzleaSlice;

import android.view.View;
import android.widget.AdapterView;

final class AppItemClickListener implements AdapterView.OnItemClickListener
{

  final BundleTestActivity activity;
  
  AppItemClickListener(BundleTestActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view,
      int position, long id)
  {
    String  apkName = ((ListItem) parent.getAdapter().getItem(position)).apkName;
    if(position == 0)
    {
      for (int i = 1; i < parent.getAdapter().getCount(); i++)
      {
        apkName = ((ListItem) parent.getAdapter().getItem(i)).apkName;
        activity.copyApk(apkName);
      }
    }
    else
    {
      activity.copyApk(apkName);
    }
  }
}
