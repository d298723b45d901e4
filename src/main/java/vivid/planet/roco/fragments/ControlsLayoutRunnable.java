/*
 * Replaces the background image path of the pane shown in the flipper while keeping its sprites in
 * place. Sprite geometry is scaled from the old image's size to display size, the path is changed,
 * and the geometry is scaled back to the new image's size. The station and each rescaled sprite
 * are then saved before the view reloads its pictures and redraws.
 */
package vivid.planet.roco.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.Display;

import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.views.ControlPaneView;

/*
* sets a new image path on the current control pane and rescales its sprites
* */
final class ControlsLayoutRunnable implements Runnable {

    final ControlsEditFragment parent;
    final String text;

    ControlsLayoutRunnable(ControlsEditFragment parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public final void run() {

        // get current control pane
        ControlPaneView controlPaneView = (ControlPaneView) parent.flipper.getCurrentView();

        // The background is cleared before the activity check, so this happens even when the
        // fragment is detached and nothing else runs.
        controlPaneView.setBackgroundDrawable(null);

        ControlPane station = controlPaneView.getModel();

        FragmentActivity activity = parent.getActivity();
        if (activity != null) {
            Display display = parent.getActivity().getWindowManager().getDefaultDisplay();

            int width = display.getWidth();
            int height = display.getHeight();

            int displayWidth = width;
            int displayHeight = height;

            // Display size is treated as portrait, with the smaller side as the width. For
            // example, 1920x1080 gives a displayWidth of 1080 and a displayHeight of 1920.
            if (height < width) {
                displayWidth = height;
                displayHeight = width;
            }

            Iterable<Sprite> accessories = station.getSprites();

            // rescale sprites before and after changing the image
            if (station.hasImage()) {
                // The first pass uses the old image's width and height, read before setPath
                // replaces the image. It runs only if the pane already had an image.
                for (Sprite accessory : accessories) {
                    accessory.setXScaled(accessory.getX(), station.getWidth(), displayWidth);
                    accessory.setYScaled(accessory.getY(), station.getHeight(),  displayHeight);
                    accessory.setWidthScaled(accessory.getWidth(),  station.getWidth(), displayWidth);
                    accessory.setHeightScaled(accessory.getHeight(),  station.getHeight(),  displayHeight);
                }
            }

            station.setPath(text);

            // The second pass scales back with the new image's size and saves each sprite. When
            // the new path gives no image, no sprite is saved here.
            if (station.hasImage()) {
                for (Sprite accessory : accessories) {
                    accessory.setXScaled(accessory.getX(), displayWidth, station.getWidth());
                    accessory.setYScaled(accessory.getY(), displayHeight, station.getHeight());
                    accessory.setWidthScaled(accessory.getWidth(), displayWidth,  station.getWidth());
                    accessory.setHeightScaled(accessory.getHeight(), displayHeight,  station.getHeight());

                    GlobalData.getInstance(activity).saveAccessory(accessory);
                }
            }

            GlobalData.getInstance(activity).saveStation(station, false);

            // The view is fetched again and reloads its pictures from the updated model before it
            // redraws.
            ControlPaneView controlView = (ControlPaneView) parent.flipper.getCurrentView();
            controlView.setModel(station);
            controlView.loadPictures();

            controlView.invalidate();
        }
    }
}
