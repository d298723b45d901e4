package vivid.planet.roco.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import vivid.planet.roco.R;
import vivid.planet.roco.model.MediaFile;
import vivid.planet.roco.views.ListItemAdapter;

/**
  * Dialog fragment that asks to confirm the deletion of a layout.
  */
public final class DeleteLayoutDialogFragment extends DialogFragment
{
  /**
   * All three fields are set only by newInstance and are not kept in arguments.
   */
  Activity activity;
  MediaFile item;
  ListItemAdapter adapter;
  
  /**
    * Creates a new instance of the fragment.
    * 
    * @param activity the parent activity
    * @param item the layout to delete
    * @param adapter the adapter of the layout list
    * @return the new instance
   */
  public static DeleteLayoutDialogFragment newInstance(Activity activity, MediaFile item, ListItemAdapter adapter)
  {
    // The caller supplies the parent activity, the item to delete and the
    // list adapter.
    DeleteLayoutDialogFragment newFragment = new DeleteLayoutDialogFragment();
    
    newFragment.activity = activity;
    newFragment.item = item;
    newFragment.adapter = adapter;
    newFragment.setCancelable(true);
    
    return newFragment;
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // The positive button deletes through DeleteLayoutFileListener and the negative one dismisses.
    // Both are given this fragment. Recreated by the system, the fragment has no item, and the
    // positive button only closes the dialog.
    AlertDialog.Builder deleteConfirmationBuilder = new AlertDialog.Builder(getActivity())
      .setTitle(R.string.list_layout_dialog_delete_title)
      .setMessage(R.string.list_layout_dialog_delete_message)
      .setPositiveButton(android.R.string.ok, item != null ? new DeleteLayoutFileListener(this) : null)
      .setNegativeButton(android.R.string.cancel, new DialogDismissListener(this));
    return deleteConfirmationBuilder.create();
  }
}
