/*
 * Worker-thread body behind an export click in the layout list. It either takes the clicked item's
 * file or backs up the current layout into a new package. It then hands the resulting path to the
 * fragment's export listener on the UI thread. Failures appear as toasts posted through
 * ShowToastRunnable, and the fragment's busy flag is cleared at the end so the list accepts clicks
 * again.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Display;
import android.widget.ListView;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.errors.AppException;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.MediaFile;

/**
  * Exports the requested layout to a temporary data package.
  */
final class ExportLayoutRunnable implements Runnable
{
  final LayoutListFragment fragment;
  final int position;
  final ListView list;
  final Display display;
  final ProgressDialog dialog;
  
  ExportLayoutRunnable(LayoutListFragment fragment, int position, ListView list, Display display, ProgressDialog dialog)
  {
    this.fragment = fragment;
    this.position = position;
    this.list = list;
    this.display = display;
    this.dialog = dialog;
  }
  
  /**
    * Exports the requested layout to a temporary data package.
    * The path of the finished package is then passed to the export listener.
    */
  @Override
  public final void run()
  {
    String backupPath = null;
    GlobalData globalData = GlobalData.getInstance(fragment.getActivity());
    String indicatorSetting = globalData.getIndicatorSetting();
    // The setting and each item path are compared without the extension, so it is stripped here
    // once.
    if (indicatorSetting.endsWith(Utils.z21Extension))
    {
      indicatorSetting = indicatorSetting.substring(0, indicatorSetting.length() - Utils.z21Extension.length());
    }
    
    // Position 0 leaves backupPath null, so the current layout is backed up; any other row exports
    // its own file unless it turns out to be the current layout.
    if (this.position != 0)
    {
      MediaFile mFile = (MediaFile) list.getItemAtPosition(position);
      backupPath = mFile.path;
      String selectedItem = backupPath;
      
      if (selectedItem.endsWith(Utils.z21Extension))
      {
        selectedItem = selectedItem.substring(0, selectedItem.length() - Utils.z21Extension.length());
      }
      
      // An item path equal to the bare current layout name means the current layout, which is then
      // backed up fresh instead of sent as is.
      if (selectedItem.equals(indicatorSetting))
      {
        backupPath = null;
      }
    }
    
    if (backupPath == null)
    {
      // The current layout is requested, so export it first.
      try
      {
        backupPath = Utils.backupAndCopyFile(indicatorSetting, display.getWidth(), display.getHeight());
        // A null result counts as failure; the toast goes through runOnUiThread because this code
        // runs off the UI thread.
        if (backupPath == null)
        {
          Activity activity = fragment.getActivity();
          if (activity != null)
          {
            Runnable exportToast = new ShowToastRunnable(fragment, R.string.list_layout_export_error);
            activity.runOnUiThread(exportToast);
          }
        }
      }
      catch (AppException exception)
      {
        Activity activity = fragment.getActivity();
        if (activity != null)
        {
          Runnable exportToast = new ShowToastRunnable(fragment, R.string.error_export_file_defect);
          activity.runOnUiThread(exportToast);
        }
      }
    }
    
    // The progress dialog is dismissed on every path, whether or not a package was produced.
    dialog.dismiss();
    
    if (backupPath != null)
    {
      // Some data has been backupped successfully.
      fragment.exportedPath = backupPath;
      
      // The listener is called on the UI thread; if the activity is gone, the path is kept only in
      // exportedPath.
      final Runnable refreshLayout = new NotifyExportedRunnable(fragment, backupPath);
      Activity activity = fragment.getActivity();
      if (activity != null)
      {
        activity.runOnUiThread(refreshLayout);
      }
    }
    
    // Cleared last, so onItemClick ignores clicks until the whole export has finished.
    fragment.busy = false;
  }
}
