/*
 * Cancel-button handler for the import name dialog: it closes the dialog and, if the fragment has
 * a finished listener, reports the import as finished without copying anything.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.view.View;

/**
  * Cancels the import and executes the finished listener.
  */
final class CancelImportClickListener implements View.OnClickListener
{
  final ImportNameDialogFragment fragment;
  final Dialog dialog;
  
  CancelImportClickListener(ImportNameDialogFragment fragment, Dialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v)
  {
    dialog.dismiss();
    
    if (fragment.importListener != null)
    {
      fragment.importListener.onFinished();
    }
  }
}
