/*
 * Worker-thread body behind a selection click in the layout list. It first backs up the current
 * layout and stops if that fails. Row 0 then starts a second worker that loads default data; any
 * other row restores the chosen file and makes it current. A failed restore falls back to the
 * previous layout's package, then to default data. The list is then refreshed on the UI thread,
 * the progress dialog dismissed, the finished listener called and the busy flag cleared.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Display;

import java.io.File;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.errors.AppException;
import vivid.planet.roco.errors.StorageException;
import vivid.planet.roco.model.GlobalData;

/**
  * Loads a layout and resets the layout list.
  * If needed, it stores the previously selected element.
  */
final class LoadLayoutRunnable implements Runnable
{
  final LayoutListFragment fragment;
  final Display display;
  final int position;
  final String path;
  final ProgressDialog dialog;
  
  LoadLayoutRunnable(LayoutListFragment fragment, Display display, int position, String path, ProgressDialog dialog)
  {
    this.fragment = fragment;
    this.display = display;
    this.position = position;
    this.path = path;
    this.dialog = dialog;
  }
  
  @Override
  public final void run()
  {
    // With no activity the whole load is skipped, but the dialog, listener and busy flag below are
    // still handled.
    Activity activity = fragment.getActivity();
    if (activity != null)
    {
      GlobalData globalData = GlobalData.getInstance(activity);
      String indicatorSetting = globalData.getIndicatorSetting();
      // getIndicatorSetting is dereferenced directly; onItemClick starts this thread only after
      // checking that it is not null.
      if (indicatorSetting.endsWith(Utils.z21Extension))
      {
        indicatorSetting = indicatorSetting.substring(0, indicatorSetting.length() - Utils.z21Extension.length());
      }
      boolean exportFailed = false;
      
      try
      {
        // The current layout is saved to a package before any switch; a null result is treated as
        // a failure, just like an AppException.
        if (Utils.backupAndCopyFile(indicatorSetting, display.getWidth(), display.getHeight()) == null)
        {
          // Backup and copy failed.
          Activity lactivity = fragment.getActivity();
          if (lactivity != null)
          {
            Runnable exportToast = new ShowToastRunnable(fragment, R.string.list_layout_export_error);
            lactivity.runOnUiThread(exportToast);
          }
          exportFailed = true;
        }
      }
      catch (AppException exception)
      {
        Activity lactivity = fragment.getActivity();
        if (lactivity != null)
        {
          Runnable exportToast = new ShowToastRunnable(fragment, R.string.error_switch_layout_file_defect);
          lactivity.runOnUiThread(exportToast);
        }
        exportFailed = true;
      }
      
      if (exportFailed)
      {
        // Stop if export / backup exited abnormally.
        dialog.dismiss();
        // The early return skips the refresh and the finished listener, so busy has to be cleared
        // here to unlock the list.
        fragment.busy = false;
        return;
      }
      
      // This thread does not wait for the second worker: its own dialog is dismissed below while
      // the default data loads under a new dialog.
      if (position == 0)
      {
        // Selected empty layout, so load the default data. A dialog can only be made on the UI
        // thread, so the dialog and the second worker are started there.
        activity.runOnUiThread(new Runnable()
        {
          @Override
          public final void run()
          {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(R.string.list_layout_dialog_load_layout_title);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.list_layout_dialog_load_layout_message));
            progressDialog.show();
            
            // busy is not held during this second load, because this thread clears it when it
            // finishes.
            Thread exportNameThread = new Thread(new SaveLayoutRunnable(fragment, progressDialog), "LayoutListFragmentExportNameListenerThread");
            exportNameThread.start();
          }
        });
      }
      else
      {
        try
        {
          // The indicator changes only after restoreFromZip succeeds, so on failure
          // getIndicatorSetting below still names the previous layout.
          Utils.restoreFromZip(path, activity);
            
          // The stored name keeps the extension, e.g. a path ending in /Yard plus the extension
          // stores Yard plus the extension; readers strip it before comparing.
          String newIndicator = new File(path).getName();
          GlobalData.getInstance(activity).setIndicatorSetting(newIndicator);
        }
        catch (AppException exception)
        {
          int failString = R.string.error_io_error_on_import;
          
          // StorageException selects the invalid-file message; any other AppException shows the
          // generic I/O message.
          if (exception instanceof StorageException)
          {
            // The file is not a valid layout file.
            failString = R.string.error_importfile_not_valid;
          }
          
          Activity lactivity = fragment.getActivity();
          if (lactivity != null)
          {
            Runnable failureToast = new ShowToastRunnable(fragment, failString);
            lactivity.runOnUiThread(failureToast);
          }
          
          // Restore the previous layout from its exported file.
          String oldLayout = GlobalData.getInstance(activity).getIndicatorSetting();
          // The previous layout's package is expected in the export directory, under its name
          // followed by the extension.
          String oldPath = GlobalData.getInstance().getExportDir().getAbsolutePath() + File.separator + oldLayout + Utils.z21Extension;

          try
          {
            Utils.restoreFromZip(oldPath, activity);
          }
          catch (AppException restoreException)
          {
            Activity lactivity2 = fragment.getActivity();
            if (lactivity2 != null)
            {
              Runnable restoreFailedToast = new ShowToastRunnable(fragment, R.string.error_switch_layout_restore);
              lactivity2.runOnUiThread(restoreFailedToast);
            }

            // Fall back to the default data and the empty layout.
            try
            {
              Utils.importDefaultData(activity);
            }
            catch (AppException defaultsFailedException)
            {
              // Ignored, the empty layout is selected anyway.
            }

            // Set whether or not the default data loaded, so the refreshed list shows the empty
            // layout name as current.
            GlobalData.getInstance(activity).setIndicatorSetting(activity.getResources().getString(R.string.empty_layout_name));
          }
        }
      }
        
      // Posted to the UI thread because rebuilding the adapter touches the list view.
      Runnable refreshLayout = new RefreshLayoutRunnable(this);
      activity.runOnUiThread(refreshLayout);
    }
    
    // Reached in every case that does not return early, including when the activity was gone.
    dialog.dismiss();
      
    if (fragment.finishedListener != null)
    {
      // The finished listener is called from this worker thread, not from the UI thread.
      fragment.finishedListener.onFinished();
    }
    
    fragment.busy = false;
  }
}
