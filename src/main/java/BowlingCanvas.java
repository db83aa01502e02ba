/*
 * Runs a one-player ten-pin bowling game on a fixed 176 by 220 playfield centred on the screen,
 * and requests and places banner ads. The key handler moves the shared state byte from aiming to
 * power to rolling. pinHits then picks the pins knocked and the ball's path from a fixed table
 * keyed by aim slot and power band, and moveBall animates the roll and calls computeScores. run
 * then plays the falling-pin, sweeper and scoreboard animations before aiming resumes. The key
 * handler, the game loop in run and paint all read and write the same fields; the constructor
 * calls resetGame, and gameThread is created here but started elsewhere.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Implements Runnable so gameThread can drive run(); AdListener callbacks arrive through
 * onAdLoaded and onAdFailed.
 */
public final class BowlingCanvas extends GameCanvas implements AdListener, Runnable
{

    private BowlingMidlet midlet;
    Thread gameThread;
    private Random random;
    private Image pointerImage, pointerActiveImage, powerImage, pinImage, ballFrameImage, scoreboardImage, numberFontImage, symbolImage, backgroundImage,
            cleanImage, pinCleanImage, resultBoardImage, finishImage;
    /**
     * Aim slot from 0 to 4: run cycles it while aiming, pinHits reads it, and paint highlights the
     * matching pair in pointerPositions.
     */
    private byte aimIndex;
    private int aimTick;
    /**
     * Screen centre of each of the ten pins, set by resetGame; held as bytes, so an x above 127
     * would wrap negative.
     */
    private byte pinX[];
    private byte pinY[];
    /**
     * One byte per roll, two slots per frame: 51 marks a roll not yet made, 20 a gutter ball
     * (scored and drawn as 0), and 10 in a frame's first slot a strike.
     */
    private byte rolls[];
    /**
     * Running total at each settled frame, or -1 until computeScores can settle it.
     */
    private int frameScores[];
    /**
     * Five x,y pairs, one per aim slot; paint uses the pair at index aimIndex*2, so aimIndex 2
     * puts the active pointer at (85, 187).
     */
    private int pointerPositions[] =
    {
        -20, 217, 30, 199, 85, 187, 141, 199, 182, 217
    }; //x,y,x,y
    /**
     * Power meter value from 0 to 159, recomputed each tick in state 1 as a triangle wave of
     * powerCounter; pinHits compares it with band limits such as 20, 43, 78, 83 and 125.
     */
    private int powerLevel;
    private int powerCounter;
    /**
     * Current ball centre in playfield coordinates, drawn by paint in state 2.
     */
    private int ballX;
    private int ballY;
    private int ballDx;
    private int ballDy;
    /**
     * Point the roll is measured from; moveBall adds a multiple of ballStep to it rather than
     * accumulating moves, so rounding errors do not build up.
     */
    private int ballStartX;
    private int ballStartY;
    /**
     * End of the roll chosen by pinHits; once ballY passes targetY the roll is over.
     */
    private int targetX;
    private int targetY;
    /**
     * Distance travelled along the leading axis, grown by moveBall by 1, 3 or 8 per tick.
     */
    private int ballStep;
    /**
     * Frame of the 45 by 45 ball sprite strip, derived from ballY and capped at 13.
     */
    private int ballFrame;
    /**
     * Unpaused ticks since the last ad request; run calls loadAd when it reaches 500.
     */
    private int idleCounter;
    /**
     * Pins the current table entry knocks over; flags only clear in resetPins, so pinStanding
     * decides what still counts on a second ball.
     */
    private boolean pinHit[];
    /**
     * Pins still up: drawn by paint and the only ones computeScores can count.
     */
    private boolean pinStanding[];
    /**
     * True from the throw until computeScores has run, so a roll is scored once although moveBall
     * tests two thresholds.
     */
    private boolean ballInPlay;
    /**
     * Beyond the listed values, moveBall sets 10 while the pins fall; no case in run or paint
     * matches it, so nothing advances but the fall timer until it switches to 3.
     */
    private byte state;
    //0-choosing position
    // 1-choosing power
    // 2-ball in motion
    // 3- cleaning
    // 4-display result
    // 5 -completed
    private byte throwIndex;
    /**
     * Balls thrown in the current frame; a strike forces it to 2 so the sweeper treats the frame
     * as over, and run sets it back to 0 when the scoreboard opens.
     */
    private byte throwsInFrame;
    /**
     * Flags for the two sweeper passes in state 3; both are set when the pin-fall timer expires.
     */
    private boolean horizontalSweepActive;
    private boolean verticalSweepActive;
    /**
     * Flips each time horizontalOffset reaches 0; while true, lastHorizontalOffset follows the
     * offset.
     */
    private boolean sweepDirection;
    /**
     * Raises and lowers the cleaning image between the two horizontal passes; runs only while no
     * vertical pass is active.
     */
    private boolean dropActive;
    /**
     * Upward shifts of the pin-clean and clean images, each a triangle wave of its own tick
     * counter.
     */
    private int horizontalOffset, verticalOffset;
    /**
     * lastHorizontalOffset lifts the standing pins in paint; a value of 1 at the end of a pass
     * marks the pass that must not start another drop.
     */
    private int lastHorizontalOffset, horizontalTick, verticalTick;
    /**
     * dropTick advances every third drop tick and dropOffset, from 0 to 4, is derived from it;
     * paint also adds dropOffset to the last fall-animation frame.
     */
    private int dropTick, dropOffset;
    /**
     * Extra upward shift of the clean image: one pixel more per tick while dropDirection is true,
     * one less after.
     */
    private byte dropDepth;
    private boolean dropDirection;
    private int dropSubTick;
    /**
     * y of the scoreboard centre as it slides down in state 4.
     */
    private int resultScrollY;
    /**
     * Milliseconds run sleeps after each tick; each phase sets its own pace.
     */
    private byte frameDelay;
    int currentScore;
    /**
     * Pins knocked by the last scoring, drawn with their fall animation until the drop phase
     * clears them.
     */
    private boolean pinFallen[];
    /**
     * Which of the nine strips in pinFallImages a knocked pin falls with.
     */
    private byte pinType[];//0-8
    /**
     * Counts up to 13 while pins fall; paint holds each strip at its own last frame past that
     * point.
     */
    private byte pinAnimFrame;
    private boolean pinsFalling;
    private int fallTimer;
    private boolean paused;
    boolean gameEnded;
    /**
     * Result of midlet.calculateTopers at game end; decides whether the final key calls
     * midlet.getname or returns to the menu.
     */
    private boolean qualifiesForTopers;
    /**
     * Frames granted after a strike or spare in the tenth frame; widens the scoring and drawing
     * loops past twenty slots.
     */
    private byte extraFrames;
    private Image[] pinFallImages;
    private boolean strikeShown, spareShown, gutterShown;
    /**
     * Counts paint calls while a strike, spare or gutter message is up; the message clears at 20.
     */
    private byte messageTimer;
    private Image messageImage;
    private Player soundPlayer;
    private boolean resultShown;
    /**
     * Downward shift of the whole scene, 0 to 40: grows while the ball is high on the lane and
     * shrinks back while aiming.
     */
    private int scrollOffset;
    /**
     * 0 or 1 on the scoreboard, set by the up and down keys; only 1 lets the fire key leave it.
     */
    private int selectedOption;
    private AdRequest adRequest;
    AdBanner adBanner;
    private String[] storeUrls;
    private boolean adPending;

