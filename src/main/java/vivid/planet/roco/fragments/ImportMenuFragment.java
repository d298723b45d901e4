package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import vivid.planet.roco.R;

/**
  * Dialog fragment that lets the users select an import source.
  */
public final class ImportMenuFragment extends DialogFragment
{
  /**
   * Both listeners are plain fields that are set after creation and read when a button is clicked.
   */
  ImportListener importListener;
  SdcardSelectedListener sdcardListener;
  
  @Override
  public final void onStart()
  {
    super.onStart();
    
    if (getShowsDialog())
    {
      Dialog dialog = this.getDialog();
      if (dialog != null)
      {
        // Title and outside-touch cancelling are applied only when a dialog exists.
        dialog.setTitle(R.string.menu_select_import_dialog_title);
        dialog.setCanceledOnTouchOutside(true);
      }
    }
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View result = inflater.inflate(R.layout.menu_select_import, container, false);
    Button dropboxButton = (Button) result.findViewById(R.id.c_menu_select_import_dropbox);
    // The dropbox button is always disabled. Only the sdcard button gets a click listener.
    dropboxButton.setEnabled(false);
    Button sdcardButton = (Button) result.findViewById(R.id.c_menu_select_import_sdcard);
    // The listener object is read at click time, so setSdcardListener may be called after the view
    // is built.
    sdcardButton.setOnClickListener(new SdcardClickListener(this));
    
    return result;
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
 
  /**
    * Sets a listener that will be called when an import is requested.
    * 
    * @param importListener the listener
    */
  public final void setImportListener(ImportListener importListener)
  {
    this.importListener = importListener;
  }
  
  /**
    * Sets a listener that will be called for sdcard selections.
    * 
    * @param sdcardListener the listener
    */
  public final void setSdcardListener(SdcardSelectedListener sdcardListener)
  {
    // Replaces any earlier listener. Passing null turns sdcard clicks into no-ops.
    this.sdcardListener = sdcardListener;
  }
}
