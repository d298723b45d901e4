/*
 * Sends a click on the form's config button to confirmSelection, which saves the turnout and
 * reports its id and type.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ConfigClickListener implements View.OnClickListener
{
	final TurnoutComplexFragment	fragment;


	ConfigClickListener( final TurnoutComplexFragment parent )
	{
		fragment = parent;
	}


	@Override
	public void onClick( final View caller )
	{
		fragment.confirmSelection();
	}
}
