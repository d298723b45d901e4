package vivid.planet.roco.fragments;

/**
  * Listener that can be set on the import menu.
  */
public interface ImportListener {
}
