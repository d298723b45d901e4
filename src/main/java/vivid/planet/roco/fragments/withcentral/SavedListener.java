/*
 * Fired by saveSettingsToZ212 once all five values pass their checks.
 */
package vivid.planet.roco.fragments.withcentral;

public interface SavedListener {

    void onSaved();

}
