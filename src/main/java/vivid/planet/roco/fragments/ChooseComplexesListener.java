/*
 * Callback a host implements to be told when the user asks to choose turnout complexes.
 */
package vivid.planet.roco.fragments;

public interface ChooseComplexesListener {
   void onChooseComplexes();
}
