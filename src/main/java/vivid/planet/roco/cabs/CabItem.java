/*
 * Models a cab item that is stored as a row in the SQLite table driverscab and backed by files on
 * disk. Static helpers build the table SQL from one shared column list. toContentValues writes a
 * row, and fromCursor reads it back, picking the subclass from the type column. Subclasses supply
 * getType and getDirectory. The file getters for thumbnail, help PDF, panorama URL, features and
 * properties read from the stored path or that directory, and several return null when a file is
 * missing or cannot be parsed.
 */
package vivid.planet.roco.cabs;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivid.planet.roco.Utils;
import vivid.planet.roco.driverscab.LocalizedName;

/**
 * Common CabItem format for communitycab and officialcab items
 */

public abstract class CabItem {

	/**
	 * Root directory of the item on disk; null means the item has no local files, which hasPath
	 * reports.
	 */
	private String path = null;

	public static String KEY_NAME = "name";
	public static String KEY_DESCRIPTION = "description";

	public String name;
	String fullName;
	private String productId;
	JSONObject description;
	String version;
	String imageUrl;

	/**
	 * -1 marks an unknown API version, and toContentValues leaves any negative value out of the
	 * row.
	 */
	int apiVersion = -1;

	/**
	 * Every column is looked up by index into this array, so the order is fixed: 0 type, 1 name, 2
	 * full_name, 3 product_id, 4 desc, 5 url, 6 version, 7 path, 8 api_version.
	 */
	public static String[] columnNames()
	{
		return new String[]
		{ "type", 
				"name", 
				"full_name", 
				"product_id", 
				"desc",
						"url",
						"version", 
						"path",
						"api_version",
		};
	}

	public static String deleteSql(CabItem getCab)
	{
		// quotes in the name are doubled so they cannot end the SQL string literal
		return "DELETE FROM driverscab WHERE name = '" + String.valueOf(getCab.name).replace("'", "''") + "';";
	}

	public static String createTableSql()
	{
		// Indexes 7 and 6 are swapped, so the table declares path before version. Inserts and
		// cursor reads go by column name, so this order has no effect on them.
		String s = "CREATE TABLE 'driverscab' (";
		s += columnNames()[0] + " TEXT, ";
		s += columnNames()[1] + " TEXT, ";
		s += columnNames()[2] + " TEXT, ";
		s += columnNames()[3] + " TEXT, ";
		s += columnNames()[4] + " TEXT, ";
		s += columnNames()[5] + " TEXT, ";
		s += columnNames()[7] + " TEXT, ";
		s += columnNames()[6] + " TEXT, ";
		s += columnNames()[8] + " INTEGER);";
		return s;
	}

	/**
	 * create database upgrades
	 * 
	 * @param version
	 */
	public static String[] upgradeSql(int version)
	{
		// Only version 2 yields statements; every other version gets an empty array. The drop
		// discards all stored rows.
		String[] statements = {};
		if (version == 2)
		{
			// just give up and recreate the table
			String sql1 = "drop table if exists driverscab;";
			String sql2 = CabItem.createTableSql();
			statements = new String[]
			{ sql1, sql2 };
		}
		return statements;
	}

	public final String getPanoramaDirectory()
	{
		// For example, path "/sd/cabs" and name "x" give "/sd/cabs/x/img/panorama/", with a
		// trailing separator.
		return path + File.separator + name + File.separator + "img" + File.separator + "panorama" + File.separator;
	}

	public ContentValues toContentValues()
	{
		// Null fields are left out of the values. The url column is not written here; OfficialCab
		// adds it.
		final ContentValues contentValues = new ContentValues();
		if (name != null)
		{
			contentValues.put(columnNames()[1], name);
		}
		if (fullName != null)
		{
			contentValues.put(columnNames()[2], fullName);
		}
		if (description != null)
		{
			contentValues.put(columnNames()[4], description.toString());
		}
		if (productId != null)
		{
			contentValues.put(columnNames()[3], productId);
		}
		if (version != null)
		{
			contentValues.put(columnNames()[6], version);
		}
		if (path != null)
		{
			contentValues.put(columnNames()[7], path);
		}
		if (apiVersion >= 0)
		{
			contentValues.put(columnNames()[8], apiVersion);
		}
		// The type is always written because fromCursor needs it to choose the subclass.
		contentValues.put(columnNames()[0], getType());
		return contentValues;
	}

	public static CabItem fromCursor(Cursor cursor)
	{
		// A type matching neither constant makes fromCursor return null.
		final String type = cursor.getString(cursor.getColumnIndex("type"));
		CabItem item = null;
		if (type.equals(OfficialCab.OFFICIAL_TYPE))
		{
			item = new OfficialCab(cursor);
		} else if (type.equals(CommunityCab.COMMUNITY_TYPE))
		{
			item = new CommunityCab(cursor);
		}
		return item;
	}

	public abstract String getType();

	public CabItem()
	{
		name = null;
		// fullName starts as an empty string rather than null, so toContentValues writes it even
		// when nothing set it.
		fullName = "";
	}

