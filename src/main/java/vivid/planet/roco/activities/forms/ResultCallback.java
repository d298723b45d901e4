package vivid.planet.roco.activities.forms;

/**
 * Called by a form fragment when it has a result for its host: the saved object, or a value
 * such as an orientation.
 */
public interface ResultCallback {

    void onResult(Object result);

}
