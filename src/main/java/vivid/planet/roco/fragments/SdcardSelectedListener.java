package vivid.planet.roco.fragments;

/**
  * Called on sdcard selections.
  */
public interface SdcardSelectedListener
{
  /** Called on sdcard selections. */
  void onSdcardSelected();
}
