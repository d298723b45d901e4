/*
 * Pushes a SpeedValue onto the panel's speed bar: the unit first, then the display maximum, then
 * the display value. A null value leaves the bar unchanged.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.SpeedValue;

final class ApplyValuesRunnable implements Runnable {
    final ControlPanelFragment panel;
    final SpeedValue values;

    ApplyValuesRunnable(ControlPanelFragment panel, final SpeedValue value) {
        this.panel = panel;
        this.values = value;
    }

    @Override
    public final void run() {
        if (values != null) {
            panel.speedbar.setSpeedUnit(values.getUnit());
            panel.speedbar.setMaxSpeed(values.getDisplayMax());
            panel.speedbar.showSpeed(values.getDisplayValue());
        }
    }
}
