package vivid.planet.roco.fragments;

import android.view.View;

final class EditIconClickListener implements View.OnClickListener
{
	final TrainFragment fragment;


	EditIconClickListener( final TrainFragment parent )
	{
		fragment = parent;
	}

	/**
	 * Togglet das Editier-Icon.
	 */
	@Override
	public final void onClick( final View caller )
	{
		// Switches the order mode, then shows the save icon while the list is editing and the edit
		// icon otherwise; invalidate forces a redraw.
		if( fragment.listFragment.switchOrderMode() )
			fragment.editButton.setImageResource( android.R.drawable.ic_menu_save );
		else
			fragment.editButton.setImageResource( android.R.drawable.ic_menu_edit );
		fragment.editButton.invalidate();
	}
}
