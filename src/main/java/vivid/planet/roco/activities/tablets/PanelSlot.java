package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.ControlsFragment;

/**
 * This class holds all status-dependent information
 * for one slot (left, central, right).
 */
public final class PanelSlot implements vivid.planet.roco.fragments.StatusListener {
    /**
     * The {@link vivid.planet.roco.videostream.VideoStreamFragment} that is currently shown small in the small
     * streaming placeholder.
     */
    vivid.planet.roco.videostream.VideoStreamFragment videoStreamNext;
    /**
     * The {@link vivid.planet.roco.videostream.VideoStreamFragment} that is currently shown big in the
     * slot owner's full-screen streaming placeholder (if visible).
     */
    vivid.planet.roco.videostream.VideoStreamFragment videoStreamPrev;
    /**
     * panel is used for the transaction in hideSlot. owner is used for the transactions in
     * onCleared and onTextSet.
     */
    final ControlPanelTablet panel;
    /**
     * Whether the fullscreen stream of this panel slot is visible.
     */
    boolean visible;
    /**
     * Saves if this slot is busy streaming
     */
    boolean streaming;
    ControlPanelTablet owner;
    String slotName;

    /**
     * Create a new PanelSlot to invoke panel.
     * @param _panel The ControlsPanelTablet that holds this panel slot.
     * @param _owner The ControlPanelTablet that holds the fragment to be
     *               used in this slot.
     */
    public PanelSlot(final ControlPanelTablet _panel, final ControlPanelTablet _owner,
                     final String _slotName) {
        panel = _panel;
        visible = false;
        streaming = false;
        owner = _owner;
        slotName = _slotName;
    }

    /**
     * This clears the panel.
     */
    @Override
    public void onCleared() {
        final FragmentTransaction transaction = owner.getSupportFragmentManager().beginTransaction();

        // A cached ControlsFragment for this slot is reused. Only when none is cached is a new one
        // created and cached under slotName.
        vivid.planet.roco.fragments.ControlsFragment newFragment = owner.getControlsFragment(slotName);

        if (newFragment == null) {
            newFragment = new vivid.planet.roco.fragments.ControlsFragment();
            owner.setControlsFragment(slotName, newFragment);
        }

        transaction.replace(placeholderFor(slotName), newFragment);
        transaction.commit();

        // The page and page listener are set after the transaction call, on both new and cached
        // fragments.
        newFragment.setCurrentPage(owner.getControlsIndex(slotName));
        newFragment.setPageListener(owner.getControlsListener(slotName));

        owner.setSlotFragment(slotName, newFragment);
    }

    /**
     * This will start video streaming.
     */
    @Override
    public void onTextSet(final String streamName) {
        // streaming stops a second stream from starting for this slot. VideoStreamHandler.onClose
        // resets it.
        if (!streaming) {
            streaming = true;
            videoStreamNext = vivid.planet.roco.videostream.VideoStreamFragment.newInstance(streamName, false);
            videoStreamNext.setListener(new VideoStreamHandler(this, streamName));

            final FragmentTransaction transaction = owner.getSupportFragmentManager().beginTransaction();
            // The small stream goes into the counterpart's placeholder. For example, the left slot
            // streams into the right placeholder, and the central slot into its own.
            transaction.replace(placeholderFor(counterpartName()), videoStreamNext);
            transaction.commit();
        }
    }

    /**
     * Gets the name of the slot opposite to this one; the central
     * slot is its own counterpart.
     * @return The name of the counterpart.
     */
    final String counterpartName() {
        if (slotName.equals(ControlPanelTablet.LEFT_KEY)) {
            return ControlPanelTablet.RIGHT_KEY;
        } else if (slotName.equals(ControlPanelTablet.RIGHT_KEY)) {
            return ControlPanelTablet.LEFT_KEY;
        } else if (slotName.equals(ControlPanelTablet.CENTRAL_KEY)) {
            return ControlPanelTablet.CENTRAL_KEY; //yes, sic.
        }

        // Any other slot name yields an empty string, which placeholderFor maps to 0.
        return "";
    }

    /**
     * Gets the placeholder for the slot with the given name.
     * @param name Is the name of the slot.
     * @return The resource id of the placeholder for this slot.
     */
    static int placeholderFor(final String name) {
        if (name.equals(ControlPanelTablet.LEFT_KEY)) {
            return R.id.c_act_tablet_control_panel_left_placeholder;
        } else if (name.equals(ControlPanelTablet.RIGHT_KEY)) {
            return R.id.c_act_tablet_control_panel_right_placeholder;
        } else if (name.equals(ControlPanelTablet.CENTRAL_KEY)) {
            return R.id.c_act_tablet_control_panel_fullscreen_placeholder;
        }
        // Unknown names return 0 instead of a resource id.
        return 0;
    }

    /**
     * Call this to hide a currently running fullscreen video stream and make both streams normal.
     */
    public void hideSlot() {
        // visible is cleared first. The transaction is then given videoStreamPrev, and then the
        // counterpart placeholder with videoStreamNext.
        visible = false;

        final FragmentTransaction transaction = panel.getSupportFragmentManager().beginTransaction();
        transaction.remove(videoStreamPrev);
        transaction.replace(placeholderFor(counterpartName()), videoStreamNext);
        transaction.commit();
    }
}
