/*
 * Notified by saveSettingsToZ212 on each rejected value, including unparseable numbers.
 */
package vivid.planet.roco.fragments.withcentral;

public interface ErrorListener {

    void onValidationError();

}
