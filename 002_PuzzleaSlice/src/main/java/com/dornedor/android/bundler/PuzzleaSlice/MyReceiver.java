package com.dornedor.android.bundler.PuzzleaSlice;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Vector;

public class MyReceiver extends BroadcastReceiver
{
  static Vector installedPackages = new Vector();
  @Override
  public void onReceive(Context context, Intent intent)
  {
    

        System.out.println("Package installed!");
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
        {
          String packageName = intent.getData().getEncodedSchemeSpecificPart();
          AppInfo appInfo = null;                  
          for (AppInfo tempApp: AppCatalog.APPS)
          {
            if(packageName.equals(tempApp.packageName))
            {
              appInfo = tempApp;  
              if(!installedPackages.contains(packageName))
              {
                installedPackages.add(packageName);
                String  dirName = Environment.getExternalStorageDirectory() + "/download/";
                File folder = new File(dirName);
                String fileName = appInfo.apkName.substring(0, appInfo.apkName.lastIndexOf(".")) + ".apk";
                Log.i("MyReceiver", "Deleting file " + fileName + " from external storage: "+new File(folder,fileName).delete());
              }  
                if(installedPackages.size() == AppCatalog.APPS.length)
                {
                  String[] args = {};
                  ProgressDialog progressDialog = new ProgressDialog(context);
                  progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                  progressDialog.setMessage(context.getString(R.string.copying_apk));
                  progressDialog.setCancelable(false);
                  UninstallTask task =
                   new UninstallTask(context, progressDialog);
                  task.execute(args);
                }     
            }
          }
        }
    
  }
}
