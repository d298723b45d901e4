/*
 * Passes each edit of an address field to the owning turnout form. The form then saves the turnout
 * and its sub-turnouts again.
 */
package vivid.planet.roco.fragments;

import android.text.Editable;

import vivid.planet.roco.interfaces.SimpleTextWatcher;

final class AddressTextWatcher extends SimpleTextWatcher
{
	final TurnoutComplexFragment fragment;


	AddressTextWatcher( final TurnoutComplexFragment fragment )
	{
		this.fragment = fragment;
	}


	@Override
	public void afterTextChanged( final Editable s )
	{
		fragment.updateTurnoutAddresses();
	}
}
