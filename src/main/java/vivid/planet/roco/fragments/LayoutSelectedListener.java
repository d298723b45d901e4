/*
 * Callback that receives the FileItem of a chosen layout.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.FileItem;

public interface LayoutSelectedListener
{
  void onLayoutSelected(FileItem layout);
}
