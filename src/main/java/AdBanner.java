/*
 * Holds two images and a top-left position, and paint draws whichever image focusState selects.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * Advertisement banner with two states: the plain image (focusState 0)
 * and the focused image (focusState 1).
 *
 */
public final class AdBanner 
{
	public int width;
	public int height;
	public Image [] images;
	/**
	 * Indexes images, so only 0 or 1 work; any other value makes paint throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public int focusState;
	private int x;
	private int y;

	public
	AdBanner( int x, int y, Image image, Image focusedImage )
	{
		images = new Image[2];
		images[0] = image;
		images[1] = focusedImage;
		// Size is taken from the plain image alone, and the focused image's size is never checked.
		width = image.getWidth();
		height = image.getHeight();
		setPosition( x, y );
	}

	public void
	setPosition( int x, int y )
	{
		this.x = x;
		this.y = y;
	}

	public void
	paint( Graphics g )
	{
		// LEFT|TOP anchors the image's top-left corner at x, y.
		g.drawImage( images[focusState], x, y, Graphics.LEFT|Graphics.TOP );
	}
}
