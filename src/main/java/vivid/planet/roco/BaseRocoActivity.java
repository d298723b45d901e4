package vivid.planet.roco;

/**
 * The helper is created lazily in onStart() and in onResume(), so either may run first.
 * onResume() registers this and starts the helper, and onPause() stops it.
 */
public abstract class BaseRocoActivity extends android.support.v4.app.DialogFragment implements CentralListener {
    ConnectionManager lifecycleHelper;

    @Override
    public void onStart() {
        super.onStart();
        if (this.lifecycleHelper == null) {
            this.lifecycleHelper = new ConnectionManager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.lifecycleHelper == null) {
            this.lifecycleHelper = new ConnectionManager();
        }
        this.lifecycleHelper.setListener(this);
        this.lifecycleHelper.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.lifecycleHelper.stop();
    }
}
