/*
 * Shows a long error toast about missing default data; SaveLayoutRunnable posts it to the UI
 * thread when its import fails.
 */
package vivid.planet.roco.fragments;

import android.widget.Toast;

import vivid.planet.roco.R;

final class EmptyDataToastRunnable implements Runnable
{
  final SaveLayoutRunnable parent;
  
  EmptyDataToastRunnable(SaveLayoutRunnable parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void run()
  {
    Toast.makeText(parent.dialog.getContext().getApplicationContext(), R.string.error_load_empty_data, Toast.LENGTH_LONG).show();
  }
}
