/*
 * One-method callback taking an int, such as a control pane row id.
 */
package vivid.planet.roco.fragments;

public interface OnPageSelectedListener {
    void onPageSelected(int location);
}
