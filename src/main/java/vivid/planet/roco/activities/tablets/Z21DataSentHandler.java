/*
 * Set by Z21SettingsHandler as the saved listener of SettingsZ21Fragment. onSaved shows a new
 * SentDialogFragment tagged datasent, reaching the activity through the handler and its click
 * listener.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.withcentral.SavedListener;
import vivid.planet.roco.fragments.withcentral.SentDialogFragment;

final class Z21DataSentHandler implements SavedListener {
    final Z21SettingsHandler handler;

    Z21DataSentHandler(final Z21SettingsHandler _handler) {
        handler = _handler;
    }

    @Override
    public void onSaved() {
        final FragmentTransaction transaction = handler.listener.activity.getSupportFragmentManager().beginTransaction();

        final SentDialogFragment sentDialogFragment = new SentDialogFragment();

        sentDialogFragment.show(transaction, "datasent");
    }
}
