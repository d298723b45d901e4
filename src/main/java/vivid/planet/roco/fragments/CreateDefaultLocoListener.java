/*
 * Builds a preset video loco from fixed values and a bundled picture, hands it to the owner's
 * listener and closes the dialog. While the owner has no listener, a click does nothing and the
 * dialog stays open.
 */
package vivid.planet.roco.fragments;

import android.graphics.BitmapFactory;
import android.view.View;

import vivid.planet.roco.R;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.SpeedValue;

/**
 * Listener for the button
 */
final class CreateDefaultLocoListener implements View.OnClickListener {
	/** Parent */
    final CreateDefaultDialogFragment owner;

    /**
     * Constructor
     *
     * @param owner parent
     */
    CreateDefaultLocoListener(final CreateDefaultDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        if (owner.listener != null) {
        	Loco loco = new Loco();
            loco.setName(owner.getResources().getString(R.string.frag_videoloco_createdefault_ice_name));
            loco.setArticleNumber("3");
            loco.setMaxSpeed(new SpeedValue("280"));
            loco.setActive(true);
            loco.setVideoLoco(true);
            loco.setSpeedDisplay(SpeedValue.UNIT_KMH);
            loco.setVideoIpAddress("192.168.15.2");
            loco.enableDirectControl();
            loco.setPicture(BitmapFactory.decodeResource(owner.getResources(), R.drawable.videoloco_ice));
            // Runs after setPicture(), so the bundled picture is already in place when saveImage()
            // is called.
            loco.saveImage();
            // The array holds 24 function slots. Only slot 0 gets a shortcut, and the other 23
            // stay null.
            Shortcut[] function = new Shortcut[24];
            function[0] = new Shortcut("", "light", (char) 0);
            loco.setFunctions(function);
            // The listener receives the finished loco before owner.dismiss() runs.
            owner.listener.onLocoReady(loco);
            owner.dismiss();
        }
    }
}
