/*
 * Draws a string as left-aligned lines no wider than width pixels, measured with the Graphics
 * object's current font, each line one font height below the last, starting at y. A line breaks
 * after the last whole word that fits or at a newline, and a single word wider than width is split
 * at the longest prefix that stays narrower.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedText 
{
	// Fonts
	public static Font smallFont = Font.getFont(
												Font.FACE_SYSTEM, 
												Font.STYLE_BOLD,
												Font.SIZE_SMALL );

	private static Font mediumFont = Font.getFont(
												Font.FACE_SYSTEM, 
												Font.STYLE_BOLD,
												Font.SIZE_MEDIUM );

	private static Font largeFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE );

	// Font heights
	private static int smallFontHeight = smallFont.getHeight();
	private static int defaultFontHeight = mediumFont.getHeight();
	private static int largeFontHeight = mediumFont.getHeight() ;

	public static void
	drawWrappedText( String text, Graphics g, int x, int y, int width, int height )
	{
		int stringPixelWidth = 0;
		int startIndex = 0;
		int endIndex = 0;
		Font textFont = g.getFont();

		// Each pass draws one line from startIndex; startIndex then moves one past the end,
		// skipping the space or newline that ended it.
		while( text != null && text.length() > 0 && startIndex < text.length() )
		{

			int nextEndIndex = startIndex;
			// Grows the line one word at a time by searching for the next space after the current
			// end.
			while( endIndex < text.length() )
			{
				int previousEndIndex = endIndex;
				endIndex = text.indexOf( ' ', nextEndIndex );
				if( endIndex == -1 )
				{
				  endIndex = text.length();
				}
				// check for an explicit line break
				int lineBreakPosition = text.substring( startIndex, endIndex ).indexOf('\n' );
				int spacePosition = text.substring( startIndex, endIndex ).indexOf( ' ' );
				// A newline in the candidate ends the line there, falling back to the previous
				// word end if the text before it is too wide.
				if( lineBreakPosition != -1 && ( previousEndIndex > startIndex || textFont.substringWidth( text, startIndex, lineBreakPosition ) <= width ) )
				{
					endIndex = startIndex + lineBreakPosition ;
					stringPixelWidth = textFont.substringWidth( text, startIndex, endIndex - startIndex );
					if( stringPixelWidth > width )
					{
						endIndex= previousEndIndex;
					}
					break;
				}

				stringPixelWidth = textFont.substringWidth( text, startIndex, endIndex - startIndex );
				if( stringPixelWidth > width )
				{
					// E.g. if "ab cd" is too wide, endIndex drops back from 5 to 2, "ab" is drawn
					// and the next line starts at 3.
					if( spacePosition!= -1 )
					{
	    					endIndex = previousEndIndex;
						break;
					}
					// A lone word that is too wide: draw the longest prefix narrower than width,
					// at least one character, and continue on the next line.
					int tempEndIndex = 1;
					while( textFont.substringWidth( text, startIndex, tempEndIndex ) < width )
					{
						tempEndIndex++;
					}
					int previousLength = Math.max( tempEndIndex - 1, 1 );
					endIndex = startIndex + previousLength;
					g.drawSubstring( text, startIndex, endIndex - startIndex, x, y, Graphics.TOP|Graphics.LEFT );
					startIndex = endIndex;
					y += textFont.getHeight();
					nextEndIndex = startIndex;
					continue;
				}
				else
				{
					nextEndIndex = endIndex + 1;
					continue;
				}
			} // end while end index
			g.drawSubstring( text, startIndex, endIndex - startIndex, x, y, Graphics.TOP|Graphics.LEFT );
			startIndex = endIndex+1;
			y += textFont.getHeight();
		} // end while start index less than text length
	}
}
