/*
 * Posted to the UI thread by ExportLayoutRunnable to pass the exported package path to the
 * fragment's export listener, if one is set.
 */
package vivid.planet.roco.fragments;

final class NotifyExportedRunnable implements Runnable
{
  final LayoutListFragment fragment;
  final String path;
  
  NotifyExportedRunnable(LayoutListFragment fragment, String path)
  {
    this.fragment = fragment;
    this.path = path;
  }
  
  @Override
  public final void run()
  {
    if (fragment.exportListener != null)
    {
      fragment.exportListener.onPathSelected(path);
    }
  }
}
