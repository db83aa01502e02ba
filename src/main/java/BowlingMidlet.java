import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The top five scores live in record store "BowlingRMS", one record per rank with ids 1 to 5, each
 * holding an int score followed by a UTF name.
 */
public class BowlingMidlet extends MIDlet implements AdHost, CommandListener
{
	Display display;
	BowlingCanvas gameScreen;
	MenuCanvas menuScreen;
	
	public  RecordStore rs; 

	int [] topScores;
	String [] topNames;
	private int topPosition = 0;
	private Command enterCommand;
	private TextBox nameBox;
	static BowlingMidlet instance;
	
	public
	BowlingMidlet()
	{
		instance = this;
	}

	// Back end functions
	public void
	startMainApp()
	{
		display = Display.getDisplay( this );
		menuScreen = new MenuCanvas( this );
		menuScreen.startThread();
		display.setCurrent( menuScreen );
	}
	
	//create the game screen and load records
	public void
	loading()
	{
		// topScores and topNames stay null until this runs.
		gameScreen = new BowlingCanvas( this );
		topScores = new int[5];
		topNames = new String[5];
		initRecords();		
	}
	
	//run this function to play the game
	public void
	showCanvas()
	{
		gameScreen.gameThread.start();			
		display.setCurrent( gameScreen );		
	}
	
	//run this function to go to menu screen
	public void
	showMenu()
	{
		menuScreen.startThread();
		display.setCurrent( menuScreen );
	}
	/**Used to handle the Commands from TextBox
	 * 		  */	
	public void commandAction(Command c, Displayable d) 
	{
		if(c == enterCommand)
		{
			updateRecord(nameBox.getString(), gameScreen.currentScore);			
		}
	}

	//gets name of top scorers
	public void getname()
	{
		enterCommand = new Command("Enter", Command.OK, 0);
		nameBox = new TextBox("Enter Your Name", "", 15, TextField.ANY);
		nameBox.addCommand(enterCommand);
		nameBox.setCommandListener( this );
		display.setCurrent(nameBox);	
	}

	// initial records. if no records found, then store them
	// if records found, load into array
	public void
	initRecords()
	{
		try 
		{
			rs = RecordStore.openRecordStore("BowlingRMS",true);

			// A new store gets five identical placeholder records, so later updates can overwrite
			// ids 1 to 5 in place with setRecord.
			if(rs.getNumRecords() == 0)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(0);
				dos.writeUTF("None");
				byte[] b = baos.toByteArray();
				for(int i = 0; i < 5; i++)
				{
					topScores[i] = 0;
					topNames[i] = "None";
					rs.addRecord(b, 0, b.length);
				}	
				
				dos.close();
				baos.close();
			}
			else 
			{
				// Reads from the highest id down to 1 and stores record id at index id-1, so the
				// ids must be exactly 1 to 5, as the seeding creates them.
				for(int i = rs.getNextRecordID()-1; i > 0; i--)
				{
					byte[] record = rs.getRecord(i);
					
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));				
					topScores[i-1] = dis.readInt();		
					topNames[i-1] = dis.readUTF();				
					dis.close();
				}			
			}
			rs.closeRecordStore();
		}
		catch (Exception rsre)
		{
			System.out.println("Exception in initRecord  "+rsre);
		}
	}
	

	/**
	 * Sets topPosition to the 1-based rank of the best slot curScore beats, or 6 if none. Example:
	 * scores {90,70,50,30,10} and 60 give 3; a tie does not count because the test is strict.
	 */
	public boolean calculateTopers(int curScore)
	{
		topPosition = 6;
		for(int j = 4; j >= 0 ; j--)
		{
			if(topScores[j] < curScore)
			{
				topPosition = (j + 1);
			}
		}
			
		if(topPosition != 6)
			return true;
		else
			return false;
		
	}

	public void
	updateRecord(String name, int score)
	{
		try 
		{
			rs = RecordStore.openRecordStore("BowlingRMS",true);
		
			ByteArrayOutputStream baos = new ByteArrayOutputStream();		
			DataOutputStream dos = new DataOutputStream(baos);
						
			try
			{
				dos.writeInt(score);
				dos.writeUTF(name);				
			}
			catch(IOException ioe)
			{
				System.out.println("Exception in IOE"+ioe);
			}
			
			byte [] b = baos.toByteArray();
			try
			{
				// shift the lower entries down by one record
				byte []oldRecord = null;
				// Starting at topPosition, writes the entry, then carries each displaced record on
				// to the next id; the old record 5 is dropped. With topPosition 6 nothing is
				// written.
				for(int i = topPosition; i <= 5; i++)
				{
					oldRecord = rs.getRecord(i);
					rs.setRecord(i,b,0,b.length);
					b = oldRecord;	
				}
			}
			catch(RecordStoreException rse)
			{
				System.out.println("Exception in RSE"+rse);
			}
			
			rs.closeRecordStore();
		}
		catch (Exception rsre)
		{
			System.out.println("Exception in add Record"+rsre);
		}
		// Reloads the arrays so the SCORES screen shows the new order.
		initRecords();		
		
		
		gameScreen.gameEnded = true;
		menuScreen.firstMenuItem = 1;				
        menuScreen.selectedItem = 1;		
		menuScreen.state = MenuCanvas.SCORES;
		showMenu();
	}
		
	public void constructorMainApp()
	{
		if(gameScreen == null)
			gameScreen = new BowlingCanvas( this );			
		display = Display.getDisplay( instance );
	}
	
	public void resumeMainApp()
	{	
		if(gameScreen == null)
			gameScreen = new BowlingCanvas( this );			
		display = Display.getDisplay( instance );
		display.setCurrent( gameScreen );			
	}
	
	//Canvas Ad
	// called when the MIDlet is started.
	public void startApp(){
		// Each start, including a resume after pause, requests the "start" advertisement.
		showFullScreenVservAd(0);
	}
	
	/**
	 * Method called to show fullscreen advertisement.
	 * @param showPoint 0 at start, 1 in the middle, 2 at the end
	 */
	public void showFullScreenVservAd(int showPoint) {
		Hashtable fullscreenProperties = new Hashtable();
		fullscreenProperties.put("adTitle", "Advt");
		fullscreenProperties.put("zoneId", "YOUR_ZONE_ID");
		fullscreenProperties.put("viewMandatory", "false");

		// Any other showPoint leaves "showAt" unset.
		switch(showPoint)
		{
			case 0:
				fullscreenProperties.put("showAt", "start");
				break;
			case 1:
				fullscreenProperties.put("showAt", "mid");
				break;
			case 2:
				fullscreenProperties.put("showAt", "end");
				break;
		}

		
		new AdLoader(this, fullscreenProperties);
		//fullscreenProperties is a Hashtable to pass the parameters for how to display the full screen advertisement
	}

	// called when the MIDlet is quit.
	public void destroyApp(boolean unconditional){}
	// called when the MIDlet is paused.
	protected void pauseApp(){
	}
	
	// Quit the Game.
	public void exit(){
		// destroyApp is empty, so the MIDlet keeps running while the end advertisement is
		// requested.
		destroyApp(true);
		showFullScreenVservAd(2);
	}
}
