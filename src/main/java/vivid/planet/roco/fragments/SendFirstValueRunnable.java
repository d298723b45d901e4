/*
 * Runnable that selects the fragment's DCC button in its decoder button group.
 */
package vivid.planet.roco.fragments;

final class SendFirstValueRunnable
        implements Runnable
{
    final RailobjectFragment fragment;

    SendFirstValueRunnable(RailobjectFragment railobjectFragment)
    {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void run()
    {
        this.fragment.decoderGroup.select(this.fragment.dccButton);
    }
}
