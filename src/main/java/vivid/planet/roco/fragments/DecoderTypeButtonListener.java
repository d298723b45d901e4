/*
 * Relabels the fragment's three speed level buttons to fit the decoder toggle just selected:
 * numeric step counts for DCC and MM labels for Motorola.
 */
package vivid.planet.roco.fragments;

import android.widget.Button;

import vivid.planet.roco.R;
import vivid.planet.roco.buttons.ButtonSelectionListener;

final class DecoderTypeButtonListener
        implements ButtonSelectionListener
{
    final RailobjectFragment fragment;

    DecoderTypeButtonListener(RailobjectFragment railobjectFragment) {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void onSelected(Button button)
    {
        // A button with any other id leaves the labels unchanged, and only the texts change here,
        // not which speed level button is selected.
        if (button.getId() == R.id.c_form_loco_toggleButton_decoder_dcc)
        {
            this.fragment.speedLevel1Button.setText("14");
            this.fragment.speedLevel2Button.setText("28");
            this.fragment.speedLevel3Button.setText("128");
        }
        else if (button.getId() == R.id.c_form_loco_toggleButton_decoder_motorola)
        {
            this.fragment.speedLevel1Button.setText("MM1");
            this.fragment.speedLevel2Button.setText("MM2");
            this.fragment.speedLevel3Button.setText("MM28");
        }
    }
}