    public BowlingCanvas(BowlingMidlet midlet)
    {
        // false keeps key events flowing to keyPressed instead of suppressing them.
        super(false);
        this.storeUrls = new String[]
        {
            "http://store.ovi.mobi/content/250717",
            "http://store.ovi.mobi/content/260452",
            "http://store.ovi.mobi/content/252616"
        };
        this.midlet = midlet;
        // Created but not started here; run loops only while this field still refers to the
        // running thread.
        gameThread = new Thread(this);
        setFullScreenMode(true);
        random = new Random();
        pinX = new byte[10];
        pinY = new byte[10];
        rolls = new byte[26]; //24 for 12 frames, and 2 never rolled for the strike look-ahead at the 11th
        frameScores = new int[12];
        pinHit = new boolean[10];
        pinStanding = new boolean[10];
        pinFallen = new boolean[10];
        pinType = new byte[10];
        // One fall strip per pinType value 0 to 8, loaded from /0.png to /8.png.
        pinFallImages = new Image[9];
        // loadImage swallows its own failures and returns null, so this catch only sees a failure
        // to create the sound player, which leaves soundPlayer null.
        try
        {
            backgroundImage = loadImage("/bg.png");
            pointerImage = loadImage("/pointer1.png");
            pointerActiveImage = loadImage("/pointer2.png");
            powerImage = loadImage("/power.png");
            pinImage = loadImage("/pin.png");
            ballFrameImage = loadImage("/ballframe.png");
            scoreboardImage = loadImage("/scoreboard.png");
            numberFontImage = loadImage("/numberfont.png");
            symbolImage = loadImage("/symbol.png");
            cleanImage = loadImage("/clean.png");
            pinCleanImage = loadImage("/pinclean.png");
            resultBoardImage = loadImage("/resultboard.png");
            finishImage = loadImage("/finish.png");
            messageImage = loadImage("/rtext.png");
            int i = 0;
            while (i < 9)
            {
                pinFallImages[i] = loadImage("/" + i + ".png");
                i++;
            }
            soundPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bowl.wav"), "audio/x-wav");
        }
        catch (Exception e)
        {
            System.out.println("Exception in Image init" + e);
        }
        // Needs the arrays allocated above, so it must follow them.
        resetGame();

        // Settings handed to the AdCanvas constructor; the created object is not kept in this
        // class.
        Hashtable adConfig = new Hashtable();
        adConfig.put("appId", "YOUR_APP_ID");
        new AdCanvas(midlet, adConfig);
    }



    /**
     * Replaces adRequest with a new request for this listener; onAdLoaded compares against this
     * field, so replies to an older request are not applied.
     */
    public final void loadAd()
    {
        adRequest = new AdRequest(this);
        adRequest.load();
    }




    /**
     * Called when an ad has been received.
     */
    public final void onAdLoaded(Object adRequestObj)
    {
    	System.out.println("==========vservAdReceived==========");
        // Identity check against the latest request only; stale replies fall through to
        // positionAdBanner.
        if (adRequestObj == adRequest)
        {
            AdRequest currentRequest = (AdRequest) adRequestObj;

            if (currentRequest.getType().equals("image"))
            {
                Image adImage = (Image) currentRequest.getContent();

                if (adBanner == null)
                {
                	// Built only once, centred on a 320-pixel width: subtraction binds tighter
                	// than >>, so a 300-wide ad lands at x (320-300)>>1 = 10. Later ads reuse this
                	// banner; only images[1] is rebuilt from images[0].
                	adBanner = new AdBanner(320 - adImage.getWidth() >> 1, 1, adImage, null); 
                }

                // Second banner image: the received ad with a red border
                Image img = Image.createImage(adBanner.width,
                        adBanner.height);
                // Draws the banner's first image into a mutable copy, then a red outline sized
                // width-1 by height-1 because drawRect covers one pixel more than its size in each
                // direction.
                Graphics g = img.getGraphics();
                g.drawImage(adBanner.images[0], 0, 0, Graphics.LEFT | Graphics.TOP);
                g.setColor(0xff0000);
                g.drawRect(0, 0, adBanner.width - 1, adBanner.height - 1);
                adBanner.images[1] = img;
                adPending = false;
            }
            else if (currentRequest.getType().equals("text"))
            {
                currentRequest.getContent();
            }
        }

        // Runs on every callback, including stale or text replies; it has no effect until a banner
        // exists.
        positionAdBanner();
    }

    /**
     * Called when an ad request has failed.
     */
    public final void onAdFailed()
    {
        System.out.println("==========vservAdFailed==========");
    }

    /**
     * Sets the position of the ad banner to the center of the top of the screen.
     */
    public final void positionAdBanner()
    {
    	// Same centring as in onAdLoaded, with subtraction done before the shift.
    	if (adBanner != null) {
    		adBanner.setPosition(320 - adBanner.width >> 1, 1);
    	}
    }


