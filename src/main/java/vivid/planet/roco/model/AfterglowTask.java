/*
 * Sleeps for the module's afterglow time in seconds, then notifies listeners of the module's
 * current state and clears its thread reference; an interrupt skips both steps.
 */
package vivid.planet.roco.model;

final class AfterglowTask implements Runnable {

    final ResponseModule module;

    AfterglowTask(ResponseModule responseModule) {
        module = responseModule;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(module.afterglow * 1000);
            module.notifyListeners(module.state);
            module.afterglowThread = null;
        } catch (InterruptedException e) {
        }
    }

}
