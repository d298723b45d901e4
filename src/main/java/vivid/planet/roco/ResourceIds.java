/*
 * Holds three integer resource identifiers in a shared static array.
 */
package vivid.planet.roco;

public final class ResourceIds {
    public static final int[] resourceIds = new int[]{2130771968, 2130771969, 2130771970};
}