    /**
     * Releases only a request still marked active; exceptions are printed and swallowed so
     * shutdown carries on.
     */
    public final void destroyAd()
    {
        try
        {
            if ((adRequest != null) && (adRequest.active))
            {
                adRequest.release();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }






    /**
     * Puts the per-game fields back to start values; images, ad state, scrollOffset,
     * selectedOption, resultShown and currentScore are left as they are.
     */
    public final void resetGame()
    {
        state = 0;
        paused = false;
        aimIndex = 0;
        aimTick = 0;
        // Top of the power range, the same value moveBall restores after each roll.
        powerLevel = 159;
        powerCounter = 0;
        ballDx = ballDy = 0;
        ballStep = 0;
        ballFrame = 0;
        throwIndex = 0;
        throwsInFrame = 0;
        resultScrollY = 0;
        frameDelay = 35;
        pinAnimFrame = 0;
        pinsFalling = false;
        gameEnded = false;
        extraFrames = 0;
        qualifiesForTopers = false;

        // Lays pins in rows of four, three, two and one, 15 pixels apart, each row 7 or 8 right
        // and 3 down: pin 0 at (65,12), pin 3 at (110,12), pin 9 at (87,21). Larger y is nearer
        // the bowler, as the ball starts at y 220 and rolls up.
        byte pinStartX = 65;
        int pinStartY = 32;
        int x = pinStartX, y = pinStartY;
        try
        {
            for (int i = 0; i < 10; i++)
            {
                pinX[i] = (byte) x;
                pinY[i] = (byte) (y - 20); //offset for view
                x += 15;
                if (i == 3)
                {
                    x = pinStartX + 7;
                    y = pinStartY + 3;
                }
                else if (i == 6)
                {
                    x = pinStartX + 15;
                    y = pinStartY + 6;
                }
                else if (i == 8)
                {
                    x = pinStartX + 22;
                    y = pinStartY + 9;
                }
            }
            // Each pass clears slot i and slot 23-i, so twelve passes cover slots 0 to 23; slots
            // 24 and 25 are not written here.
            for (int i = 0; i < 12; i++)
            {
                rolls[i] = 51;          //for not rolled
                rolls[23 - i] = 51;
                frameScores[i] = -1;    //not scored yet
            }
            for (int i = 0; i < 10; i++)
            {
                pinHit[i] = false;
                pinStanding[i] = true;
                pinFallen[i] = false;
                pinType[i] = 0;
            }
            // Clears sweeper and message state so a new game does not open mid-animation.
            horizontalSweepActive = verticalSweepActive = dropActive = false;
            sweepDirection = false;
            horizontalOffset = verticalOffset = lastHorizontalOffset = horizontalTick = verticalTick = 0;
            dropTick = dropOffset = 0;
            dropDepth = 0;
            dropDirection = false;
            dropSubTick = 0;
            strikeShown = spareShown = gutterShown = false;
            messageTimer = 0;
        }
        catch (Exception e)
        {
            System.out.println("Exception in init Game" + e);
        }
    }

    /**
     * Leaves paused set, so play resumes only on the next key press.
     */
    public final void showNotify()
    {

    }

    /**
     * Pauses whenever the canvas is hidden: run skips game updates, paint shows the resume prompt,
     * and the sound stops.
     */
    public final void hideNotify()
    {
        paused = true;
        try
        {
            if (soundPlayer != null)
            {
                soundPlayer.stop();
            }
        }
        catch (Exception ex)
        {
            return;
        }
    }

    public final void keyPressed(int keyCode)
    {

        // While paused, any key only resumes; the key is not also acted on.
        if (paused)
        {
            paused = false;
            return;
        }

        switch (keyCode)
        {
            case -6:
                break;
            case -7:
                // Sets the menu's firstMenuItem to 0 before showing it; the game-over path below
                // sets 1 instead.
                midlet.menuScreen.firstMenuItem = 0;
                midlet.showMenu();
                return;
            // Fire key advances whichever phase is active; it is ignored while the ball rolls.
            case -5:
            case KEY_NUM5:
                switch (state)
                {
                    case 0:
                        state = 1;
                        break;
                    // Locks in the current power value, counts the throw, and lets pinHits fix the
                    // outcome before the ball moves.
                    case 1:
                        state = 2;
                        ballInPlay = true;
                        throwIndex++;
                        throwsInFrame++;
                        frameDelay = 50;
                        try
                        {
                            // Both are zeroed before pinHits, which sets them again in every
                            // branch for aim slots 0 to 4.
                            targetY = ballY = 0;
                            pinHits();
                            ballStartX = ballX;
                            ballStartY = ballY;
                            ballDx = targetX - ballStartX;
                            ballDy = targetY - ballStartY;
                            ballStep = 0;
                            // Stretches a nonzero horizontal move under 18 to ±18. Aim 2 at power
                            // 30 gives start x 76 and target x 82: dx 6 would move y by 32 pixels
                            // per tick and end the roll in about six ticks; at 18 it takes about
                            // nineteen ticks and the ball stops near x 95.
                            if (Math.abs(ballDx) < 18 && ballDx != 0)
                            {
                                if (ballDx > 0)
                                {
                                    ballDx = 18;
                                }
                                else
                                {
                                    ballDx = -18;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            System.out.println("Exception in Pin Hits" + e);
                        }
                        break;
                    case 2:
                        break;
                    // Acts only when option 1 is selected.
                    case 4:
                        if (selectedOption == 0)
                        {
                        }
                        else
                        {
                            resultScrollY = 0;
                            // After ten frames throwIndex is 20, because a strike skips its second
                            // slot. The game ends once 24 slots are used or the last frame was
                            // neither strike nor spare: a 7,2 tenth frame gives rolls[18]=7 and a
                            // sum of 9, so state 5; 6,4 sums to 10 and grants another frame.
                            if (throwIndex >= 19)
                            {
                                if (throwIndex >= 24 || rolls[throwIndex - 2] != 10 && rolls[throwIndex - 1] + rolls[throwIndex - 2] != 10)
                                {
                                    state = 5;
                                    // Result decides what the next fire press does in state 5.
                                    qualifiesForTopers = midlet.calculateTopers(currentScore);
                                }
                                else
                                {
                                    state = 0;
                                    extraFrames++;

                                }
                            }
                            else
                            {
                                state = 0;
                            }
                            if (state == 0)
                            {
                                frameDelay = 35;
                            }
                        }
                        break;
                    case 5:
                        // Either asks the midlet for a name or marks the game ended and opens the
                        // menu with firstMenuItem 1.
                        if (qualifiesForTopers)
                        {
                            midlet.getname();
                        }
                        else
                        {
                            gameEnded = true;
                            midlet.menuScreen.firstMenuItem = 1;
                            midlet.showMenu();
                        }
                }
                break;
            case -1:
            case KEY_NUM2:
                switch (state)
                {
                    // Up selects option 0 and down selects option 1; in other states these keys do
                    // nothing.
                    case 4:
                        selectedOption = 0;
                        break;
                }
                break;
            case -2:
            case KEY_NUM8:
                switch (state)
                {
                    case 4:
                        selectedOption = 1;
                }
        }
    }

    public final void run()
    {
        Thread thread = Thread.currentThread();
        // Each pass advances the game unless paused, repaints and sleeps frameDelay; setting
        // gameThread to another value ends the loop.
        while (gameThread == thread)
        {
            if (!paused)
            {
                // pinAnimFrame climbs to 13, then fallTimer waits five more ticks before the
                // sweeper starts; fallTimer keeps counting after that, but only the value 5
                // triggers.
                if (pinsFalling)
                {
                    if (pinAnimFrame < 13)
                    {
                        pinAnimFrame++;
                    }
                    else
                    {
                        fallTimer++;
                        if (fallTimer == 5)
                        {
                            state = 3;
                            frameDelay = 30;
                            horizontalSweepActive = true;
                            verticalSweepActive = true;
                        }
                    }
                }
                switch (state)
                {
                    case 0:
                        // Scrolls the view back by 2 per tick while aiming.
                        if (scrollOffset > 0)
                        {
                            scrollOffset -= 2;
                        }
                        // Advances the aim slot on every sixth tick; at 35 ms per tick each slot
                        // stays lit about 210 ms.
                        aimTick++;
                        if (aimTick > 5)
                        {
                            aimIndex++;
                            aimTick = 0;
                        }
                        if (aimIndex >= 5)
                        {
                            aimIndex = 0;
                        }
                        break;
                    case 1:
                        // aimTick is reused as a random step of 0 to 4 (abs of a remainder), so
                        // the meter's speed varies. powerLevel runs from 159 down to 0 and back as
                        // powerCounter goes 0 to 318: a counter of 100 gives 59, and 200 gives 41.
                        aimTick = Math.abs(random.nextInt() % 5);
                        powerCounter += aimTick;
                        powerLevel = Math.abs((powerCounter % 318) - 159);
                        break;
                    case 2:
                        moveBall();
                        break;
                    // Sweeper cycle: horizontal and vertical passes start together, a drop runs
                    // between two horizontal passes, and the second vertical pass ends the cycle.
                    case 3:
                        if (horizontalSweepActive)
                        {
                            horizontalTick++;
                            // Triangle over 80 ticks: tick 1 gives 39, tick 40 gives 0, tick 80
                            // gives 40.
                            horizontalOffset = Math.abs((horizontalTick % 80) - 40);
                            // At 0 the direction flips; flipping back to false on the second pass
                            // restarts the vertical pass.
                            if (horizontalOffset == 0)
                            {
                                sweepDirection = !sweepDirection;
                                if (sweepDirection == false)
                                {
                                    verticalSweepActive = true;
                                }
                            }
                            if (sweepDirection)
                            {
                                lastHorizontalOffset = horizontalOffset;
                            }
                            // At 40 a pass ends. After the first pass lastHorizontalOffset has
                            // climbed to 40, so a drop starts; on the second pass it stays at 1
                            // from the falling ticks, so no drop follows.
                            if (horizontalOffset == 40)
                            {
                                horizontalSweepActive = false;
                                if (lastHorizontalOffset != 1)
                                {
                                    dropActive = true;
                                    dropDirection = true;
                                }
                            }
                        }
                        if (verticalSweepActive)
                        {
                            verticalTick++;
                            // Tick 1 gives 44 and tick 45 gives 0, which stops the first vertical
                            // pass; when restarted, tick 90 gives 45 and ends the cycle.
                            verticalOffset = Math.abs((verticalTick % 90) - 45);
                            if (verticalOffset == 0)
                            {
                                verticalSweepActive = false;
                            }
                            else if (verticalOffset == 45)
                            {
                                // Returns to aiming unless this frame has used both balls, in
                                // which case the scoreboard opens with option 1 selected and the
                                // pins stand again.
                                verticalSweepActive = false;
                                state = 0;
                                if (throwsInFrame == 2)
                                {
                                    throwsInFrame = 0;
                                    selectedOption = 1;
                                    state = 4;
                                    resetPins();
                                }
                                if (state == 0)
                                {
                                    frameDelay = 35;
                                }
                            }
                        }
                        else if (dropActive)
                        {
                            // dropDepth moves every tick, while dropOffset below moves only every
                            // third tick.
                            if (dropDirection)
                            {
                                dropDepth++;
                            }
                            else
                            {
                                dropDepth--;
                            }
                            dropSubTick++;
                            if (dropSubTick > 2)
                            {
                                dropSubTick = 0;
                                dropTick++;
                                // Gives 1, 2, 3, 4, 3, 2, 1, 0 for dropTick 1 to 8, so dropDepth
                                // climbs for twelve ticks to 12 and falls back to 0 over twelve
                                // more.
                                dropOffset = Math.abs((dropTick % 8) - 4);
                                dropOffset = 4 - dropOffset;
                                // At 0 the drop ends and the second horizontal pass begins; when
                                // the frame is over, fresh pins stand up here.
                                if (dropOffset == 0)
                                {
                                    dropActive = false;
                                    horizontalSweepActive = true;
                                    if (throwsInFrame == 2)
                                    {
                                        resetPins();
                                    }
                                }
                                // At the peak the fallen pins are cleared and their animation
                                // reset while the clean image covers them.
                                if (dropOffset == 4)
                                {
                                    dropDirection = false;
                                    pinsFalling = false;
                                    pinAnimFrame = 0;
                                    for (int i = 0; i < 10; i++)
                                    {
                                        pinFallen[i] = false;
                                    }

                                }
                            }
                        }
                        break;
                    case 4:
                        // Slides the scoreboard down 6 pixels per tick until it nears mid-screen.
                        if (resultScrollY < (getHeight() / 2 - 6))
                        {
                            resultScrollY += 6;
                        }
                        break;
                }
                idleCounter++;

                // Request a new ad every 500 ticks
                if (idleCounter >= 500)
                 {
                     loadAd();
                     idleCounter = 0;
                 }
                // Forces 75 ms per tick while the ball rolls, replacing the 50 set by the throw.
                if (state == 2)
                {
                	frameDelay = 75;
                }
            }
            // Repaints even while paused, so the resume prompt is drawn.
            repaint();
            try
            {
                Thread.sleep(frameDelay);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Fixed outcome table: each branch sets the pins knocked, the fall strip for each, the ball's
     * start x (y is always 220) and the target where the roll ends. Bands are tested in order; for
     * aim 2 that is up to 20, up to 43, up to 78, exactly 83, then 79 to 82, up to 125, up to 135
     * and the rest.
     */
    private void pinHits()
    {
        try
        {
            if (aimIndex == 0)
            {
                // Aim slot 0 takes pin 0 only for power 44 to 139; any other power misses every
                // pin.
                if (powerLevel > 43 && powerLevel < 140)
                {
                    pinHit[0] = true;
                    targetX = 63;
                    targetY = 39;
                    ballX = 20;
                    ballY = 220;
                    pinType[0] = 7;
                }
                else
                {
                    targetX = 58;
                    targetY = 37;
                    ballX = 9;
                    ballY = 220;
                }
            }
            else if (aimIndex == 1)
            {
                if (powerLevel <= 43)
                {
                    pinHit[0] = true;
                    targetX = 63;
                    targetY = 39;
                    ballX = 35;
                    ballY = 220;
                    pinType[0] = 7;
                }
                else if (powerLevel <= 78)
                {
                    pinHit[0] = true;
                    pinHit[4] = true;
                    targetX = 71;
                    targetY = 42;
                    ballX = 45;
                    ballY = 220;
                    pinType[0] = 0;
                    pinType[4] = 7;
                }
                else if (powerLevel <= 83)
                {
                    pinHit[1] = true;
                    pinHit[4] = true;
                    pinHit[7] = true;
                    targetX = 78;
                    targetY = 45;
                    ballX = 60;
                    ballY = 220;
                    pinType[1] = 6;
                    pinType[4] = 2;
                    pinType[7] = 7;
                }
                else if (powerLevel <= 125)
                {
                    pinHit[0] = true;
                    pinHit[1] = true;
                    pinHit[4] = true;
                    pinHit[7] = true;
                    targetX = 78;
                    targetY = 45;
                    ballX = 60;
                    ballY = 220;
                    pinType[0] = 6;
                    pinType[1] = 4;
                    pinType[4] = 7;
                    pinType[7] = 5;
                }
                else if (powerLevel <= 135)
                {
                    pinHit[0] = true;
                    targetX = 63;
                    targetY = 39;
                    ballX = 78;
                    ballY = 220;
                    pinType[0] = 7;
                }
                else
                {
                    targetX = 68;
                    targetY = 45;
                    ballX = 70;
                    ballY = 220;
                }
            }
            else if (aimIndex == 2)
            {
                if (powerLevel <= 20)
                {
                    pinHit[3] = true;
                    pinHit[6] = true;
                    targetX = 108;
                    targetY = 40;
                    ballX = 108;
                    ballY = 220;
                    pinType[3] = 1;
                    pinType[6] = 2;
                }
                else if (powerLevel <= 43)
                {
                    pinHit[2] = true;
                    pinHit[3] = true;
                    pinHit[6] = true;
                    pinHit[8] = true;
                    targetX = 82;
                    targetY = 45;
                    ballX = 76;
                    ballY = 220;
                    pinType[2] = 0;
                    pinType[3] = 8;
                    pinType[6] = 2;
                    pinType[8] = 5;
                }
                else if (powerLevel <= 78)
                {
                    pinHit[2] = true;
                    pinHit[3] = true;
                    pinHit[5] = true;
                    pinHit[6] = true;
                    pinHit[8] = true;
                    pinHit[9] = true;
                    targetX = 92;
                    targetY = 40;
                    ballX = 92;
                    ballY = 220;
                    pinType[2] = 6;
                    pinType[3] = 8;
                    pinType[5] = 1;
                    pinType[6] = 2;
                    pinType[8] = 0;
                    pinType[9] = 5;
                }
                else if (powerLevel == 83)
                {
                    // Power exactly 83 at aim slot 2 is the only entry that knocks all ten pins.
                    pinHit[0] = true;
                    pinHit[1] = true;
                    pinHit[2] = true;
                    pinHit[3] = true;
                    pinHit[4] = true;
                    pinHit[5] = true;
                    pinHit[6] = true;
                    pinHit[7] = true;
                    pinHit[8] = true;
                    pinHit[9] = true;
                    targetX = 89;
                    targetY = 47;
                    ballX = 89;
                    ballY = 220;

                    pinType[0] = 7;
                    pinType[1] = 1;
                    pinType[2] = 3;
                    pinType[3] = 8;
                    pinType[4] = 0;
                    pinType[5] = 5;
                    pinType[6] = 6;
                    pinType[7] = 4;
                    pinType[8] = 2;
                    pinType[9] = 4;
                }
                else if (powerLevel < 83)
                {
                    // Covers 79 to 82, since values up to 78 and exactly 83 were caught above.
                    pinHit[1] = true;
                    pinHit[2] = true;
                    pinHit[4] = true;
                    pinHit[5] = true;
                    pinHit[6] = true;
                    pinHit[7] = true;
                    pinHit[8] = true;
                    pinHit[9] = true;
                    targetX = 87;
                    targetY = 47;
                    ballX = 87;
                    ballY = 220;

                    pinType[1] = 1;
                    pinType[2] = 3;
                    pinType[4] = 0;
                    pinType[5] = 5;
                    pinType[6] = 6;
                    pinType[7] = 4;
                    pinType[8] = 2;
                    pinType[9] = 4;
                }
                else if (powerLevel <= 125)
                {
                    pinHit[0] = true;
                    pinHit[1] = true;
                    pinHit[4] = true;
                    pinHit[5] = true;
                    pinHit[7] = true;
                    pinHit[9] = true;
                    targetX = 84;
                    targetY = 47;
                    ballX = 84;
                    ballY = 220;

                    pinType[0] = 7;
                    pinType[1] = 6;
                    pinType[4] = 0;
                    pinType[5] = 5;
                    pinType[7] = 4;
                    pinType[9] = 0;
                }
                else if (powerLevel <= 135)
                {
                    pinHit[0] = true;
                    pinHit[1] = true;
                    pinHit[4] = true;
                    pinHit[7] = true;
                    targetX = 77;
                    targetY = 45;
                    ballX = 87;
                    ballY = 220;

                    pinType[0] = 0;
                    pinType[1] = 2;
                    pinType[4] = 7;
                    pinType[7] = 5;
                }
                else
                {
                    pinHit[0] = true;
                    pinHit[4] = true;
                    targetX = 73;
                    targetY = 42;
                    ballX = 79;
                    ballY = 220;

                    pinType[0] = 8;
                    pinType[4] = 5;
                }
            }
            else if (aimIndex == 3)
            {
                if (powerLevel <= 20)
                {
                    pinHit[2] = true;
                    pinHit[6] = true;
                    pinHit[8] = true;
                    targetX = 97;
                    targetY = 45;
                    ballX = 115;
                    ballY = 220;
                    pinType[2] = 6;
                    pinType[6] = 5;
                    pinType[8] = 4;
                }
                else if (powerLevel <= 43)
                {
                    pinHit[2] = true;
                    pinHit[3] = true;
                    pinHit[6] = true;
                    pinHit[8] = true;
                    targetX = 103;
                    targetY = 45;
                    ballX = 123;
                    ballY = 220;
                    pinType[2] = 4;
                    pinType[3] = 8;
                    pinType[6] = 6;
                    pinType[8] = 5;
                }
                else if (powerLevel <= 78)
                {
                    pinHit[2] = true;
                    pinHit[3] = true;
                    pinHit[5] = true;
                    pinHit[6] = true;
                    pinHit[8] = true;
                    targetX = 98;
                    targetY = 47;
                    ballX = 131;
                    ballY = 220;
                    pinType[2] = 4;
                    pinType[3] = 8;
                    pinType[5] = 2;
                    pinType[6] = 7;
                    pinType[8] = 5;
                }
                else if (powerLevel <= 83)
                {

                    pinHit[2] = true;
                    pinHit[3] = true;
                    pinHit[5] = true;
                    pinHit[6] = true;
                    pinHit[8] = true;
                    pinHit[9] = true;
                    targetX = 93;
                    targetY = 47;
                    ballX = 139;
                    ballY = 220;
                    pinType[2] = 2;
                    pinType[3] = 8;
                    pinType[5] = 1;
                    pinType[6] = 2;
                    pinType[8] = 6;
                    pinType[9] = 5;
                }
                else if (powerLevel <= 125)
                {
                    pinHit[2] = true;
                    pinHit[3] = true;
                    pinHit[6] = true;
                    targetX = 104;
                    targetY = 42;
                    ballX = 143;
                    ballY = 220;
                    pinType[2] = 7;
                    pinType[3] = 8;
                    pinType[6] = 5;
                }
                else if (powerLevel <= 140)
                {
                    pinHit[3] = true;
                    pinHit[6] = true;
                    targetX = 107;
                    targetY = 42;
                    ballX = 144;
                    ballY = 220;
                    pinType[3] = 8;
                    pinType[6] = 5;
                }
                else
                {
                    pinHit[3] = true;
                    targetX = 114;
                    targetY = 39;
                    ballX = 149;
                    ballY = 220;
                    pinType[3] = 8;
                }
            }
            else if (aimIndex == 4)
            {
                // Aim slot 4 takes pin 3 only for power 44 to 129; any other power misses every
                // pin.
                if (powerLevel > 43 && powerLevel < 130)
                {
                    pinHit[3] = true;
                    targetX = 113;
                    targetY = 39;
                    ballX = 160;
                    ballY = 220;
                    pinType[3] = 8;
                }
                else
                {
                    targetX = 118;
                    targetY = 37;
                    ballX = 146;
                    ballY = 220;
                }
            }
            // Shifts the target up by the same 20-pixel view offset that resetGame applies to
            // pinY.
            targetY -= 20;
        }
        catch (Exception e)
        {
            System.out.println("Exception in pinhits Calculation " + e);
        }
    }

    /**
     * Moves the ball one tick along a straight line from start to target in integer steps, scores
     * the roll once near the target, and hands over to the pin fall when the ball passes it.
     */
    private void moveBall()
    {
        try
        {
            // Straight up at 8 pixels per tick; aim 2 at power 83 gives dx 0 and dy 27-220 = -193,
            // so y goes 220, 212, 204.
            if (ballDx == 0)
            {
                ballStep += 8;
                ballY = ballStartY + (ballStep * ballDy / Math.abs(ballDy));
            }
            else if (ballDy == 0)
            {
                ballStep += 8;
                ballX = ballStartX + (ballStep * ballDx / Math.abs(ballDx));
            }
            else if (ballDx == ballDy)
            {
                ballStep += 1;
                ballX = ballStartX + ballStep;
                ballY = ballStartY + ballStep;
            }
            else if (ballDx > ballDy)
            {
                // Every target lies above y 220, so dy is always negative here and this branch
                // takes any dx above it. Aim 0 at power 60 starts at (20,220) for (63,19): dx 43,
                // dy -201, step 3, giving x 23 and y 220 - 603/43 = 206.
                if (Math.abs(ballDx) > 24)
                {
                    ballStep += 3;
                }
                else
                {
                    ballStep += 1;
                }
                ballX = ballStartX + (ballStep * ballDx / Math.abs(ballDx));
                ballY = ballStartY + (Math.abs(ballDy * ballStep / ballDx)) * ballDy / Math.abs(ballDy);
            }
            else if (ballDy > ballDx)
            {
                // Here y leads, stepping by 1 or 3 with x scaled from it.
                if (Math.abs(ballDx) > 24)
                {
                    ballStep += 3;
                }
                else
                {
                    ballStep += 1;
                }
                ballY = ballStartY + (ballStep * ballDy / Math.abs(ballDy));
                ballX = ballStartX + (Math.abs(ballDx * ballStep / ballDy)) * ballDx / Math.abs(ballDx);
            }
            // Scores 10 pixels before the target so the count and message appear as the ball
            // reaches the pins; ballInPlay stops a second scoring below.
            if (ballY < (targetY - 10) && ballInPlay)
            {
                computeScores();
                ballInPlay = false;
            }
            // Passing the target ends the roll: the ball returns to y 220, state 10 waits for the
            // pin-fall timer in run, and the meter resets.
            if (ballY < targetY)
            {
                if (ballInPlay)
                {
                    computeScores();
                    ballInPlay = false;
                }
                ballY = 220;
                state = 10;
                fallTimer = 0;
                pinsFalling = true;
                frameDelay = 40;
                powerCounter = 0;
                powerLevel = 159;
                ballFrame = 0;
            }
            // Picks the ball frame from height: y 200 gives 0, y 100 gives 10, and y 30 gives 17,
            // capped to 13.
            ballFrame = Math.abs((ballY / 10) - 20);
            if (ballFrame > 13)
            {
                ballFrame = 13;
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception in Ball Movement  " + e);
        }
        // Once the ball is above y 150, the scene shifts down by 2 per tick, up to 40, to show the
        // upper lane.
        if (ballY < 150 && scrollOffset < 40)
        {
            scrollOffset += 2;
        }
    }

    /**
     * Stands all ten pins and clears the hit flags; pinFallen and pinType are left as they are.
     */
    private void resetPins()
    {
        for (int i = 0; i < 10; i++)
        {
                pinHit[i] = false;
                pinStanding[i] = true;
        }
    }

    /**
     * Counts this ball, writes it into rolls, re-totals every settled frame into frameScores and
     * currentScore, and plays the sound when the first entry of MenuCanvas.optionToggles is set
     * and the ball was not a gutter.
     */
    private void computeScores()
    {

        // Counts only pins both hit now and still standing, and marks them fallen, so pins downed
        // by the first ball are not counted again.
        byte count = 0;
        for (int i = 0; i < 10; i++)
        {
            if (pinHit[i] && pinStanding[i])
            {
                pinStanding[i] = false;
                pinFallen[i] = true;
                count++;
            }
        }
        // All ten on the first ball: 10 goes in this slot, 52 in the next, throwIndex skips past
        // it, and the frame is marked complete.
        if (count == 10 && throwsInFrame == 1)
        {
            strikeShown = true;
            rolls[throwIndex - 1] = count;
            rolls[throwIndex] = 52;
            throwIndex++;
            throwsInFrame = 2;
        }
        else if (count == 0)
        {
            // Stored as 20; scoring and drawing map 20 back to 0.
            rolls[throwIndex - 1] = 20;
            gutterShown = true;
        }
        else
        {
            // count is 1 to 10 here; 10 can only come on a second ball after a first ball that
            // downed none, which is why the slot before is rewritten.
            rolls[throwIndex - 1] = count;
            if (count == 10)
            {
                rolls[throwIndex - 2] = 0;  //a gutter, then all ten: a spare
            }
            //adjust spare and no spare
            if (throwsInFrame == 2 && rolls[throwIndex - 1] + rolls[throwIndex - 2] == 10)
            {
                spareShown = true;
            }
        }
        int frameIndex = 0, prevSum = 0;
        // Walks the frame pairs, totalling only frames whose bonus balls are known. Example 3,4 |
        // 10,52 | 5,5 | 51: frame 0 is 7, and the strike and spare wait. After a 2 in slot 6, the
        // strike becomes 7+10+5+5 = 27 and the spare 27+5+5+2 = 39.
        for (int i = 0; i < 20 + extraFrames; i += 2)
        {
            // Strike: it needs the next two balls, which may lie in one frame or across two
            // strikes.
            if (rolls[i] == 10)//strike
            {
                if (rolls[i + 2] == 10)
                {
                    if (rolls[i + 4] == 10)
                    {
                        // Three strikes in a row: 30 added.
                        frameScores[frameIndex] = prevSum + rolls[i] + rolls[i + 2] + rolls[i + 4];
                        prevSum = frameScores[frameIndex];
                        frameIndex++;
                    }
                    else if (rolls[i + 4] + rolls[i + 5] == 10)
                    {
                        frameScores[frameIndex] = prevSum + rolls[i] + rolls[i + 2] + rolls[i + 4];
                        prevSum = frameScores[frameIndex];
                        frameIndex++;
                    }
                    else if (rolls[i + 4] < 51 && rolls[i + 5] < 51)
                    {
                        frameScores[frameIndex] = prevSum + rolls[i] + rolls[i + 2] + (rolls[i + 4] == 20 ? 0 : rolls[i + 4]);
                        prevSum = frameScores[frameIndex];
                        frameIndex++;
                    }
                }
                else if (rolls[i + 2] + rolls[i + 3] == 10)
                {
                    // Strike then spare: the bonus is the spare's two balls, settled once the ball
                    // after it exists.
                    if (rolls[i + 4] != 51)
                    {
                        frameScores[frameIndex] = prevSum + rolls[i] + rolls[i + 2] + rolls[i + 3];
                        prevSum = frameScores[frameIndex];
                        frameIndex++;
                    }
                }
                else if (rolls[i + 2] < 51 && rolls[i + 3] < 51)
                {
                    // Strike then open frame: the bonus is both balls, with 20 read as 0.
                    frameScores[frameIndex] = prevSum + rolls[i] + (rolls[i + 2] == 20 ? 0 : rolls[i + 2]) + (rolls[i + 3] == 20 ? 0 : rolls[i + 3]);
                    prevSum = frameScores[frameIndex];
                    frameIndex++;
                }
            }
            else if (rolls[i] + rolls[i + 1] == 10)
            {
                // Spare: waits for the next ball to be rolled.
                if (rolls[i + 2] < 51)
                {
                    frameScores[frameIndex] = prevSum + rolls[i] + rolls[i + 1] + (rolls[i + 2] == 20 ? 0 : rolls[i + 2]);
                    prevSum = frameScores[frameIndex];
                    frameIndex++;
                }
            }
            else if (rolls[i] < 51 && rolls[i + 1] < 51)
            {
                // Open frame: both balls added, with 20 read as 0.
                frameScores[frameIndex] = prevSum + (rolls[i] == 20 ? 0 : rolls[i]) + (rolls[i + 1] == 20 ? 0 : rolls[i + 1]);
                prevSum = frameScores[frameIndex];
                frameIndex++;
            }
            // Holds the last settled total, so it lags while a strike or spare waits.
            currentScore = prevSum;
        } 
        //playSound
        if(MenuCanvas.optionToggles[0]==true && !gutterShown)
                playSound();

    }

    public final void paint(Graphics g)
    {
        // Shifts the whole scene down by scrollOffset; the last line of paint undoes it.
        g.translate(0, scrollOffset);
        //Background
        g.setColor(0);
        // Fill starts at -100 so the strip uncovered by scrolling is also black.
        g.fillRect(0, -100, getWidth(), getHeight() + 100);
        g.drawImage(backgroundImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        // Centres the 176 by 220 field; every coordinate below is in field space.
        g.translate((getWidth() - 176) / 2, (getHeight() - 220) / 2);
        // Each fall strip has its own frame size and last frame; past that frame the shown frame
        // becomes the last plus dropOffset, so type 0 at pinAnimFrame 12 with dropOffset 2 shows
        // frame 11.
        if (pinsFalling)
        {
            for (int i = 0; i < 10; i++)
            {
                if (pinFallen[i])
                {
                    if (pinType[i] == 0)
                    {
                        drawSprite(pinFallImages[0], pinAnimFrame > 9 ? 9 + dropOffset : pinAnimFrame, g, pinX[i], pinY[i], 28, 20);
                    }
                    else if (pinType[i] == 1)
                    {
                        drawSprite(pinFallImages[1], pinAnimFrame > 9 ? 9 + dropOffset : pinAnimFrame, g, pinX[i], pinY[i], 10, 21);
                    }
                    else if (pinType[i] == 2)
                    {
                        drawSprite(pinFallImages[2], pinAnimFrame > 13 ? 13 + dropOffset : pinAnimFrame, g, pinX[i], pinY[i], 35, 21);
                    }
                    else if (pinType[i] == 3)
                    {
                        drawSprite(pinFallImages[3], pinAnimFrame > 14 ? 14 + dropOffset : pinAnimFrame, g, pinX[i], pinY[i], 7, 21);
                    }
                    else if (pinType[i] == 4)
                    {
                        drawSprite(pinFallImages[4], pinAnimFrame > 13 ? 13 + dropOffset : pinAnimFrame, g, pinX[i], pinY[i], 36, 22);
                    }
                    else if (pinType[i] == 5)
                    {
                        drawSprite(pinFallImages[5], pinAnimFrame > 14 ? 14 + dropOffset : pinAnimFrame, g, pinX[i], pinY[i], 7, 20);
                    }
                    else if (pinType[i] == 6)
                    {
                        drawSprite(pinFallImages[6], pinAnimFrame > 9 ? 9 + dropOffset : pinAnimFrame, g, pinX[i], pinY[i], 29, 21);
                    }
                    else if (pinType[i] == 7)
                    {
                        drawSprite(pinFallImages[7], pinAnimFrame > 10 ? 10 + dropOffset : pinAnimFrame, g, pinX[i], pinY[i], 18, 19);
                    }
                    else if (pinType[i] == 8)
                    {
                        drawSprite(pinFallImages[8], pinAnimFrame > 10 ? 10 + dropOffset : pinAnimFrame, g, pinX[i], pinY[i], 17, 19);
                    }
                }
            }
        }

        // Clip origin in field space; a 240 by 320 screen gives xo -32 and yo -90.
        int xo = (176 - getWidth()) >> 1;
        int yo = (140 - getHeight()) >> 1;
        // Standing pins are clipped above yo+26 and raised by lastHorizontalOffset, so during a
        // sweep they rise out of view behind the clip edge.
        g.setClip(xo, yo + 26, getWidth(), getHeight() + 80);
        for (int i = 0; i < 10; i++)
        {
            if (pinStanding[i])
            {
                g.drawImage(pinImage, pinX[i], pinY[i] - lastHorizontalOffset, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        g.setClip(xo, yo, getWidth(), getHeight() + 80);
        //Strike, spare or gutter message
        if (strikeShown)
        {
            // Frames 0, 1 and 2 of the message strip are strike, spare and gutter; only one shows
            // at a time, in that order, for 20 paints.
            drawSprite(messageImage, 0, g, 88, 100, 68, 15);
            messageTimer++;
            if (messageTimer == 20)
            {
                messageTimer = 0;
                strikeShown = false;
            }
        }
        else if (spareShown)
        {
            drawSprite(messageImage, 1, g, 88, 100, 68, 15);
            messageTimer++;
            if (messageTimer == 20)
            {
                messageTimer = 0;
                spareShown = false;
            }
        }
        else if (gutterShown)
        {
            drawSprite(messageImage, 2, g, 88, 100, 68, 15);
            messageTimer++;
            if (messageTimer == 20)
            {
                messageTimer = 0;
                gutterShown = false;
            }
        }
        //Power
        if (state != 0)
        {
            // Power bar in every state but aiming: a black bar of width powerLevel over the meter
            // image, covering 159 pixels at full value and none at 0.
            g.setColor(0);
            g.drawImage(powerImage, 9, yo + 234, Graphics.TOP | Graphics.LEFT);
            g.fillRect(9, yo + 234, powerLevel, 6);
        }
        if (!paused)
        {
            switch (state)
            {
                case 0:
                    // Draws all five pointers and uses the active image only for the pair at
                    // aimIndex*2.
                    for (int i = 0; i < 10; i += 2)
                    {
                        if ((aimIndex << 1) == i)
                        {
                            g.drawImage(pointerActiveImage, pointerPositions[i], pointerPositions[i + 1], Graphics.TOP | Graphics.LEFT);
                        }
                        else
                        {
                            g.drawImage(pointerImage, pointerPositions[i], pointerPositions[i + 1], Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    break;
                case 2:
                    drawSprite(ballFrameImage, ballFrame, g, ballX, ballY, 45, 45);
                    break;
                case 3:
                    g.setClip(xo, yo + 26, getWidth(), getHeight() + 100);
                    // Both sweeper images move up by their offsets, and the clean image also by
                    // dropDepth.
                    g.drawImage(pinCleanImage, 49, 23 - horizontalOffset - 25, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(cleanImage, 42, 34 - verticalOffset - dropDepth - 24 - 37, Graphics.TOP | Graphics.LEFT);
                    break;
                case 4:
                    // Only the board slides while it is above the threshold; after that the rolls
                    // and totals are drawn over it.
                    if (resultScrollY < (getHeight() / 2 - 46))
                    {
                        g.drawImage(scoreboardImage, 88, resultScrollY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    else
                    {
                        if (selectedOption != 0)
                        {
                            g.drawImage(scoreboardImage, 88, resultScrollY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        else
                        {
                            // With option 0 the board is clipped from y 20 to its height less 7.
                            g.setClip(-50, 20, 350, scoreboardImage.getHeight() - 7);
                            g.drawImage(scoreboardImage, 88, resultScrollY, Graphics.HCENTER | Graphics.VCENTER);
                            g.setClip(-50, -100, 500, 500);
                        }
                        byte frameIndex = 0;
                        int column = 0, y = 53;
                        int i = 0;
                        // One frame per pass: frames from slot 0 to slot 8 fill the first row,
                        // then y moves down 53 and the column restarts. Columns are 46 apart, so
                        // slot 12 is column 1 of the second row at x 27.
                        while (i < 20 + extraFrames)
                        {
                            //Print the rolls of each frame
                            if (rolls[i] == 10)
                            {
                                // Strike: symbol 0 alone; the frame's second slot is not drawn.
                                drawSymbol(0, g, -19 + column * 46, y);
                            }
                            else if (rolls[i] + rolls[i + 1] == 10)
                            {
                                // Spare: the first count, with symbol 1 24 pixels to the right.
                                drawNumber(rolls[i], g, -19 + column * 46, y);
                                drawSymbol(1, g, -19 + column * 46 + 24, y);
                            }
                            else
                            {
                                // Open frame: unrolled slots (51) are skipped, and gutters (20)
                                // are drawn as 0.
                                if (rolls[i] != 51)
                                {
                                    drawNumber(rolls[i] == 20 ? 0 : rolls[i], g, -19 + column * 46, y);
                                }
                                if (rolls[i + 1] != 51)
                                {
                                    drawNumber(rolls[i + 1] == 20 ? 0 : rolls[i + 1], g, -19 + column * 46 + 24, y);
                                }
                            }
                            // frameIndex moves only past settled frames, so totals appear under
                            // the leading frames and stop at the first -1.
                            if ((i % 2) == 0 && frameScores[frameIndex] != -1)
                            {
                                drawNumber(frameScores[frameIndex], g, -19 + column * 46 + 20, y + 22);
                                frameIndex++;
                            }
                            column++;
                            if (i == 8)
                            {
                                y += 53;
                                column = 0;
                            }
                            i += 2;
                        }
                    }
                    // Wide clip so the later drawing is not cut off.
                    g.setClip(-100, -300, 600, 1000);
                    break;
                case 5:
                    // Final result in screen coordinates: the centring is undone, then the board,
                    // banner and score are drawn at the screen centre.
                    g.translate(-(getWidth() - 176) / 2, -(getHeight() - 220) / 2);
                    g.drawImage(resultBoardImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(finishImage, getWidth() / 2, getHeight() / 2 - 12, Graphics.HCENTER | Graphics.VCENTER);
                    drawNumber(currentScore, g, getWidth() / 2, (getHeight() / 2) + 18);
                    if (resultShown == false)
                    {
                        resultShown = true;
                    }
                    break;
            }
        }
        else
        {
            // Pause banner across the field with the resume prompt.
            g.setColor(0);
            g.fillRect(-31, 115, 238, 27);
            g.setColor(0xffffff);
            g.setFont(MenuCanvas.menuFont);
            g.drawString("Press a key to continue", 88, 124, Graphics.HCENTER | Graphics.TOP);
        }
        //Back to Paint Position
        g.translate(-(getWidth() - 176) / 2, -(getHeight() - 220) / 2);
        g.translate(0, -scrollOffset);
    }

    /**
     * Draws frame {@code index} of a horizontal sprite strip centred on
     * (xRef, yRef), each frame being {@code w} by {@code h} pixels.
     */
    private void drawSprite(Image img, int index, Graphics g, int xRef, int yRef, int w, int h)
    {
        try
        {
            // Clips to the frame's box and shifts the strip left by index*w, so index 3 with w 28
            // draws it 84 pixels left of the box.
            g.setClip(xRef - (w / 2), yRef - (h / 2), w, h);
            g.drawImage(img, xRef - (w / 2) - (index * w), yRef - (h / 2), Graphics.TOP | Graphics.LEFT);
            // Resets the clip to a screen-sized box in field coordinates; drawing failures are
            // swallowed.
            g.setClip((176 - getWidth()) >> 1, (220 - getHeight()) >> 1, getWidth(), getHeight());
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Starts the shared player; exceptions, including the one when it was never created, are
     * printed and ignored.
     */
    private void playSound()
    {
        try
        {
            soundPlayer.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the number with the custom font image, right to left starting
     * with the last digit at (x, y).
     */
    private void drawNumber(int number, Graphics g, int x, int y)
    {
        do
        {
            // Digit glyphs stack vertically 10 pixels apart. 143 draws 3 at x, 4 at x-7 and 1 at
            // x-14; 0 still draws one glyph because the loop body runs before the test.
            int digit = number % 10;
            g.setClip(x, y, 6, 10);
            g.drawImage(numberFontImage, x, y - (digit) * 10, Graphics.LEFT | Graphics.TOP);
            x -= 7;
        }
        while ((number /= 10) != 0);
        // Leaves the clip at the full 176 by 220 field.
        g.setClip(0, 0, 176, 220);
    }

    /**
     * Same scheme with base-3 digits from the symbol strip; index 0 or 1 draws a single glyph, and
     * the x step is 6.
     */
    private void drawSymbol(int symbolIndex, Graphics g, int x, int y)
    {
        do
        {
            int digit = symbolIndex % 3;
            g.setClip(x, y, 6, 10);
            g.drawImage(symbolImage, x, y - (digit) * 10, Graphics.LEFT | Graphics.TOP);
            x -= 6;
        }
        while ((symbolIndex /= 3) != 0);
        g.setClip(0, 0, 176, 220);
    }

    /**
     * Returns null instead of throwing when the image cannot be created.
     */
    private static Image loadImage(String path)
    {
        Image img = null;
        try
        {
            img = Image.createImage(path);
        }
        catch (Exception e)
        {
        }
        return img;
    }
}
