/*
 * Second worker for the empty-layout choice. It loads the default data, calls the rename listener
 * with null, and dismisses the progress dialog that LoadLayoutRunnable created on the UI thread.
 */
package vivid.planet.roco.fragments;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import vivid.planet.roco.Utils;
import vivid.planet.roco.errors.NetworkException;
import vivid.planet.roco.errors.StorageException;

final class SaveLayoutRunnable implements Runnable
{
  final LayoutListFragment fragment;
  final ProgressDialog dialog;
  
  SaveLayoutRunnable(LayoutListFragment fragment, ProgressDialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  @Override
  public final void run()
  {
    FragmentActivity parent = fragment.getActivity();
    if (parent != null)
    {
      final Runnable emptyDataToast = new EmptyDataToastRunnable(this);
      
      try
      {
        Utils.importDefaultData(parent);
        
        if (fragment.renameListener != null)
        {
          // Reached only when the default import succeeded.
          fragment.renameListener.onLayoutChanged(null);
        }
      }
      catch (NetworkException | StorageException e)
      {
        // A failure shows a toast on the UI thread; the dialog is dismissed either way, but not
        // when the activity is gone.
        parent.runOnUiThread(emptyDataToast);
      }
      
      dialog.dismiss();
    }
  }
}
