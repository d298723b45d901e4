package vivid.planet.roco;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import vivid.planet.roco.driverscab.editor.ConnectionService;

public class ScratchBarTest extends AppTestBase {
    static void bind() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionService service = Robolectric.buildService(ConnectionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
                service.onBind(new Intent(app, ConnectionService.class)));
    }
    void check(Class<? extends Activity> c) {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        bind();
        ActivityController<? extends Activity> a = null;
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
            i.putExtra(vivid.planet.roco.fragments.RailobjectFragment.EXTRA_TYPE, vivid.planet.roco.model.Loco.TYPE);
            a = Robolectric.buildActivity(c, i).setup();
            final Activity act = a.get();
            idleUntil("online", () -> "connected".equals(act.findViewById(R.id.c_view_statusbar_connection_state).getTag()), 8000);
            CentralStandIn.silent(true);
            idleUntil("offline", () -> "disconnected".equals(act.findViewById(R.id.c_view_statusbar_connection_state).getTag()), 10000);
            System.out.println("RESULT " + c.getSimpleName() + " OK");
        } catch (Throwable t) {
            System.out.println("RESULT " + c.getSimpleName() + " FAIL " + t);
        } finally {
            try { if (a != null) a.pause().stop().destroy(); } catch (Throwable t) { System.out.println("RESULT teardown " + t); }
        }
    }
    public void controls() { check(vivid.planet.roco.activities.phone.ControlsFragmentActivity.class); }
    public void controlsEdit() { check(vivid.planet.roco.activities.phone.ControlsEditFragmentActivity.class); }
    @Test public void railobject() { check(vivid.planet.roco.activities.phone.forms.RailobjectFragmentActivity.class); }
    @Config(qualifiers = "xlarge-land") public void locoSettings() { check(vivid.planet.roco.activities.tablets.LocoSettingsActivity.class); }
    @Config(qualifiers = "xlarge-land") public void program() { check(vivid.planet.roco.activities.tablets.ProgramTabletActivity.class); }
    @Config(qualifiers = "xlarge-land") public void driverscab() { check(vivid.planet.roco.driverscab.DriverscabTabletActivity.class); }
}
