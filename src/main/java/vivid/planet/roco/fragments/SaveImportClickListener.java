/*
 * Save-button handler for the import name dialog. It reads the typed name, closes the dialog and
 * shows a non-cancelable progress dialog. It then starts ImportCopyRunnable on a new thread to
 * copy the layout into the export directory; that runnable dismisses the progress dialog and calls
 * the finished listener.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;

/**
  * Saves the import and executes finished listener.
  */
final class SaveImportClickListener implements View.OnClickListener
{
  final ImportNameDialogFragment fragment;
  final Dialog dialog;
  
  SaveImportClickListener(ImportNameDialogFragment fragment, Dialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v)
  {
    EditText nameText = (EditText) dialog.findViewById(R.id.c_import_list_dialog_editText_name);
    String name = nameText.getText().toString();
    
    // Without a layout nothing happens, and the name dialog stays open.
    if (fragment.layout != null)
    {
      dialog.dismiss();
      
      ProgressDialog progressDialog = new ProgressDialog(fragment.context);
      progressDialog.setCancelable(false);
      progressDialog.setTitle(R.string.import_activity_dialog_sdcard_copy_title);
      progressDialog.setMessage(fragment.getResources().getString(R.string.import_activity_dialog_sdcard_copy_message));
      progressDialog.show();
      
      // The typed name goes into the path unchanged, e.g. Yard becomes exportDir/Yard followed by
      // the extension.
      String pathString = GlobalData.getInstance(fragment.context).getExportDir().getAbsolutePath()
        + File.separator + name + Utils.z21Extension;
      Thread saveThread = new Thread(new ImportCopyRunnable(this, pathString, progressDialog), "ImportFragmentSaveStreamThread");
      saveThread.start();
    }
  }
}