	public CabItem(Cursor cursor)
	{
		name = cursor.getString(cursor.getColumnIndex(columnNames()[1]));
		fullName = cursor.getString(cursor.getColumnIndex(columnNames()[2]));
		productId = cursor.getString(cursor.getColumnIndex(columnNames()[3]));
		final int col = cursor.getColumnIndex(columnNames()[4]);
		try
		{
			// A null column leaves description null, and malformed JSON is printed and also leaves
			// it null.
			description = cursor.isNull(col) ? null : new JSONObject(cursor.getString(col));
		} catch (final JSONException e)
		{
			e.printStackTrace();
		}
		version = cursor.getString(cursor.getColumnIndex(columnNames()[6]));
		path = cursor.getString(cursor.getColumnIndex(columnNames()[7]));
		apiVersion = cursor.getInt(cursor.getColumnIndex(columnNames()[8]));
	}

	public abstract File getDirectory();

	public final String getDescriptionText()
	{
		return Utils.getLocalizedString(description);
	}

	public final String getFullName()
	{
		return fullName;
	}

	public Bitmap getThumbnail()
	{
		if (!hasPath())
		{
			return null;
		}
		return BitmapFactory.decodeFile(path + File.separator + "thumb.jpg");
	}

	public final File getPdfFile()
	{
		// With the default language "de" this looks for path + "/pdf/help_de.pdf", then falls back
		// to "/pdf/help.pdf", and returns null if neither exists.
		String pdf = path + String.format("/pdf/%1$s", String.format("help%1$s.pdf", "_" + Locale.getDefault().getLanguage()));
		// if language pdf not available fall back to the pdf without language suffix
		File f = new File(pdf);
		if (!f.exists())
		{
			pdf = path + String.format("/pdf/%1$s", String.format("help%1$s.pdf", ""));
			f = new File(pdf);
			if (!f.exists())
			{
				f = null;
			}
		}
		return f;
	}

	public final boolean hasPath()
	{
		return !(path == null);
	}

	public final String getPath()
	{
		return path;
	}

	public final void setPath(String path)
	{
		this.path = path;
	}

	public final String getVersion()
	{
		return version;
	}

	public final int getApiVersion()
	{
		return apiVersion;
	}

	public final String getProductId()
	{
		return productId;
	}

	public final void setProductId(String productId)
	{
		this.productId = productId;
	}

	public final String getPanoramaUrl()
	{
		String url;
		final File f = new File(getPanoramaDirectory());
		if (f.exists())
		{
			String filename = "panorama.jpg";
			final File[] fList = f.listFiles();
			// With more than one file, the last listed file not named panorama.jpg wins, and
			// File.listFiles does not define the order. For example, panorama.jpg plus night.jpg
			// gives "?panoramaImage=night.jpg". A single file always yields panorama.jpg, whatever
			// its name. Without a panorama directory, the plain index.html URL is returned.
			if (fList.length > 1)
			{
				for (int i = 0; i < fList.length; i++)
				{
					if (!fList[i].getName().equals("panorama.jpg"))
					{
						filename = fList[i].getName();
					}
				}
			}
			url = "file://" + path + String.format("/index.html?panoramaImage=%s", filename);
		} else
		{
			url = "file://" + path + "/index.html";
		}
		return url;
	}

	public final JSONObject getFeatures()
	{
		final File file = getDirectory();
		final String settingsFileName = Utils.settingsFileName;
		// Reads the settings file under getDirectory and returns its "features" object. Read
		// errors, parse errors or a missing key all give null.
		final File sdCabSettingsFile = new File(file.getAbsolutePath() + File.separator + settingsFileName);
		JSONObject jObj = null;
		try
		{
			final String sJson = Utils.readFileToString(sdCabSettingsFile);
			try
			{
				jObj = new JSONObject(sJson).getJSONObject("features");
			} catch (final JSONException e)
			{
				e.printStackTrace();
			}
		} catch (final IOException e)
		{
			e.printStackTrace();
		}
		return jObj;
	}

	public final LocalizedName[] getProperties(String defaultName)
	{
		final File file = getDirectory();
		final String settingsFileName = Utils.settingsFileName;
		final File sdCabSettingsFile = new File(file.getAbsolutePath() + File.separator + settingsFileName);
		JSONObject jObj = null;
		LocalizedName[] names1 = null;
		try
		{
			final String sJson = Utils.readFileToString(sdCabSettingsFile);
			try
			{
				jObj = new JSONObject(sJson).getJSONObject("properties");
				final JSONArray meliAr = jObj.names();

				// The default name comes first, then one entry per key of "properties". For
				// example, "Standard" plus keys a and b gives 3 entries. An empty properties
				// object has null names and yields only the default. Any error returns null, not a
				// partial array.
				final List<LocalizedName> localizedNames = new ArrayList<LocalizedName>();
				if (defaultName != null)
				{
					localizedNames.add(new LocalizedName(defaultName));
				}
				if (meliAr != null)
				{
					for (int i = 0; i < meliAr.length(); i++)
					{
						final String meliId = meliAr.getString(i);
						final JSONObject locObj = jObj.getJSONObject(meliId);
						localizedNames.add(new LocalizedName(meliId, locObj));
					}
				}
				names1 = localizedNames.toArray(new LocalizedName[0]);
			} catch (final JSONException e)
			{
				e.printStackTrace();
			}
		} catch (final IOException e)
		{
			e.printStackTrace();
		}
		return names1;
	}

	public final File[] listPresettingFiles()
	{
		final File driversCabDir = getDirectory();
		driversCabDir.list();
		// Returns only files whose names match presetting*.json, or null if the directory cannot
		// be listed.
		return driversCabDir.listFiles(new PresettingFilter(this));
	}
}
