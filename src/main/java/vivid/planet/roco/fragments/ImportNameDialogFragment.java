package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import vivid.planet.roco.R;
import vivid.planet.roco.model.FileItem;

/**
  * Dialog fragment that lets the users choose a name for a layout to be imported.
  */
public final class ImportNameDialogFragment extends DialogFragment
{
  /**
   * Set by newInstance; when the fragment is recreated, the context falls back to the hosting
   * activity and the layout is rebuilt from the uri kept in the arguments. The click listeners
   * read these fields directly.
   */
  FileItem layout;
  Context context;
  ImportFinishedListener importListener;
  
  /**
    * Creates a new instance of the fragment.
    * 
    * @param layout the layout to be imported
    * @param context the context to use
    * @return the new instance
    */
  public static ImportNameDialogFragment newInstance(FileItem layout, Context context)
  {
    ImportNameDialogFragment newFragment = new ImportNameDialogFragment();
    
    newFragment.layout = layout;
    newFragment.context = context;
    Bundle args = new Bundle();
    args.putParcelable("uri", layout.uri);
    newFragment.setArguments(args);
    return newFragment;
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // The dialog is built on the stored context and passed to both button listeners, so either one
    // can dismiss it.
    if (this.context == null)
    {
      this.context = getActivity();
    }
    if (this.layout == null)
    {
      this.layout = new FileItem((Uri) getArguments().getParcelable("uri"));
    }
    Dialog result = new Dialog(this.context);
    
    result.setContentView(R.layout.import_list_dialog_select_name);
    result.setTitle(R.string.list_import_dialog_select_name_title);
    
    Button saveButton = (Button) result.findViewById(R.id.c_import_list_dialog_button_save);
    saveButton.setOnClickListener(new SaveImportClickListener(this, result));
    
    Button cancelButton = (Button) result.findViewById(R.id.c_import_list_dialog_button_cancel);
    cancelButton.setOnClickListener(new CancelImportClickListener(this, result));
    
    return result;
  }
  
  /**
    * Sets a listener that will be called when the import is complete.
    * 
    * @param listener the listener
    */
  public final void setOnImportFinishedListener(ImportFinishedListener listener)
  {
    // Read by the save listener from its copy thread and by the cancel listener; when null, nobody
    // is told.
    this.importListener = listener;
  }
}
