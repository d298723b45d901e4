/*
 * Callback receiving the object the user picked from a list.
 */
package vivid.planet.roco.DragNDrop;

public interface ItemCallback {

	void onItemSelected(Object o);

}
