/*
 * Rebuilds the layout list on the UI thread after a load, so the current-layout row reflects the
 * new setting.
 */
package vivid.planet.roco.fragments;

final class RefreshLayoutRunnable implements Runnable
{
  final LoadLayoutRunnable parent;
  
  RefreshLayoutRunnable(LoadLayoutRunnable parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void run()
  {
    parent.fragment.loadLayoutList();
    parent.fragment.listView.invalidate();
  }
}
