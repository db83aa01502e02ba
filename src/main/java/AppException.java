/**
 * 
 * Simple Exception class to throw messages.
 *
 */
public
final class AppException extends Exception 
{
    /**
     * Carries only a message; no cause is attached.
     */
    public AppException( String s )
	{
		super( s );
    }
}
