/*
 * Puts the control panel fragment into the tablet's left placeholder whenever an update arrives,
 * working on the shared fields of a ControlPanelTablet. The panel fragment is built once and kept
 * in panel.leftPanelFragment, so later updates reuse it and only swap it back in. Before the swap,
 * any open controls fragment is reset and its page index is saved.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.fragments.ControlPanelFragment;
import vivid.planet.roco.interfaces.UpdateListener;

/**
 * Shows the ControlPanelFragment in the left placeholder, creating it if needed.
 */
final class ControlPanelListener implements UpdateListener
{
	final ControlPanelTablet panel;

	ControlPanelListener(ControlPanelTablet controlPanelTablet)
	{
		panel = controlPanelTablet;
	}

	@Override public final void onUpdate()
	{
		// Saving the page index in panel.leftIndex lets the controls view reopen at the same page
		// after the panel has replaced it.
		if (panel.leftControlsFragment != null)
		{
			panel.leftControlsFragment.resetAllViews();
			panel.leftIndex = panel.leftControlsFragment.getPageIndex();
		}

		FragmentTransaction transaction = panel.getSupportFragmentManager().beginTransaction();

		if (panel.leftPanelFragment == null)
		{
			panel.leftPanelFragment = new ControlPanelFragment();
			panel.leftPanelFragment.setCallbacks(panel.panelCallback);

			// Adds the Panel Fragment as an observer of the Central.
			RocoCentral central = ControlPanelTablet.getCentral();
			// The observer is added only when the fragment is first built, so repeated updates do
			// not register it twice. With no central yet, the fragment stays unregistered.
			if (central != null) central.addObserver(panel.leftPanelFragment);

			// Show the DriversCab Switch button.
			panel.leftPanelFragment.showDriversCabSwitch();
		}

		transaction.replace(R.id.c_act_tablet_control_panel_left_placeholder, panel.leftPanelFragment);
		transaction.commit();
		panel.leftPanelFragment.setListener(panel.leftStateListener);

		// leftFragment records which fragment now fills the left side.
		panel.leftFragment = panel.leftPanelFragment;
	}
}
