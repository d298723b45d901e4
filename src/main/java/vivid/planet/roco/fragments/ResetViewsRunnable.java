package vivid.planet.roco.fragments;

/**
 * Sets centralConnected first, then enables the speed level and decoder groups.
 */
final class ResetViewsRunnable
        implements Runnable
{
    final RailobjectFragment fragment;

    ResetViewsRunnable(RailobjectFragment railobjectFragment)
    {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void run()
    {
        this.fragment.centralConnected = true;
        this.fragment.speedLevelGroup.enable();
        this.fragment.decoderGroup.enable();
    }
}
