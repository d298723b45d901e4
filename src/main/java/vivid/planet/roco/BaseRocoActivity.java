package vivid.planet.roco;

/**
 * The helper is created lazily in c_() and in v(), so either may run first. v() registers this and
 * starts the helper, and w() stops it.
 */
public abstract class BaseRocoActivity extends android.support.v4.app.o implements CentralListener {
    ConnectionManager lifecycleHelper;

    @Override
    public void c_() {
        super.c_();
        if (this.lifecycleHelper == null) {
            this.lifecycleHelper = new ConnectionManager();
        }
    }

    @Override
    public void v() {
        super.v();
        if (this.lifecycleHelper == null) {
            this.lifecycleHelper = new ConnectionManager();
        }
        this.lifecycleHelper.setListener(this);
        this.lifecycleHelper.start();
    }

    @Override
    public void w() {
        super.w();
        this.lifecycleHelper.stop();
    }
}
