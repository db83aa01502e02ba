/**
 * Stand-in for the vserv ad SDK (not rebuilt here): the interface through
 * which its full-screen ad loader hands control back to the MIDlet.
 */
public interface AdHost
{
	public void constructorMainApp();

	public void startMainApp();

	public void resumeMainApp();
}
