package vivid.planet.roco.views;

import android.view.View;
import android.widget.EditText;

import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.Utils;

/** On-Click listener that increments the address in the RailobjectView's
 * address field.
 */
final class RailobjectIncrementListener implements View.OnClickListener
{
	/**
	 * View whose address field is read and incremented on click.
	 */
	final RailobjectView railobject;
	
	/** Sets the view to an internal field */
	RailobjectIncrementListener(RailobjectView rv)
	{
		railobject = rv;
	}
	
	/* Standard On-Click listener.
	 * Checks the entered address for validity and increments it if it is
	 * below the maximum.
	 */
	@Override
	public final void onClick(View v)
	{
		// increase the current loco address
		if (railobject.addressEdit != null)
		{
			// Returns Integer.MIN_VALUE when the field does not hold a valid address in the range
			// valueOne to maxNumber.
			int addr = NumberFieldValidator.validateInput(railobject.addressEdit, Utils.valueOne, Utils.maxNumber,
					railobject.getContext(), 0);
			// Requiring addr below maxNumber keeps the result at or below maxNumber, so a click at
			// the maximum leaves the field unchanged.
			if (addr != Integer.MIN_VALUE && addr < Utils.maxNumber)
			{
				EditText edit = railobject.addressEdit;
				addr++;
				// The address watcher stays attached here, so it sees this change, unlike in
				// RailobjectTextResetter.
				edit.setText(String.valueOf(addr));
			}
		}
	}
}
