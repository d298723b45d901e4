package vivid.planet.roco.views;

/** Implemented by any object listening for FunctionView changes. */
public interface FunctionViewListener
{
	/** Called with the changed FunctionView. */
	public void onFunctionChanged(FunctionView func);
}
