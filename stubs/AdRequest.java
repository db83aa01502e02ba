import javax.microedition.lcdui.Image;

/**
 * Stand-in for the vserv ad SDK (not rebuilt here): the banner ad request.
 * It fetches nothing; load() answers at once with a plain blank banner image
 * and prints the request address it stands in for.
 */
public class AdRequest
{
	public boolean active;
	private AdListener listener;
	private Image content;

	public AdRequest( AdListener listener )
	{
		this.listener = listener;
	}

	public void load()
	{
		active = true;
		System.out.println( "Ad request (stand-in, nothing sent): " + AdCanvas.adUrl );
		content = Image.createImage( 216, 36 );
		listener.onAdLoaded( this );
	}

	public String getType()
	{
		return "image";
	}

	public Object getContent()
	{
		return content;
	}

	public void release()
	{
		active = false;
	}
}
