/*
 * Asks each child view of the owner dialog's list, cast to DriverscabDescView, to load its
 * thumbnail; as a Runnable it can be posted to run later.
 */
package vivid.planet.roco.driverscab;

import vivid.planet.roco.views.DriverscabDescView;

final class DescRefreshTask
implements Runnable
{
    final DriverscabManagementDialog owner;

    DescRefreshTask( DriverscabManagementDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        for( int child = 0; child < owner.list.getChildCount(); child++ )
        {
            ((DriverscabDescView) owner.list.getChildAt( child )).loadThumbnail();
        }
    }
}
