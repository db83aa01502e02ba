/*
 * Drives the game's front-end screens (a timed splash, main menu, options, high scores, help and
 * about), chosen by the byte in state. A thread started by startThread repaints every 20 ms while
 * the canvas is shown, advances the splash counter and then moves to the main menu. paint draws
 * whichever state is current, and keyPressed changes state, menu selection and options focus. The
 * canvas shares the parent midlet's display, score arrays and game canvas, reaching gameScreen's
 * ad banner from several screens. midlet.gameScreen is created by midlet.loading(), which paint
 * calls during the splash.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas implements Runnable
{
	private BowlingMidlet 	midlet = null;
	/**
	 * Identifies the one repaint thread allowed to keep looping in run; assigning null or a new
	 * thread ends the old loop on its next check.
	 */
	private Thread  				thread;
	private Image 				logoImage;
	private	Image 				splashImage;
	private	Image 				menuBackground;
	private	Image 				nameImage;
	private	Image 				fontWhite;
	private	Image 				fontBlack;	

	// Main Method Game State Constants
	public static final byte SPLASH_SCREEN = 0;
	public static final byte MAIN_MENU = 1;
	public static final byte OPTIONS = 2;
	public static final byte SCORES = 3;
	public static final byte HELP = 4;
	public static final byte ABOUT = 5;	
	
	byte state = SPLASH_SCREEN;		// Main Method Game State
	
	/**
	 * Counts splash passes in run; the byte range is enough because it is reset once it passes
	 * 120.
	 */
	private byte frameCounter = 0;
	/**
	 * Makes midlet.loading() run only once, on the first splash paint at or after frame 60.
	 */
	private boolean firstPaint = true;
	/**
	 * selectedItem is the highlighted row; firstMenuItem is the lowest selectable row (1, or 0
	 * when row 0 is offered) and bounds both wrapping in keyPressed and the drawing loop in paint.
	 */
	byte selectedItem;
	byte firstMenuItem;
	
	//Options Array
	public static boolean [] optionToggles;
	/**
	 * Focused options row: 0 sound, 1 vibration, 2 the ad banner, which can only be reached while
	 * gameScreen.adBanner is non-null.
	 */
	private byte optionFocus;
	
	
	public static final Font menuFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
	public
	MenuCanvas( BowlingMidlet parent )
	{
		// false keeps key events flowing to keyPressed rather than suppressing them.
		super( false );
		midlet = parent;
		firstMenuItem = 1;				
        selectedItem = 1;	
		setFullScreenMode(true);		
		
		// Both toggles are static and are reset to on each time a menu canvas is built.
		optionToggles = new boolean[2];
		optionToggles[0] = true;
		optionToggles[1] = true;
		
        // If one image fails to load, every image after it stays null and the exception is only
        // printed.
        try 
        {
        	logoImage = Image.createImage("/logo.png");
        	splashImage = Image.createImage("/splash.png");
			menuBackground = Image.createImage("/menubg.png");
			nameImage =  Image.createImage("/name.png");
			fontWhite =  Image.createImage("/fontw.png");
			fontBlack =  Image.createImage("/fontb.png");
        } 
        catch (Exception e) 
        {
        					System.out.println("Exception in Image Init"+e);
        }					
	}
	
	public final void 
	startThread()
	{
	    // Replacing the field stops any earlier run loop, because each loop compares the field
	    // with its own thread on every pass.
	    thread = new Thread( this );
    	thread.start();	
	}
	
	public final void
	keyPressed(int keyCode) 
	{
		// Keys are ignored during the splash, before midlet.loading() may have created gameScreen.
		if(state == SPLASH_SCREEN)
			return;
		switch(keyCode)
		{
			case -7: //Right soft key:
				// On the main menu the right soft key clears both thread fields so their loops
				// stop, then exits; on any other screen it returns to the main menu and
				// repositions the ad banner.
				if( state == MAIN_MENU )
				{
					thread = null;				
					midlet.gameScreen.gameThread = null;
					midlet.exit();
					
	        	}
				else
				{
					state = MAIN_MENU;
					midlet.gameScreen.positionAdBanner();
	        	}
	        	
	          	break;
	          	
			case -6: // Left soft key
	        case -5: //Fire key
	        case KEY_NUM5:
					if( state == MAIN_MENU )
					{	
						switch(selectedItem)
						{
								// Row 0 shows the game screen as it was, without starting its
								// thread.
								case 0:
									thread = null;									
									midlet.display.setCurrent(midlet.gameScreen);									
									break;

								case 1:
									// showCanvas calls start() on gameThread, which Java allows
									// only once per thread, so only the first play goes there;
									// after a game has ended the existing canvas is reset and
									// shown instead.
									if(firstMenuItem == 1 && !midlet.gameScreen.gameEnded)
									{
										thread = null;
										midlet.showCanvas();			
									}
									else
									{
										thread = null;
										midlet.gameScreen.resetGame();
										midlet.display.setCurrent(midlet.gameScreen);
									}
										
									break;

								case 2:
									state = OPTIONS;
									break;

								case 3:
									state = SCORES;
									break;

								case 4:
									state = HELP;
									break;

								case 5:
									state = ABOUT;
									break;	
						}						
											
					}
					else if(state == OPTIONS)
					{
							// Fire toggles sound or vibration; with focus on row 2 it removes the
							// ad banner.
							if(optionFocus < 2)
							{
								if(optionToggles[optionFocus])
									optionToggles[optionFocus] = false;
								else
									optionToggles[optionFocus] = true;
							}
							else if(midlet.gameScreen.adBanner != null)
							{
								midlet.gameScreen.destroyAd();
							}						
					}
					else
					{
						// On the scores, help and about screens the banner is drawn highlighted,
						// and fire removes it.
						midlet.gameScreen.destroyAd();
						break;
					}
					break;
	        
			case -3:
	        case KEY_NUM3:
	        break;
	        
			case -4:
	        case KEY_NUM9:
	        break;

			case -2: //Down key
	        case KEY_NUM8:
		        // Down wraps from row 5 back to firstMenuItem.
		        if( state == MAIN_MENU )
		        {	
		        	if(selectedItem == 5)
		        		selectedItem = firstMenuItem;
		        	else
		        		selectedItem++;
		        }
		        else if(state == OPTIONS )
	        	{
	        		// Options focus cycles 0, 1, 2 downward, skipping 2 when there is no banner.
	        		if(optionFocus == 0)
	        			optionFocus = 1;
	        		else if(optionFocus == 1 && midlet.gameScreen.adBanner != null)
	        			optionFocus = 2;
	        		else
	        			optionFocus = 0;
	        	}
	        	break;
				
			case -1: //UP key
	        case KEY_NUM2:
		        if( state == MAIN_MENU )
		        {
		        	// Up from the first selectable row wraps to row 5, e.g. selectedItem 1 with
		        	// firstMenuItem 1 becomes 5.
		        	if(selectedItem == 0 && firstMenuItem == 0 || selectedItem == 1 && firstMenuItem == 1)
		        		selectedItem = 5;	
		        	else
		        		selectedItem--;
		        }
		        else if(state == OPTIONS)
	        	{
	        			
	        		// Up from sound goes to the banner if there is one, otherwise to vibration.
	        		if(optionFocus == 0)
	        		{
	        			if(midlet.gameScreen.adBanner != null)
	        				optionFocus = 2;
	        			else
	        				optionFocus = 1;
	        		}
	        			
	        		else if(optionFocus == 1)
	        			optionFocus = 0;
	        		else	
	        			optionFocus = 1;
	        	}
				break;
		}
	}
	
	
	public final void
	run()
	{
     	Thread currentThread = Thread.currentThread();
	    /*
	     * We'll loop as long as the "thread" variable
	     * still refers to this thread.
	     */
	    while( thread == currentThread )
	    {
	        if(isShown())
	        {
	       		if( state == SPLASH_SCREEN )
				{
					// The splash ends after 121 passes of at least 20 ms each, so it lasts at
					// least about 2.4 s.
					frameCounter ++;
					if(frameCounter > 120)
					{
						frameCounter = 0;
						state = MAIN_MENU;
						// This relies on paint having already called midlet.loading() at frame 60
						// to create gameScreen; logoImage is then replaced by the image drawn on
						// the about screen.
						midlet.gameScreen.loadAd();
								try
								{
									logoImage = null;
									logoImage = Image.createImage("/aboutlogo.png");
								}
								catch(IOException io){io.printStackTrace();}	
					}
				}
	    		
	    		repaint();
	    		
		        // For better synchronization with the graphics thread.
		        try{Thread.sleep(20);}
				catch(Exception e){System.out.println("Exception in run"+e);}
				        
	        }
	      
	    }
	}
	
	
	private void
	drawMenuItem(Image image, int menuPosition, Graphics g, int midX, int midY, int width, int height)
	{
		try
		{
			// the strip image holds one item per row; clip to the row of this item
			g.setClip(midX - width / 2, midY-10, width, height);			
			// Shifting the strip up by menuPosition*height puts that row inside the clip; e.g.
			// item 3 with height 21 draws the strip 63 px higher, so its pixels 63 to 83 show.
			g.drawImage(image, midX - width / 2,  ( midY - 10 - menuPosition*height), Graphics.LEFT|Graphics.TOP);
			// Restores a full clip so later drawing is not confined to this item.
			g.setClip(0, 0, getWidth(), getHeight());
		}
		catch(Exception e){System.out.println("Exception in Draw Image Method"+e);}
	}

	public final void 
	paint(Graphics g)
	{	

		// Centres a 240x320 layout and lifts it 35 px; on a 176x208 screen the origin moves by
		// (-32, -91).
		g.translate((getWidth() - 240) / 2, (getHeight() - 320) / 2 - 35);
		g.setFont(menuFont);
		switch( state )
		{
			case SPLASH_SCREEN:
			
				if(isShown())
				{
					if(frameCounter < 60)
	            	{
	            		g.setColor(0xffffff);
	            		g.fillRect(-200, 0, 520, 440);
	            		// Cancels the vertical centring and lifts 10 px more, a total shift of
	            		// -45, so the logo centre lands at screen y 115 whatever the screen
	            		// height.
	            		g.translate(0, -((getHeight() - 320) / 2)-10);
						g.drawImage(logoImage, 120, 160, Graphics.HCENTER|Graphics.VCENTER);					
					}
					else
	            	{	            		
		            	if(firstPaint)
		            	{
		            		firstPaint=false;
		            		// Loads the game canvas and high scores once, while the splash image
		            		// is showing.
		            		midlet.loading();	            			
	            		}
	            		
						g.translate(0, -((getHeight() - 320) / 2)-5);
						g.drawImage(splashImage, 120, 160, Graphics.HCENTER|Graphics.VCENTER);
	            	}	            					
	            }			
				break;
					
			case MAIN_MENU:
				g.drawImage(menuBackground, 120, 195, Graphics.HCENTER|Graphics.VCENTER);
				g.setClip(0, 0, 320, 240);
				g.drawImage(nameImage, 120, 110, Graphics.HCENTER|Graphics.VCENTER);
				// Rows are 28 px apart; with row 0 present they start 25 px lower (155 + i*28) so
				// six rows fit, e.g. row 1 is otherwise at 158 with its clip starting at 148.
				if(firstMenuItem == 1)
				{										
					for( int i = firstMenuItem;  i < 6; i++)
					{
							if(i == selectedItem)
							drawMenuItem(fontBlack, selectedItem, g, 120, 130 + i * 28, 124, 21);
						else
							drawMenuItem(fontWhite, i, g, 120, 130 + i * 28, 124, 21);												
					}
				}
				else
				{
					for( int i = firstMenuItem;  i < 6; i++)
					{
							if(i == selectedItem)
							drawMenuItem(fontBlack, selectedItem, g, 120, 155 + i * 28, 124, 21);
						else
							drawMenuItem(fontWhite, i, g, 120, 155 + i * 28, 124, 21);												
					}
				}
				// Widens the clip so the soft key labels, drawn outside the 240 px layout, are
				// visible.
				g.setClip(-300, -200, 1000, 1000);	
				g.setColor(0xffffff);
				g.drawString("SELECT", -38, 298, Graphics.TOP|Graphics.LEFT);				
				g.drawString("EXIT", 278, 298, Graphics.TOP|Graphics.RIGHT);	
				break;

			case OPTIONS:
				g.drawImage(menuBackground, 120, 195, Graphics.HCENTER|Graphics.VCENTER);
				// Offsets the options text; undone before the soft key labels are drawn.
				g.translate(32, 50);
				g.setColor(0xffffff);
				g.drawString("OPTIONS", 64, 100, Graphics.TOP|Graphics.LEFT);
				g.setColor(optionFocus == 0 ? 0x000000 : 0xffffff);
				g.drawString("Sound", 0, 130, Graphics.TOP|Graphics.LEFT);
				g.drawString( optionToggles[0] ?"ON":"OFF", 176, 130, Graphics.TOP|Graphics.RIGHT);
				
				g.setColor(0xffffff);
				
				g.setColor(optionFocus == 1 ? 0x000000 : 0xffffff);
				g.drawString("Vibration", 0, 150, Graphics.TOP|Graphics.LEFT);
				g.drawString( optionToggles[1] ? "ON":"OFF", 176, 150, Graphics.TOP|Graphics.RIGHT);
				g.translate(-32, -50);
				g.setColor(0x000000);
				g.drawString("CHANGE", -35, 298, Graphics.TOP|Graphics.LEFT);
				g.drawString("BACK", 278, 298, Graphics.TOP|Graphics.RIGHT);	
				
				if(midlet.gameScreen.adBanner != null)
				{
					g.translate(-40, 74);
					g.setClip(0, 0, 320, 240);
					// Centres the banner across 320 px in the shifted coordinates, one pixel from
					// the top.
					midlet.gameScreen.adBanner.setPosition((320 - midlet.gameScreen.adBanner.width) >> 1, 1);
					midlet.gameScreen.adBanner.paint( g );
					// When the banner has options focus it is repainted with focusState 1 and then
					// set back to 0, so the highlight is only drawn, not kept.
					if(midlet.gameScreen.adBanner.focusState == 0 && optionFocus == 2)
	                {           			       			
        				midlet.gameScreen.adBanner.focusState=1;
        				midlet.gameScreen.adBanner.paint( g );
        				midlet.gameScreen.adBanner.focusState=0;
	                }
					g.translate(40, -74);
				}
				break;
			
			case ABOUT:
				g.drawImage(menuBackground, 120, 195, Graphics.HCENTER|Graphics.VCENTER);
				g.setColor(0xffffff);
				g.drawString("MOBILE BOWLING", 120, 148, Graphics.TOP|Graphics.HCENTER);
				g.drawString("VERSION 1.0", 120, 173, Graphics.TOP|Graphics.HCENTER);
				g.drawString("DEVELOPED BY", 120, 198, Graphics.TOP|Graphics.HCENTER);
				g.drawImage(logoImage, 120, 265, Graphics.HCENTER|Graphics.VCENTER);
				
				g.setColor(0);
				g.drawString("BACK", 278, 298, Graphics.TOP|Graphics.RIGHT);	
				
				if(midlet.gameScreen.adBanner != null)
				{
					g.translate(-40, 74);
					
					// The banner is drawn here only in its highlighted form, matching keyPressed,
					// where fire on this screen removes it.
					if(midlet.gameScreen.adBanner.focusState == 0)
	                {           			       			
        				midlet.gameScreen.adBanner.focusState=1;
        				midlet.gameScreen.adBanner.paint( g );
        				midlet.gameScreen.adBanner.focusState=0;
	                }					
				}
				break;
				
			case SCORES:
				g.drawImage(menuBackground, 120, 195, Graphics.HCENTER|Graphics.VCENTER);
				g.setColor(0xffffff);
				g.drawString("TOP STRIKES", 120, 145, Graphics.TOP|Graphics.HCENTER);
				for( byte i = 0;  i < 5; i++)
				{
					// Lists the five entries the midlet loaded into topNames and topScores.
					g.drawString(midlet.topNames[i], 60, 180 + i * 20, Graphics.TOP|Graphics.LEFT);
					g.drawString(""+midlet.topScores[i], 180, 180 + i * 20, Graphics.TOP|Graphics.LEFT);
				}
				
				g.setColor(0);
				g.drawString("BACK", 278, 298, Graphics.TOP|Graphics.RIGHT);	
				
				if(midlet.gameScreen.adBanner != null)
				{
					g.translate(-40, 74);
					
					if(midlet.gameScreen.adBanner.focusState == 0)
	                {           			       			
        				midlet.gameScreen.adBanner.focusState=1;
        				midlet.gameScreen.adBanner.paint( g );
        				midlet.gameScreen.adBanner.focusState=0;
	                }					
				}
				break;
				
			case HELP:
				g.drawImage(menuBackground, 120, 195, Graphics.HCENTER|Graphics.VCENTER);
				g.setColor(0xffffff);
				g.drawString("HELP", 120, 140, Graphics.TOP|Graphics.HCENTER);
				// The help text is wrapped in the small font within 210 px, then menuFont is
				// restored for the soft key label.
				g.setFont( WrappedText.smallFont);
				WrappedText.drawWrappedText("Press 5 or Fire key to throw the ball. The power bar sets you the spin and speed of the ball. "
											+"\n\nYou get 2 balls per turn.Try to get the highest score\nin 10 frames", g, 15, 160, 210, 20);
				g.setFont(menuFont);
				g.setColor(0);
				g.drawString("BACK", 278, 298, Graphics.TOP|Graphics.RIGHT);	
				
				if(midlet.gameScreen.adBanner != null)
				{
					g.translate(-40, 74);
					
					if(midlet.gameScreen.adBanner.focusState == 0)
	                {           			       			
        				midlet.gameScreen.adBanner.focusState=1;
        				midlet.gameScreen.adBanner.paint( g );
        				midlet.gameScreen.adBanner.focusState=0;
	                }					
				}
				break;
			}
	}
}
