/*
 * Accepts files whose name ends with Utils.z21Extension, matched case-sensitively; a directory
 * with such a name passes too.
 */
package vivid.planet.roco.fragments;

import java.io.File;
import java.io.FileFilter;

import vivid.planet.roco.Utils;

/**
  * Filters files by extension.
  */
final class ExtensionFileFilter implements FileFilter
{
  final ImportListFragment owner;
  
  ExtensionFileFilter(ImportListFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final boolean accept(File file)
  {
    return file.getName().endsWith(Utils.z21Extension);
  }
}
