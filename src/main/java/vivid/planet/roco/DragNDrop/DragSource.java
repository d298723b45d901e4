/*
 * Empty interface; the list view's dragSource field has this type.
 */
package vivid.planet.roco.DragNDrop;

public interface DragSource {
}
