package vivid.planet.roco.fragments;

/**
  * Called on finished import.
  */
public interface ImportFinishedListener
{
  /** Called on finished import. */
  void onFinished();
}
