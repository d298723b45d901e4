/*
 * Worker-thread body started by SaveImportClickListener. It opens the chosen layout's content URI
 * and copies the stream to the target path. It then dismisses the progress dialog and calls the
 * import dialog's finished listener.
 */
package vivid.planet.roco.fragments;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import vivid.planet.roco.Utils;

/**
  * Copies the imported stream to a specified location.
  */
final class ImportCopyRunnable implements Runnable
{
  final SaveImportClickListener parent;
  final String path;
  final ProgressDialog progressDialog;
  
  ImportCopyRunnable(SaveImportClickListener parent, String path, ProgressDialog progressDialog)
  {
    this.parent = parent;
    this.path = path;
    this.progressDialog = progressDialog;
  }
  
  @Override
  public final void run()
  {
    try
    {
      InputStream in = parent.fragment.getActivity()
        .getContentResolver()
        .openInputStream(parent.fragment.layout.uri);
      
      Utils.copyStreamToFile(in, new File(this.path));
    }
    catch (FileNotFoundException e)
    {
      // A missing source is ignored.
    }
    
    // Dismissal and the listener call also happen when the source could not be opened.
    progressDialog.dismiss();
    
    if (parent.fragment.importListener != null)
    {
      parent.fragment.importListener.onFinished();
    }
  }
}
