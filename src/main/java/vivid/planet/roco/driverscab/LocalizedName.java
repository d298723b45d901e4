/*
 * Holds one name in several languages keyed by language code, with an optional key used to match
 * features; toString returns the default locale's entry if present, else the "en" entry, else
 * null.
 */
package vivid.planet.roco.driverscab;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalizedName
{
	private String key = null;
	public boolean selected = false;

	HashMap translations = new HashMap();
	
	/**
	 * Stores the given text as the English entry and leaves the key null.
	 */
	public LocalizedName(String def)
	{
		translations.put( "en", def );
	}

	public LocalizedName( String key, JSONObject dataSet ) throws JSONException
	{
		this.key = key;

		JSONArray names = dataSet.names();

		for( int index = 0; index < names.length(); index++ )
		{
			String name = names.getString( index );
			String translation = dataSet.getString( name );

			translations.put( name, translation );
		}
	}

	@Override
	public String toString()
	{
		if( translations.containsKey( Locale.getDefault().getLanguage() ) )
		{
			return (String) translations.get( Locale.getDefault().getLanguage() );
		}
		else
		{
			return (String) translations.get( "en" );
		}
	}

	public String getKey()
	{
		return key;
	}
}
