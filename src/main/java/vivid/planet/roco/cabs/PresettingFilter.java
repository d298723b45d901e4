/*
 * Filename filter that accepts only names matching presetting*.json in full, such as
 * presetting.json or presetting_a.json.
 */
package vivid.planet.roco.cabs;

import java.io.File;
import java.io.FilenameFilter;

final class PresettingFilter implements FilenameFilter
{
	final CabItem cabItem;

	PresettingFilter(CabItem cabItem)
	{
		this.cabItem = cabItem;
	}

	@Override
	public final boolean accept(File dir, String name)
	{
		return name.matches("presetting.*\\.json");
	}
}
