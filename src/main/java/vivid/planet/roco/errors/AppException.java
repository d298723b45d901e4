/*
 * Checked exception base that the network, storage and validation exceptions extend.
 */
package vivid.planet.roco.errors;

public class AppException extends Exception
{

}
