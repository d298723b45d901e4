/*
 * Starts the owner's video stream with the address currently typed in the address field.
 */
package vivid.planet.roco.fragments;

import android.view.View;

/**
 * Button listener
 */
final class StartVideoListener implements View.OnClickListener {
    /** Parent */
    final VideoStreamCheckFragment owner;

    /**
     * Constructor
     *
     * @param owner Parent
     */
    StartVideoListener(final VideoStreamCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        // The text is read at click time, so the latest edit is used.
        String address = owner.addressInput.getText().toString();
        owner.videoStreamView.start(address);
    }
}
