package vivid.planet.roco.fragments;

/**
  * An interface for executing commands on completion of event.
  */
public interface CompletionListener2
{
  /**
   * Takes no arguments, so any result must come from other state.
   */
  void onCompleted();
}
