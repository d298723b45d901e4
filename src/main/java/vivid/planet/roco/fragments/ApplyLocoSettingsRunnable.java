/*
 * Runnable that copies two integers onto the fragment's railobject and the fragment. The first
 * becomes the max speed value's level and the selected speed level button. The second becomes the
 * fragment's mode and the speed value's raw value.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.SpeedValue;

final class ApplyLocoSettingsRunnable
        implements Runnable
{
    final RailobjectFragment fragment;
    final Integer firstValue;
    final Integer secondValue;

    ApplyLocoSettingsRunnable(RailobjectFragment railobjectFragment, Integer firstValue, Integer secondValue)
    {
        this.fragment = railobjectFragment;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run()
    {
        SpeedValue speedValue = this.fragment.railobject.getMaxSpeed();
        // Without a max speed value nothing is applied, not even the fragment's mode.
        if (speedValue != null)
        {
            speedValue.setLevel(this.firstValue.intValue());
            RailobjectFragment.selectSpeedLevel(this.fragment, this.firstValue);
            this.fragment.mode = this.secondValue;
            speedValue.setRawValue(this.secondValue.intValue());
        }
    }
}
