/*
 * Run by the fragment's scheduler after a timed function's delay to switch that function off. The
 * loco is read from fragment.config when it runs.
 */
package vivid.planet.roco.driverscab;

import vivid.planet.roco.protocol.PacketCodec;

final class StopLaterRunnable implements Runnable
{
    @Override
    public final void run()
    {
        PacketCodec.sendLinkState(fragment.config, function, false, "DriverscabFragment->onClick()4");
    }

    StopLaterRunnable(DriverscabFragment driverscabFragment, DriverscabRecord driverscabRecord)
    {
        fragment = driverscabFragment;
        function = driverscabRecord;
    }

    final DriverscabFragment fragment;
    final DriverscabRecord function;
}
