/*
 * Final, empty AppException subtype, catchable on its own or as AppException.
 */
package vivid.planet.roco.errors;

public final class ValidationException extends AppException
{

}
