/*
 * Long-press handler for the layout list. For any row but the first, it opens an options list, and
 * LayoutOptionClickListener turns the choice into a delete or rename call on the fragment's
 * listeners.
 */
package vivid.planet.roco.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import vivid.planet.roco.R;
import vivid.planet.roco.views.ListItemAdapter;

final class LayoutLongClickListener implements AdapterView.OnItemLongClickListener
{
  final LayoutListFragment fragment;
  final ListItemAdapter adapter;
  
  LayoutLongClickListener(LayoutListFragment fragment, ListItemAdapter adapter)
  {
    this.fragment = fragment;
    this.adapter = adapter;
  }
  
  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Returning false for row 0, or when neither listener is set, leaves the long press
    // unconsumed, and no menu appears.
    if (position != 0 && (fragment.deleteListener != null || fragment.renameListener != null))
    {
      // Shows a dialog for deletion and renaming.

      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
      builder.setTitle(R.string.list_layout_dialog_item_title);
      builder.setItems(R.array.list_layout_item_dialog_options, new LayoutOptionClickListener(this, position));
      
      builder.show();
      
      return true;
    }
    
    return false;
  }
}
