package com.dornedor.android.bundler.PuzzleaSlice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BundleTestActivity extends Activity
{
  public static int ID_ONE = 1048833;
  public static int ID_TWO = 1048834;
  public static int ID_THREE = 1048835;
  public static String BLANK_PADDING =
      "                                             ";
  Activity hostActivity;

  Vector items = new Vector();
  MyReceiver packageReceiver = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    hostActivity = this;
    setContentView(R.layout.main);

    packageReceiver = new MyReceiver();
    IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
    filter.addDataScheme("package");
    registerReceiver(packageReceiver, filter);

    AssetManager assetManager = getAssets();
    try
    {
      String[] apkNames = assetManager.list("apks");
      ArrayList apkInfos = new ArrayList();
      ListItem li = new ListItem();
      li.title = getResources().getString(R.string.install_all_items);
      li.icon = BitmapFactory.decodeResource(getResources(),
          R.drawable.install);
      apkInfos.add(li);
      for (int i = 0; i < apkNames.length; i++)
      {
        AppInfo appInfo = null;
        for (AppInfo tempApp: AppCatalog.APPS)
        {
          if (tempApp.apkName.equals(apkNames[i]))
          {
            appInfo = tempApp;
            break;
          }
        }
        ListItem item = new ListItem();
        item.title = appInfo.title;
        item.icon = loadIconFromZip(assetManager.open("apks/" + apkNames[i]),
            appInfo.iconPath);
        item.apkName = appInfo.apkName;
        apkInfos.add(item);
      }

      ListView list = (ListView) findViewById(R.id.apklist);
      AppListAdapter adapter = new AppListAdapter(hostActivity, apkInfos);
      list.setAdapter(adapter);
      list.setOnItemClickListener(new AppItemClickListener(this));

    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

  }


  public void copyApk(String apkName)
  {
    String apkNames[] = {apkName};
    ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMessage(getString(R.string.copying_apk));
    progressDialog.setCancelable(false);
    progressDialog.show();
    ApkCopyTask installer = new ApkCopyTask(this, progressDialog);
    installer.execute(apkNames);
  }


  private static Bitmap loadIconFromZip(InputStream is, String iconPath)
  {
    Bitmap retBitmap = null;
    try
    {
      ZipInputStream zin = new ZipInputStream(new BufferedInputStream(is));
      ZipEntry ze = null;
      while ((ze = zin.getNextEntry()) != null)
      {
        String name = ze.getName();
        if (name.contains("AndroidManifest.xml"))
        {
          continue;
        }
        if (name.equals(iconPath))
        {
          retBitmap = BitmapFactory.decodeStream(zin);
          break;
        }
        else
        {
          zin.closeEntry();
        }
      }
      zin.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return retBitmap;
  }


  @Override
  protected void onDestroy()
  {
    if (packageReceiver != null)
      unregisterReceiver(packageReceiver);
    super.onDestroy();
  }
}
