package vivid.planet.roco.activities.tablets;

import java.io.File;

import vivid.planet.roco.driverscab.PresettingListener;
import vivid.planet.roco.driverscab.PresettingsDialog;

final class PresettingsFileListener implements PresettingListener {
    final PresettingsSelectListener parent;
    final PresettingsDialog d;

    PresettingsFileListener(PresettingsSelectListener parent, PresettingsDialog d) {
        this.parent = parent;
        this.d = d;
    }

    @Override
    public void onPresettingSelected(File f) {
        // Loads the picked presettings file into the config fragment before d.dismiss() is called.
        parent.f.loadFromFile(f);
        d.dismiss();
    }
}
