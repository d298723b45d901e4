/*
 * Handles a choice in the long-press options list: it looks up the row's MediaFile in the adapter
 * and passes it to the fragment's delete or rename listener.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

import vivid.planet.roco.model.MediaFile;

final class LayoutOptionClickListener implements DialogInterface.OnClickListener
{
  final LayoutLongClickListener parent;
  final int position;
  
  LayoutOptionClickListener(LayoutLongClickListener parent, int position)
  {
    this.parent = parent;
    this.position = position;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int item)
  {
    MediaFile mFile = (MediaFile) parent.adapter.getItem(position);
    
    // item is the option index: 0 deletes, 1 renames, and any other index does nothing.
    if (item == 0)
    {
      // Delete element if first option is selected.
      if (parent.fragment.deleteListener != null && ! mFile.selected)
      {
        // The selected, current layout is never passed to the delete listener.
        parent.fragment.deleteListener.onLayoutSelected(mFile);
      }
    }
    else if (item == 1)
    {
      // Change name if second option is selected.
      if (parent.fragment.renameListener != null)
      {
        parent.fragment.renameListener.onLayoutChanged(mFile);
      }
    }
  }
}
