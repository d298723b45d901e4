/*
 * Listens to the small video stream that a PanelSlot starts. Going fullscreen swaps it for a new
 * fullscreen stream fragment, and closing it puts the counterpart slot's controls back and clears
 * the slot's streaming flag.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import vivid.planet.roco.R;
import vivid.planet.roco.videostream.VideoStreamFragmentListener;

final class VideoStreamHandler implements VideoStreamFragmentListener {
    final PanelSlot slot;
    final String streamName;

    VideoStreamHandler(final PanelSlot _slot,
                            final String _streamName) {
        slot = _slot;
        streamName = _streamName;
    }

    @Override
    public void onFullscreen() {
        slot.visible = true;
        slot.videoStreamPrev = vivid.planet.roco.videostream.VideoStreamFragment.newInstance(streamName, true);
        slot.videoStreamPrev.setListener(new VideoStreamStopHandler(this));

        // The fullscreen placeholder is found in the owner's views, while the transaction below
        // runs on the panel's fragment manager.
        slot.owner.findViewById(R.id.c_act_tablet_control_panel_fullscreen_placeholder).setVisibility(View.VISIBLE);

        final FragmentTransaction transaction = slot.panel.getSupportFragmentManager().beginTransaction();
        transaction.remove(slot.videoStreamNext);
        transaction.replace(R.id.c_act_tablet_control_panel_fullscreen_placeholder, slot.videoStreamPrev);
        transaction.commit();
    }

    @Override
    public void onClose() {
        //the normal sized stream was closed: show the controls again
        //and set streaming to false.

        final FragmentTransaction transaction = slot.owner.getSupportFragmentManager().beginTransaction();
        // For a slot named by LEFT_KEY the counterpart is RIGHT_KEY, so the right placeholder gets
        // back the owner's right slot fragment. The central slot is its own counterpart.
        transaction.replace(PanelSlot.placeholderFor(slot.counterpartName()), slot.owner.getSlotFragment(slot.counterpartName()));
        transaction.commit();
        // Resetting the flag lets PanelSlot.onTextSet start a stream again.
        slot.streaming = false;
    }
}
