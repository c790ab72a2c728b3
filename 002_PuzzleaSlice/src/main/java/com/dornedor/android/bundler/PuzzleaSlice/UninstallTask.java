package com.dornedor.android.bundler.PuzzleaSlice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

public final class UninstallTask extends AsyncTask
{
  ProgressDialog progressDialog;
  Context context;
  File apkFile = null;

  public UninstallTask(Context context, ProgressDialog progressDialog)
  {
    this.progressDialog = progressDialog;
    this.context = context;
  }

  @Override
  protected final Object doInBackground(Object[] args)
  {
      Intent uninstall = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", context.getPackageName(), null));
      uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(uninstall);
      return false;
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
