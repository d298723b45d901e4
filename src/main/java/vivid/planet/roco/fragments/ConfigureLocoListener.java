/*
 * Opens the loco configuration dialog for the owner's vehicle as a child fragment of the owner.
 */
package vivid.planet.roco.fragments;

import android.view.View;

/**
 * Button listener
 */
final class ConfigureLocoListener implements View.OnClickListener {
    /** Parent */
    final VideoStreamCheckFragment owner;

    /**
     * Constructor
     *
     * @param owner Parent
     */
    ConfigureLocoListener(final VideoStreamCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        // Needs owner.railobject to be non-null, because the dialog is created from its address.
        VideoLocoConfigFragment myFragment = VideoLocoConfigFragment
                .newInstance(owner.railobject.getAddress());
        myFragment.show(owner.getChildFragmentManager(), "videostreamconfig");
    }
}
