/*
 * Polls the central with a query about once per second while its running flag holds.
 * SettingsZ21Fragment starts one in onResume and ends it by clearing the flag.
 */
package vivid.planet.roco.fragments.withcentral;

import java.util.concurrent.atomic.AtomicBoolean;

import vivid.planet.roco.protocol.CommandMessages;

final class ConsumptionRequestThread extends Thread {

    final SettingsZ21Fragment fragment;
    AtomicBoolean running = new AtomicBoolean(false);

    public ConsumptionRequestThread(SettingsZ21Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public synchronized void start() {
        // The flag is set before the thread starts so that the first loop test passes.
        running.set(true);
        super.start();
    }

    @Override
    public final void run() {
        while(running.get()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CommandMessages.sendQueryB("SettingsZ21Fragment->ConsumptionRequestThread->run()1");
        }
        super.run();
    }

}
