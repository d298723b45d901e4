/*
 * Cab item created either from a directory on disk or from a driverscab row. The directory
 * constructor reads settings.json there for the uid, which becomes the name, the localized full
 * name and the description, then sets fixed version values. getDirectory is simply the stored
 * path.
 */
package vivid.planet.roco.cabs;

import android.database.Cursor;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import vivid.planet.roco.Utils;

public final class CommunityCab extends CabItem
{

	public static String COMMUNITY_TYPE = "community";
	public static String SETTINGS_FILE = "settings.json";
	static String KEY_UID = "uid";

	@Override
	public final String getType()
	{
		return COMMUNITY_TYPE;
	}

	public CommunityCab(File dir)
	{
		super();
		setPath(dir.getAbsolutePath());

		// Missing or invalid settings leave name null and fullName as "".
		final JSONObject settings = readSettings();
		if (settings != null)
		{
			try
			{
				// The first missing key aborts the remaining assignments. For example, a missing
				// name object keeps the uid but leaves description unset.
				name = settings.getString(KEY_UID);
				fullName = Utils.getLocalizedString(settings.getJSONObject(KEY_NAME));
				description = settings.getJSONObject(KEY_DESCRIPTION);
			} catch (final JSONException e)
			{
				e.printStackTrace();
			}
		}
		// community cabs use fixed version values
		version = "1.0";
		apiVersion = 3;
	}

	private JSONObject readSettings()
	{
		try
		{
			return new JSONObject(Utils.readFileToString(new File(getPath() + File.separator + SETTINGS_FILE)));
		} catch (final JSONException e)
		{
			e.printStackTrace();
		} catch (final IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public CommunityCab(Cursor cursor)
	{
		super(cursor);
	}

	@Override
	public final File getDirectory()
	{
		return new File(getPath());
	}
}
