/*
 * Runnable that selects the fragment's Motorola button in its decoder button group.
 */
package vivid.planet.roco.fragments;

final class SendSecondValueRunnable
        implements Runnable
{
    final RailobjectFragment fragment;

    SendSecondValueRunnable(RailobjectFragment railobjectFragment)
    {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void run()
    {
        this.fragment.decoderGroup.select(this.fragment.motorolaButton);
    }
}
