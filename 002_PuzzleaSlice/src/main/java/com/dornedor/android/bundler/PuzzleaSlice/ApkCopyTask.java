package com.dornedor.android.bundler.PuzzleaSlice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ApkCopyTask extends AsyncTask
{
  ProgressDialog progressDialog;
  Activity activity;
  File apkFile = null;

  public ApkCopyTask(Activity activity, ProgressDialog progressDialog)
  {
    this.progressDialog = progressDialog;
    this.activity = activity;
  }

  private Boolean copyApkFromAssets(String... apkFileName)
  {
    Boolean result = false;
    AssetManager asset = activity.getAssets();
    OutputStream fos = null;
    InputStream is = null;
    try
    {
      String  dirName = Environment.getExternalStorageDirectory() + "/download/";
      File folder = new File(dirName);
      folder.mkdirs();

      String fileName = apkFileName[0].substring(0, apkFileName[0].lastIndexOf(".")) + ".apk";
      apkFile = new File(folder, fileName);
      fos = new FileOutputStream(apkFile);
      is = asset.open("apks/" + apkFileName[0]);

      byte[] buf = new byte[1024];
      // a hundredth of the asset being copied
      double noOfunits = is.available() / 100.0;
      double perOfInc = buf.length / noOfunits;
      double sumOfPer = 0;
      
      int read = 0;
      while ((read = is.read(buf)) != -1)
      {
        fos.write(buf, 0, read);
        sumOfPer += perOfInc;
        progressDialog.setProgress((int)sumOfPer);
      }
      is.close();
      fos.flush();
      fos.close();
      
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(apkFile),
          "application/vnd.android.package-archive");
      activity.startActivity(intent);
      result = true;
    }
    catch (Exception e)
    {
      Log.e("InstallAPKsTask", "Error copying APK", e);
    }
    finally
    {
      try
      {
        if (is != null)
          is.close();
        if (fos != null)
          fos.close();
      }
      catch (IOException e)
      {
      }
    }

    return result;
  }

  @Override
  protected final Object doInBackground(Object[] args)
  {
    return copyApkFromAssets((String[]) args);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    if (progressDialog != null)
    {
      if (progressDialog.isShowing())
      {
        progressDialog.dismiss();
      }
    }
    super.onPostExecute(result);
  }

}
