// A stand-in for the store's billing library, answering unpaid.
package vivid.planet.roco.billing;

public interface SetupFinishedListener {
	void onSetupFinished(SetupResult result);
}
