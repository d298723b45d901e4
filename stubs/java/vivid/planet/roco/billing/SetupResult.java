// A stand-in for the store's billing library, answering unpaid.
package vivid.planet.roco.billing;

public class SetupResult {
	private final boolean success;

	public SetupResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
