package vivid.planet.roco.views;

import vivid.planet.roco.model.SpeedValue;

/** Class that is run to recalculate the Speedbar's speed from a fraction of
 * its maximum speed.
 */
final class SpeedbarUpdater implements Runnable
{
	/** Reference to the speedbar instance that created the updater thread */
	final Speedbar speedbar;
	
	/** Fraction of the maximum speed to set */
	final double value;
	
	SpeedbarUpdater(Speedbar sp, double val)
	{
		speedbar = sp;
		value = val;
	}

	/* Calculates the new abs speed value and forwards it to the speedbar
	 * methods that update themselves. Also tells the speed listener the new
	 * speed.
	 */
	@Override
	public final void run()
	{
		// if the speedbar uses speed levels, update it for the current level
		if (speedbar.speedUnit != null && speedbar.speedUnit.equals(SpeedValue.UNIT_SPEED_LEVEL))
		{
			// Runs before the product below, so the level's maximum speed is included.
			speedbar.setMaxSpeed(SpeedValue.maxSpeedForLevel(speedbar.speedLevel));
		}
		// The cast truncates, e.g. max 100 and fraction 0.999 give 99, not 100.
		int speedInt = (int) (speedbar.getMaxSpeed() * value);
		speedbar.showSpeed(speedInt);
		if (speedbar.getSpeedListener() != null)
		{
			// Passes false as upToDate.
			speedbar.getSpeedListener().onValueChanged(speedInt, false);
		}
		speedbar.invalidate();
	}
}
