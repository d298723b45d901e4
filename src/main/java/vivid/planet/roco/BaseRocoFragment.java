/*
 * Binds a support fragment to a ConnectionManager: onResume creates it once with this fragment as
 * listener and starts it, and onPause stops it. Subclasses may override the command, feedback and
 * connect callbacks, but the disconnect and lost-connection callbacks are final and empty, so
 * subclasses cannot react to them.
 */
package vivid.planet.roco;

import android.support.v4.app.Fragment;

import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;

public abstract class BaseRocoFragment extends Fragment implements CentralListener {
    ConnectionManager lifecycleHelper;

    @Override
    public final void onResume() {
        super.onResume();
        // The listener is set only when the helper is created, so later resumes reuse the same
        // helper without registering again.
        if (this.lifecycleHelper == null) {
            this.lifecycleHelper = new ConnectionManager();
            this.lifecycleHelper.setListener(this);
        }
        this.lifecycleHelper.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.lifecycleHelper.stop();
    }

    @Override
    public void handleCommand(XpressNetMessage message) {}

    @Override
    public void handleFeedback(Packet feedbackPacket) {}

    @Override
    public void onConnected() {}

    @Override
    public final void onDisconnected() {}

    @Override
    public final void onConnectionLost() {}
}
