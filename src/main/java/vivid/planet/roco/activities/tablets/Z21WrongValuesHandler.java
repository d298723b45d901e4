package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.withcentral.ErrorListener;
import vivid.planet.roco.fragments.withcentral.WrongValuesDialogFragment;

final class Z21WrongValuesHandler implements ErrorListener {
    final Z21SettingsHandler handler;

    Z21WrongValuesHandler(final Z21SettingsHandler _handler) {
        handler = _handler;
    }

    /**
     * Called when a value is out of range, instead of saving. A new WrongValuesDialogFragment is
     * shown every time, under the tag "wrongvalues".
     */
    @Override
    public void onValidationError() {
        final FragmentTransaction transaction = handler.listener.activity.getSupportFragmentManager().beginTransaction();

        final WrongValuesDialogFragment wrongValuesDialogFragment = WrongValuesDialogFragment.newInstance();

        wrongValuesDialogFragment.show(transaction, "wrongvalues");
    }
}
