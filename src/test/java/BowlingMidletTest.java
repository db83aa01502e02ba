import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.jar.JarFile;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the built MIDlet suite in MicroEmulator's headless host, in this JVM,
 * and plays it through the canvases' keyPressed with the Nokia key codes.
 */
public class BowlingMidletTest
{
	static final int UP = -1, DOWN = -2, FIRE = -5, RIGHT_SOFT = -7;

	BowlingMidlet midlet;
	MenuCanvas menu;
	BowlingCanvas game;

	@Before
	public void startMidlet() throws Exception
	{
		// the suite's attributes, as its JAR manifest has them
		File jad = File.createTempFile("bowling", ".jad");
		jad.deleteOnExit();
		JarFile jar = new JarFile("target/mobile-bowling.jar");
		InputStream in = jar.getInputStream(jar.getEntry("META-INF/MANIFEST.MF"));
		FileOutputStream out = new FileOutputStream(jad);
		for (int b; (b = in.read()) != -1; )
			out.write(b);
		out.close();
		jar.close();

		// Cleared so the wait below sees the MIDlet started here, not one left by an earlier test
		// in this JVM.
		BowlingMidlet.instance = null;
		// The system class loader makes the MIDlet share its classes and statics with this test,
		// and in-memory record stores give each test empty top scores.
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
				"BowlingMidlet", "--propertiesjad", jad.getPath() });
		// Waits up to 10 s; if the menu never appears, midlet or menu stays null and the test
		// fails with a NullPointerException.
		for (int i = 0; i < 1000 && (BowlingMidlet.instance == null || BowlingMidlet.instance.menuScreen == null); i++)
			Thread.sleep(10);
		midlet = BowlingMidlet.instance;
		menu = midlet.menuScreen;
	}

	/** Waits for the splash to give way to the main menu and its banner. */
	void awaitMenu() throws Exception
	{
		await(menu, "state", MenuCanvas.MAIN_MENU);
		game = midlet.gameScreen;
		// There is no assertion here, so a banner still missing after 10 s fails only a test that
		// uses it.
		for (int i = 0; i < 1000 && game.adBanner == null; i++) // the banner request
			Thread.sleep(10);
		// the power bar swings by random steps: keep it where a test sets it
		set(game, "random", new Random()
		{
			// Only the no-argument nextInt is fixed; nextInt(int) and the other methods still draw
			// from next.
			public int nextInt()
			{
				return 0;
			}
		});
	}

	@After
	public void stopThreads() throws Exception
	{
		if (midlet.gameScreen != null)
			midlet.gameScreen.gameThread = null;
		set(menu, "thread", null);
	}

	@Test
	public void startShowsSplashThenMenuWithFreshTopScores() throws Exception
	{
		assertEquals(MenuCanvas.SPLASH_SCREEN, menu.state);
		awaitMenu();
		awaitShown(menu);
		assertNotNull(game);
		for (int i = 0; i < 5; i++)
		{
			assertEquals("None", midlet.topNames[i]);
			assertEquals(0, midlet.topScores[i]);
		}
	}

	@Test
	public void mainMenuMovesWrapsAndOpensEachScreen() throws Exception
	{
		// The selection stays on item 1 because the splash ignores keys.
		menu.keyPressed(DOWN); // during the splash: ignored
		awaitMenu();
		assertEquals(1, menu.selectedItem);
		for (int i = 0; i < 4; i++)
			menu.keyPressed(DOWN);
		assertEquals(5, menu.selectedItem);
		// The five items wrap: down from 5 gives 1, and up from 1 gives 5.
		menu.keyPressed(DOWN);
		assertEquals(1, menu.selectedItem);
		menu.keyPressed(UP);
		assertEquals(5, menu.selectedItem);
		for (int i = 0; i < 3; i++)
			menu.keyPressed(UP);
		// Three more UPs from 5 leave item 2; each item's number is also the state it opens.
		for (byte item = 2; item <= 5; item++)
		{
			assertEquals(item, menu.selectedItem);
			menu.keyPressed(FIRE);
			assertEquals(item, menu.state);
			menu.keyPressed(RIGHT_SOFT);
			assertEquals(MenuCanvas.MAIN_MENU, menu.state);
			menu.keyPressed(DOWN);
		}
	}

	@Test
	public void wholeGameEndsOnFinalScoreAndTopScoresKeepTheirOrder() throws Exception
	{
		awaitMenu();
		menu.keyPressed(FIRE); // new game
		awaitShown(game);

		// a short game: nine gutter frames, then 6 pins in the 10th
		fillRolls(gutters(19), 0);
		roll(2, 100);
		nextFrame(5);
		assertEquals(6, game.currentScore);
		enterName("BOB");

		// a whole game of strikes, from a new game on: 10 frames and 2 bonus frames
		menu.keyPressed(RIGHT_SOFT);
		menu.keyPressed(FIRE);
		assertFalse(game.gameEnded);
		for (int frame = 1; frame <= 12; frame++)
		{
			roll(2, 83);
			nextFrame(frame < 12 ? 0 : 5);
		}
		// frames 1-10 score 30 each; the 11th scores 10 + 10 with no ball after the 12th
		assertEquals(320, game.currentScore);
		enterName("ACE");
		assertEquals("ACE", midlet.topNames[0]);
		assertEquals(320, midlet.topScores[0]);
		assertEquals("BOB", midlet.topNames[1]);
		assertEquals(6, midlet.topScores[1]);
		assertEquals("None", midlet.topNames[2]);

		// a score that beats none goes straight back to the menu
		menu.keyPressed(RIGHT_SOFT);
		menu.keyPressed(FIRE);
		fillRolls(gutters(19), 0);
		// Aim 0 with power 10 knocks nothing (see the gutter in the next test), so this game
		// scores 0.
		roll(0, 10);
		await(game, "state", (byte) 4);
		// the scoreboard in place shows the frames' scores from the first frame's 0 on
		for (int i = 0; i < 1000 && ((Integer) get(game, "resultScrollY")).intValue() < game.getHeight() / 2 - 46; i++)
			Thread.sleep(10);
		Image screen = Image.createImage(game.getWidth(), game.getHeight());
		game.paint(screen.getGraphics());
		int[] digit = new int[1];
		// (width - 176) / 2 centres a 176 by 220 scoreboard; the pixel 3 right and 80 down from
		// its scrolled top lies in the first frame's score.
		screen.getRGB(digit, 0, 1, (game.getWidth() - 176) / 2 + 3,
				(game.getHeight() - 220) / 2 + ((Integer) get(game, "scrollOffset")).intValue() + 80, 1, 1);
		assertEquals(0xffffff, digit[0] & 0xffffff); // numberfont.png is white
		nextFrame(5);
		assertEquals(0, game.currentScore);
		// 0 does not beat the lowest top score, also 0, so no name box is shown.
		game.keyPressed(FIRE);
		assertTrue(game.gameEnded);
		awaitShown(menu);
		assertEquals(MenuCanvas.MAIN_MENU, menu.state);
		assertEquals(320, midlet.topScores[0]);
	}

	@Test
	public void scoringRulesAndTheEndOfTheGame() throws Exception
	{
		awaitMenu();
		menu.keyPressed(FIRE);

		roll(2, 83);
		await(game, "strikeShown", Boolean.TRUE);
		nextFrame(0);
		roll(2, 83);
		nextFrame(0);
		roll(0, 10);
		await(game, "gutterShown", Boolean.TRUE);
		roll(2, 83); // all ten after a gutter: a spare
		await(game, "spareShown", Boolean.TRUE);
		nextFrame(0);
		roll(2, 100); // pins 0 1 4 5 7 9
		roll(2, 70); // pins 2 3 6 8 still standing
		await(game, "spareShown", Boolean.TRUE);
		nextFrame(0);
		roll(0, 100); // pin 0
		roll(0, 10);
		nextFrame(0);
		int[] frameScores = (int[]) get(game, "frameScores");
		assertEquals(20, frameScores[0]); // a strike counts the next two balls
		assertEquals(40, frameScores[1]);
		assertEquals(56, frameScores[2]); // a spare counts the next ball
		assertEquals(67, frameScores[3]);
		// Worked: 10+10+0 = 20, +10+0+10 = 40, +0+10+6 = 56, +6+4+1 = 67, +1+0 = 68.
		assertEquals(68, game.currentScore);

		fillRolls(new int[] { 10, 52, 10, 52, 1 }, 0);
		roll(0, 100); // strike, strike, then 1 and 1
		nextFrame(0);
		// The first strike counts the second strike and the next 1: 10 + 10 + 1 = 21.
		assertEquals(21, frameScores[0]);

		// the end of the 10th frame and of the bonus frames
		assertEquals(5, endFrame(concat(gutters(18), new int[] { 3, 4 })));
		assertEquals(0, endFrame(concat(gutters(18), new int[] { 6, 4 })));
		assertEquals(0, endFrame(concat(gutters(18), new int[] { 10, 52 })));
		assertEquals(5, endFrame(concat(gutters(18), new int[] { 6, 4, 6, 4, 6, 4 })));
	}

	@Test
	public void leavingTheGameAndComingBackPausesItAndNewGameResetsIt() throws Exception
	{
		awaitMenu();
		menu.keyPressed(FIRE);
		fillRolls(new int[] { 10, 52 }, 0);
		game.keyPressed(RIGHT_SOFT);
		awaitShown(menu);
		// With a game to continue, the menu starts at item 0, one UP above new game.
		assertEquals(0, menu.firstMenuItem);
		menu.keyPressed(UP);
		menu.keyPressed(FIRE); // continue
		awaitShown(game);
		await(game, "paused", Boolean.TRUE); // set when the host hid the game
		game.keyPressed(FIRE);
		assertEquals(Boolean.FALSE, get(game, "paused"));
		assertEquals(0, ((Byte) get(game, "state")).byteValue()); // the key only resumed the game
		assertEquals(10, ((byte[]) get(game, "rolls"))[0]);

		game.keyPressed(RIGHT_SOFT);
		menu.keyPressed(DOWN);
		menu.keyPressed(FIRE); // new game
		awaitShown(game);
		// A new game rewrites the first roll slot, so the strike stored before is gone.
		assertEquals(51, ((byte[]) get(game, "rolls"))[0]);
	}

	@Test
	public void optionsToggleSoundAndVibrationAndReleaseTheAd() throws Exception
	{
		awaitMenu();
		menu.keyPressed(DOWN);
		menu.keyPressed(FIRE);
		assertEquals(MenuCanvas.OPTIONS, menu.state);
		// optionToggles is static, so the sound stays off for any later test in this JVM.
		menu.keyPressed(FIRE);
		assertFalse(MenuCanvas.optionToggles[0]);
		menu.keyPressed(DOWN);
		menu.keyPressed(FIRE);
		assertFalse(MenuCanvas.optionToggles[1]);
		menu.keyPressed(FIRE);
		assertTrue(MenuCanvas.optionToggles[1]);
		AdRequest request = (AdRequest) get(game, "adRequest");
		assertTrue(request.active);
		// Two DOWNs from the first option reach the banner, the third entry.
		menu.keyPressed(DOWN); // the banner
		menu.keyPressed(FIRE);
		assertFalse(request.active);
	}

	/**
	 * The timeout ends the test if a wrap loop never finishes on the narrow boxes below.
	 */
	@Test(timeout = 60000)
	public void helpAndAboutPaint() throws Exception
	{
		awaitMenu();
		// Three DOWNs from new game reach item 4; HELP and ABOUT follow each other both as item
		// numbers and as states.
		for (int i = 0; i < 3; i++)
			menu.keyPressed(DOWN);
		for (byte screen = MenuCanvas.HELP; screen <= MenuCanvas.ABOUT; screen++)
		{
			menu.keyPressed(FIRE);
			assertEquals(screen, menu.state);
			menu.paint(Image.createImage(menu.getWidth(), menu.getHeight()).getGraphics());
			menu.keyPressed(RIGHT_SOFT);
			menu.keyPressed(DOWN);
		}
		// a first word wider than the box before a line break; a box narrower than a letter
		Graphics g = Image.createImage(40, 40).getGraphics();
		g.setFont(WrappedText.smallFont);
		WrappedText.drawWrappedText("Bowling\nball", g, 0, 0, 20, 20);
		WrappedText.drawWrappedText("ball", g, 0, 0, 1, 20);
	}

	@Test
	public void bannerIsBuiltFromTheAnsweredRequest() throws Exception
	{
		awaitMenu();
		AdBanner banner = game.adBanner;
		assertNotNull(banner);
		int[] plain = new int[1], focused = new int[1];
		banner.images[0].getRGB(plain, 0, 1, 0, 0, 1, 1);
		banner.images[1].getRGB(focused, 0, 1, 0, 0, 1, 1);
		assertTrue(plain[0] != focused[0]);
		assertTrue(AdCanvas.adUrl, AdCanvas.adUrl.indexOf("&sw=" + menu.getWidth() + "&sh=") != -1);
		// The name is URL-encoded, with the space written as %20.
		assertTrue(AdCanvas.adUrl, AdCanvas.adUrl.endsWith("&mn=Mobile%20Bowling"));
	}

	@Test
	public void rightSoftOnTheMainMenuEndsTheMidlet() throws Exception
	{
		awaitMenu();
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		menu.keyPressed(RIGHT_SOFT);
		for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(10);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	/** Waits for the ball to be ready, fixes the aim (0-4), sets the power (0-159) and rolls. */
	void roll(int aim, int power) throws Exception
	{
		await(game, "state", (byte) 0);
		game.keyPressed(FIRE);
		set(game, "aimIndex", (byte) aim);
		set(game, "powerCounter", 159 - power);
		set(game, "powerLevel", power);
		game.keyPressed(FIRE);
	}

	/** Waits for the scoreboard, goes on and checks the game's next state. */
	void nextFrame(int expectedState) throws Exception
	{
		await(game, "state", (byte) 4);
		game.keyPressed(FIRE);
		// The state is read with no wait, so FIRE must change it before keyPressed returns.
		assertEquals(expectedState, ((Byte) get(game, "state")).byteValue());
	}

	/** Answers the name box and checks the scores screen. */
	void enterName(String name) throws Exception
	{
		game.keyPressed(FIRE);
		TextBox box = (TextBox) get(midlet, "nameBox");
		awaitShown(box);
		box.setString(name);
		midlet.commandAction((Command) get(midlet, "enterCommand"), box);
		awaitShown(menu);
		assertEquals(MenuCanvas.SCORES, menu.state);
	}

	/** Goes on from the scoreboard after the given rolls; returns the next state. */
	int endFrame(int[] rolls) throws Exception
	{
		// Balls beyond the 20 of ten frames make bonus frames two at a time: 24 balls give (24 -
		// 20) / 2 = 2.
		fillRolls(rolls, (rolls.length - 20) / 2);
		set(game, "state", (byte) 4);
		game.keyPressed(FIRE);
		return ((Byte) get(game, "state")).byteValue();
	}

	void fillRolls(int[] balls, int extraFrames) throws Exception
	{
		byte[] rolls = (byte[]) get(game, "rolls");
		for (int i = 0; i < balls.length; i++)
			rolls[i] = (byte) balls[i];
		set(game, "throwIndex", (byte) balls.length);
		set(game, "throwsInFrame", (byte) (balls.length % 2));
		set(game, "extraFrames", (byte) extraFrames);
	}

	static int[] gutters(int count)
	{
		int[] balls = new int[count];
		java.util.Arrays.fill(balls, 20);
		return balls;
	}

	static int[] concat(int[] a, int[] b)
	{
		int[] all = new int[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/** Waits, at most 10 s, for the display to show the screen. */
	void awaitShown(Displayable screen) throws Exception
	{
		for (int i = 0; i < 1000 && midlet.display.getCurrent() != screen; i++)
			Thread.sleep(10);
		assertSame(screen, midlet.display.getCurrent());
	}

	/** Waits, at most 30 s, for the field to hold the value. */
	static void await(Object obj, String name, Object value) throws Exception
	{
		// equals also compares the boxed types, so a byte field needs a Byte value such as (byte)
		// 4; an Integer 4 would never match.
		for (int i = 0; i < 3000 && !value.equals(get(obj, name)); i++)
			Thread.sleep(10);
		assertEquals(name, value, get(obj, name));
	}

	static Object get(Object obj, String name) throws Exception
	{
		// getDeclaredField looks only at the object's own class, not at its superclasses.
		Field field = obj.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(obj);
	}

	static void set(Object obj, String name, Object value) throws Exception
	{
		Field field = obj.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(obj, value);
	}
}
