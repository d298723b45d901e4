/*
 * A final class that declares no fields, constructors or methods.
 */
package vivid.planet.roco;

public final class EmptyHolder {
}
