/*
 * Worker runnables post this to the UI thread to show a long toast for a string resource. It reads
 * the fragment's activity again when it runs and skips the toast if the activity is gone.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.widget.Toast;

final class ShowToastRunnable implements Runnable
{
  final LayoutListFragment fragment;
  final int messageRes;
  final int duration;
  
  ShowToastRunnable(LayoutListFragment fragment, int messageRes)
  {
    this.fragment = fragment;
    this.messageRes = messageRes;
    this.duration = Toast.LENGTH_LONG;
  }
  
  @Override
  public final void run()
  {
    Activity activity = fragment.getActivity();
    if (activity != null)
    {
      Toast.makeText(activity.getApplicationContext(), messageRes, duration).show();
    }
  }
}
