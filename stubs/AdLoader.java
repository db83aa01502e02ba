import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the vserv ad SDK (not rebuilt here): the full-screen ad
 * loader. It shows no ad and hands control back at once, as the SDK does
 * after its ad: at "start" it builds and starts the application, at "mid"
 * it resumes it and at "end" it ends the MIDlet.
 */
public class AdLoader
{
	public AdLoader( MIDlet host, Hashtable properties )
	{
		Object showAt = properties.get( "showAt" );
		if( "start".equals( showAt ) )
		{
			((AdHost) host).constructorMainApp();
			((AdHost) host).startMainApp();
		}
		else if( "mid".equals( showAt ) )
		{
			((AdHost) host).resumeMainApp();
		}
		else if( "end".equals( showAt ) )
		{
			host.notifyDestroyed();
		}
	}
}
