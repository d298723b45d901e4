/*
 * Android input filter that accepts an edit only when the whole text after the edit parses as an
 * integer within an inclusive range starting at zero.
 */
package vivid.planet.roco.filters;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter
{
	/**
	 * Inclusive bounds; the constructor always sets the minimum to zero.
	 */
	int minValue, maxValue;

	public RangeInputFilter(int max)
	{
		minValue = 0;
		maxValue = max;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend)
	{
		try
		{
			String[] t=new String[]{
            dest.subSequence(0, dstart).toString(),
            source.subSequence(start, end).toString(),
            dest.subSequence(dend, dest.length()).toString(),
			};
			CharSequence beforeDeletion = t[0];
			CharSequence insertion = t[1];
			CharSequence afterDeletion = t[2];
			// The text the field would hold if the edit went through: the kept prefix, the
			// inserted text, then the kept suffix.
			CharSequence input = beforeDeletion +""+ insertion +""+ afterDeletion;
			
            // Text that does not parse, such as a lone minus sign or digits beyond int range,
            // throws and is rejected below.
            int input2 = Integer.parseInt(input + "");
            if (maxValue >= input2 && minValue <= input2)
            {
            	// Null keeps the edit unchanged. Example: max 100, field "10", typing "5" gives
            	// 105, which fails this test and falls through.
            	return null;
            }
        }
        catch (NumberFormatException nfe) { nfe.printStackTrace(); }
        // Returning an empty sequence replaces the inserted text with nothing, so the field keeps
        // its old value.
        return "";		
	}

}
