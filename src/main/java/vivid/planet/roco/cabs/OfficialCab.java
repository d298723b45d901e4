/*
 * Cab item built from a JSON metadata object or from a driverscab row, adding the url column and a
 * schema for a purchase table. The JSON constructor copies each key that is present and non-null.
 * getThumbnail falls back to downloading the image when no local thumb exists. The item's
 * directory sits under the global drivers cab directory, named after the item.
 */
package vivid.planet.roco.cabs;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;

public final class OfficialCab extends CabItem
{

	public static String OFFICIAL_TYPE = "official";
	public static String FREE_TYPE = "free";

	private static String KEY_FULL_NAME = "fullname";
	private static String KEY_PRODUCT_ID = "product_id";
	private static String KEY_URL = "url";
	private static String KEY_VERSION = "version";
	private static String KEY_API_VERSION = "api_version";
	private static String KEY_IMAGE = "image";
	/**
	 * Stored in column 5 ("url"), which only this subclass writes and reads.
	 */
	String url;

	/**
	 * Schema for the separate buy_driverscab table, which holds item_id, purchase_state and name.
	 */
	public static String createBuyTableSql()
	{
		String s = "CREATE TABLE 'buy_driverscab' (";
		s += "item_id TEXT, ";
		s += "purchase_state INTEGER, ";
		s += "name TEXT);";
		return s;
	}

	@Override
	public final String getType()
	{
		return OFFICIAL_TYPE;
	}

	public OfficialCab(JSONObject dataObj) throws JSONException
	{
		super();
		// Checking both has and isNull means a key that is absent or JSON null keeps the base
		// constructor default: name null, fullName "" and apiVersion -1.
		if (dataObj.has(KEY_NAME) && !dataObj.isNull(KEY_NAME))
		{
			name = dataObj.getString(KEY_NAME);
		}
		if (dataObj.has(KEY_FULL_NAME) && !dataObj.isNull(KEY_FULL_NAME))
		{
			fullName = dataObj.getString(KEY_FULL_NAME);
		}
		if (dataObj.has(KEY_PRODUCT_ID) && !dataObj.isNull(KEY_PRODUCT_ID))
		{
			setProductId(dataObj.getString(KEY_PRODUCT_ID));
		}
		if (dataObj.has(KEY_DESCRIPTION) && !dataObj.isNull(KEY_DESCRIPTION))
		{
			// A description may be a localized object or a plain string. A string is wrapped as
			// {"en": text}, and any other type is ignored.
			final Object dataObject = dataObj.get(KEY_DESCRIPTION);
			if (dataObject instanceof JSONObject)
			{
				description = (JSONObject) dataObject;
			} else if (dataObject instanceof String)
			{
				description = new JSONObject();
				description.put("en", (String) dataObject);
			}
		}
		if (dataObj.has(KEY_URL) && !dataObj.isNull(KEY_URL))
		{
			url = dataObj.getString(KEY_URL);
		}
		if (dataObj.has(KEY_VERSION) && !dataObj.isNull(KEY_VERSION))
		{
			version = dataObj.getString(KEY_VERSION);
		}
		if (dataObj.has(KEY_API_VERSION) && !dataObj.isNull(KEY_API_VERSION))
		{
			apiVersion = dataObj.getInt(KEY_API_VERSION);
		}
		if (dataObj.has(KEY_IMAGE) && !dataObj.isNull(KEY_IMAGE))
		{
			imageUrl = dataObj.getString(KEY_IMAGE);
		}
	}

	public OfficialCab(Cursor cursor)
	{
		super(cursor);
		url = cursor.getString(cursor.getColumnIndex(columnNames()[5]));
	}

	@Override
	public final Bitmap getThumbnail()
	{
		// The local thumb.jpg is tried first, and a download happens only when that yields null
		// and imageUrl is non-empty. A value that is not a valid URL is prefixed with the fixed
		// cabs base, so "x/t.jpg" becomes that base plus "/x/t.jpg".
		Bitmap b = super.getThumbnail();

		if (b == null)
		{
			if (imageUrl != null && !imageUrl.equals(""))
			{
				String theUrl = imageUrl;
				if (URLUtil.isValidUrl(theUrl))
				{
					b = Utils.downloadBitmap(theUrl);
				} else
				{
					theUrl = "http://server.example/cabs" + File.separator + theUrl;
					if (URLUtil.isValidUrl(theUrl))
					{
						b = Utils.downloadBitmap(theUrl);
					}
				}
			}
		}
		return b;
	}

	@Override
	public final File getDirectory()
	{
		final File driversCabDir = GlobalData.getInstance().getDriversCabDir();
		driversCabDir.list();
		// For example, name "br01" gives <driversCabDir>/br01/.
		return new File(driversCabDir.getAbsolutePath() + File.separator + name + File.separator);
	}

	public final String getUrl()
	{
		return url;
	}

	@Override
	public final ContentValues toContentValues()
	{
		// The url is added on top of the base values.
		final ContentValues contentValues = super.toContentValues();
		if (url != null)
		{
			contentValues.put(columnNames()[5], url);
		}
		return contentValues;
	}
}
