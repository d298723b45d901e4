/*
 * Click handler for the import menu's sdcard button; it forwards the press to the fragment's
 * sdcard listener, if one is set.
 */
package vivid.planet.roco.fragments;

import android.view.View;

/**
  * Runs the sdcard-selected listener.
  */
final class SdcardClickListener implements View.OnClickListener
{
  final ImportMenuFragment fragment;
  
  SdcardClickListener(ImportMenuFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v)
  {
    if (fragment.sdcardListener != null)
    {
      fragment.sdcardListener.onSdcardSelected();
    }
  }
}
