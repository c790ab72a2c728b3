/*
 * Runs the game on a full-screen canvas. The constructor picks resource folders and passes one
 * layout size to each screen and helper class, based on the real screen size, then starts on the
 * splash scene. A separate thread loops, updating the current scene about every 40 ms. The
 * platform's paint, key, pointer and visibility callbacks are forwarded to whichever scene
 * currentState holds at that moment. Scenes sit in static fields, so other code can switch
 * currentState.
 */
package unnamed;

import com.lannonia.droidbridge.crashreporter.CrashReporter;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class MainCanvas extends GameCanvas implements Runnable
{
	/**
	 * Every update, paint and input call goes to currentState. The other scene fields keep
	 * individual scenes so they can be restored or compared, as showNotify does with playState and
	 * menuState.
	 */
	static Scene currentState;
	static SplashScreen splashState;
	static MenuScreen menuState;
	static LevelMapScreen levelSelectState;
	static SpellScreen shopState;
	static GameScreen profileState;
	static PlayScreen playState;
	/**
	 * Resource folder prefixes chosen from the screen size in the constructor. The constructor
	 * leaves all three unset when no size branch matches.
	 */
	static String resDir;
	static String splashDir;
	static String othersDir;
	private static Thread engineThread;
	private static KeyHandler inputHandler;
	private static boolean gameDone = false;
	static boolean initialized = false;
	/**
	 * frames counts finished updates and lastTime is when the last one ended. targetFrameDuration
	 * is the minimum gap in milliseconds and is also what each scene's update receives as its
	 * delta.
	 */
	private long frames;
	private boolean initialSizeObtained;
	private long lastTime;
	private int targetFrameDuration;
	
	public MainCanvas()
	{
		// Passing false keeps key events flowing to keyPressed and keyReleased instead of
		// suppressing them for getKeyStates polling.
		super(false);
		super.setFullScreenMode(true);
		// The thread starts before the fields below and the layout are set, so the loop may
		// already be running. It skips updates until currentState is assigned at the end of the
		// constructor.
		engineThread = new Thread(this);
		engineThread.start();
		initialSizeObtained = false;
		lastTime = 0L;
		targetFrameDuration = 40;
		inputHandler = new KeyHandler(this);
		int screenW = getWidth();
		int screenH = getHeight();
		System.out.println("iRealWidth: " + screenW);
		System.out.println("iRealHeight: " + screenH);
		
		// Branches are tested in order, so each one only sees sizes the earlier ones rejected. A
		// 176-wide screen up to 210 high gets the 176x208 menu and config, and up to 220 high gets
		// the 176x220 ones. A 240x400 screen fails the first 240 branch and lands in the second. A
		// size matching no branch configures nothing here.
		if(screenW == 176 && screenH <= 210) {
			resDir = "";
			splashDir = "/";
			othersDir = "";
			FontManager.loadFonts(176, 220);
			MenuScreen.applyLayout(176, 208);
			LevelMapScreen.applyResolution(176, 220);
			PlayScreen.applyScreenSize(176, 220);
			ScreenConfig.configureForScreen(176, 208);
			GameBoard.applyScreenSize(176, 220);
			Game.applyScreenSize(176, 220);
			Resources.setScreenLayout(176, 220);
			GameScreen.applyScreenSize(176, 220);
			SpellScreen.applyScreenLayout(176, 220);
			LetterWheel.applyWheelOffset(176, 220);
		} else if(screenW == 176 && screenH <= 220) {
			resDir = "";
			splashDir = "/";
			othersDir = "";
			FontManager.loadFonts(176, 220);
			MenuScreen.applyLayout(176, 220);
			LevelMapScreen.applyResolution(176, 220);
			PlayScreen.applyScreenSize(176, 220);
			ScreenConfig.configureForScreen(176, 220);
			GameBoard.applyScreenSize(176, 220);
			Game.applyScreenSize(176, 220);
			Resources.setScreenLayout(176, 220);
			GameScreen.applyScreenSize(176, 220);
			SpellScreen.applyScreenLayout(176, 220);
			LetterWheel.applyWheelOffset(176, 220);
		} else if(screenW == 240 && screenH < 400) {
			resDir = "/xxl_240x320";
			splashDir = "/SPLASH/240x320/";
			othersDir = "/OTHERS/240x320";
			FontManager.loadFonts(240, 320);
			MenuScreen.applyLayout(240, 320);
			LevelMapScreen.applyResolution(240, 320);
			PlayScreen.applyScreenSize(240, 320);
			ScreenConfig.configureForScreen(240, 320);
			GameBoard.applyScreenSize(240, 320);
			Game.applyScreenSize(240, 320);
			Resources.setScreenLayout(240, 320);
			GameScreen.applyScreenSize(240, 320);
			SpellScreen.applyScreenLayout(240, 320);
			LetterWheel.applyWheelOffset(240, 320);
		} else if(screenW == 320 && screenH < 245) {
			resDir = "/";
			splashDir = "/";
			othersDir = "/";
			FontManager.loadFonts(240, 320);
			Resources.setScreenLayout(320, 240);
			MenuScreen.applyLayout(320, 240);
			LevelMapScreen.applyResolution(320, 240);
			PlayScreen.applyScreenSize(320, 240);
			ScreenConfig.configureForScreen(320, 240);
			GameBoard.applyScreenSize(320, 240);
			Game.applyScreenSize(320, 240);
			GameScreen.applyScreenSize(320, 240);
			SpellScreen.applyScreenLayout(320, 240);
			LetterWheel.applyWheelOffset(240, 320);
			} else if(screenW == 240 && screenH <= 435) {
			resDir = "/xxl_240x320";
			splashDir = "/SPLASH/240x400/";
			othersDir = "/OTHERS/240x400";
			FontManager.loadFonts(240, 400);
			MenuScreen.applyLayout(240, 400);
			LevelMapScreen.applyResolution(240, 400);
			PlayScreen.applyScreenSize(240, 400);
			ScreenConfig.configureForScreen(240, 400);
			GameBoard.applyScreenSize(240, 400);
			Game.applyScreenSize(240, 400);
			Resources.setScreenLayout(240, 400);
			GameScreen.applyScreenSize(240, 400);
			SpellScreen.applyScreenLayout(240, 400);
			LetterWheel.applyWheelOffset(240, 400);
		} else if(screenW == 320 && screenH == 480) {
			resDir = "/xxl_320x480";
			splashDir = "/SPLASH/320x480/";
			othersDir = "/OTHERS/320x480";
			FontManager.loadFonts(320, 480);
			MenuScreen.applyLayout(320, 480);
			LevelMapScreen.applyResolution(320, 480);
			PlayScreen.applyScreenSize(320, 480);
			ScreenConfig.configureForScreen(320, 480);
			GameBoard.applyScreenSize(320, 480);
			Game.applyScreenSize(320, 480);
			Resources.setScreenLayout(320, 480);
			GameScreen.applyScreenSize(320, 480);
			SpellScreen.applyScreenLayout(320, 480);
			LetterWheel.applyWheelOffset(320, 480);
		} else if(screenW == 360 && screenH <= 640) {
			resDir = "/xxl_360x640";
			splashDir = "/SPLASH/360x640/";
			othersDir = "/OTHERS/360x640";
			FontManager.loadFonts(360, 640);
			MenuScreen.applyLayout(360, 640);
			LevelMapScreen.applyResolution(360, 640);
			PlayScreen.applyScreenSize(360, 640);
			ScreenConfig.configureForScreen(360, 640);
			GameBoard.applyScreenSize(360, 640);
			Game.applyScreenSize(360, 640);
			Resources.setScreenLayout(360, 640);
			GameScreen.applyScreenSize(360, 640);
			SpellScreen.applyScreenLayout(360, 640);
			LetterWheel.applyWheelOffset(360, 640);
		} else if(screenW == 480 && screenH <= 640) {
			resDir = "/xxl_480x800";
			splashDir = "/SPLASH/480x800/";
			othersDir = "/OTHERS/480x640";
			FontManager.loadFonts(480, 800);
			MenuScreen.applyLayout(480, 640);
			GameScreen.applyScreenSize(480, 640);
			LevelMapScreen.applyResolution(480, 640);
			PlayScreen.applyScreenSize(480, 640);
			ScreenConfig.configureForScreen(480, 640);
			GameBoard.applyScreenSize(480, 640);
			Game.applyScreenSize(480, 640);
			Resources.setScreenLayout(480, 640);
			SpellScreen.applyScreenLayout(480, 640);
			LetterWheel.applyWheelOffset(480, 640);
		} else if(screenW == 480 && screenH == 800) {
			resDir = "/xxl_480x800";
			splashDir = "/SPLASH/480x800/";
			othersDir = "/OTHERS/480x800";
			FontManager.loadFonts(480, 800);
			MenuScreen.applyLayout(480, 800);
			GameScreen.applyScreenSize(480, 800);
			LevelMapScreen.applyResolution(480, 800);
			PlayScreen.applyScreenSize(480, 800);
			ScreenConfig.configureForScreen(480, 800);
			GameBoard.applyScreenSize(480, 800);
			Game.applyScreenSize(480, 800);
			Resources.setScreenLayout(480, 800);
			SpellScreen.applyScreenLayout(480, 800);
			// At 480x800 the letter wheel still receives the 480x640 offset.
			LetterWheel.applyWheelOffset(480, 640);
		} else if(screenW == 480 && screenH <= 854) {
			resDir = "/xxl_480x800";
			splashDir = "/SPLASH/480x800/";
			othersDir = "/OTHERS/480x854";

			FontManager.loadFonts(480, 854);
			MenuScreen.applyLayout(480, 854);
			GameScreen.applyScreenSize(480, 854);
			LevelMapScreen.applyResolution(480, 854);
			PlayScreen.applyScreenSize(480, 854);
			ScreenConfig.configureForScreen(480, 854);
			GameBoard.applyScreenSize(480, 854);
			Game.applyScreenSize(480, 854);
			Resources.setScreenLayout(480, 854);
			SpellScreen.applyScreenLayout(480, 854);
			LetterWheel.applyWheelOffset(480, 854);
		}
		
		// Runs for every screen size after whichever fonts were loaded. splashState and
		// currentState end up pointing at the same splash scene.
		FontManager.initHeights();
		currentState = splashState = new SplashScreen(this);
	}

	/**
	 * Does nothing when vibration is off in settings. Any Throwable from the platform call is
	 * swallowed, so a device without vibration cannot break the caller.
	 */
	static void vibrate(int duration) {
		if (SettingsStore.vibrationOn) {
			try {
				Display.getDisplay(GameMidlet.midlet).vibrate(duration);
			} catch (Throwable e) {
				// If the vibrate method is not reachable, catch the error.
			}
		}
	}
	
	public final void gameLoop()
	{
		while (true) {
			// Only engineThread stays in this loop. Any other thread calling gameLoop returns at
			// once.
			if (Thread.currentThread() != engineThread) {
				break;
			} else {
				long l = System.currentTimeMillis();
				// Each update starts at least targetFrameDuration ms after the previous one ended.
				// That is 35 ms of sleep, then spinning without sleep for the remaining few
				// milliseconds.
				if (l - lastTime < (long) targetFrameDuration) {
					continue;
				}
				Thread.yield();
				if (currentState != null) {
					// The scene gets the fixed target duration, not the time actually elapsed.
					currentState.update(targetFrameDuration);
				}
				frames++;
				lastTime = System.currentTimeMillis();
				try {
					Thread.sleep(35L);
				} catch (Exception _ex) {
				}
			}
		}
	}
	
	@Override
	protected final void hideNotify()
	{
		try {
			// Stops all sounds and tells the scene it is hidden. Any exception, including one from
			// a null currentState, is ignored.
			GameMidlet.sound.stopAll();
			currentState.onHide();
		} catch(Exception e) {
			// Ignore
		}
	}
	
	@Override
	protected final void keyPressed(int keyCode)
	{
		// On a press the key handler is updated before the scene reacts. On a release the scene
		// runs first and the handler is updated after.
		inputHandler.keyPressed(keyCode);
		if (currentState != null) {
			currentState.onKeyPressed();
		}
	}
	
	@Override
	protected final void keyReleased(int keyCode)
	{
		if (currentState != null) {
			currentState.onKeyReleased();
		}
		inputHandler.keyReleased(keyCode);
	}
	
	@Override
	public final void paint(Graphics g)
	{
		// The screen size is recorded only on the first paint. The empty sizeChanged means later
		// size changes are not picked up.
		if (!initialSizeObtained) {
			ScreenConfig.screenHeight = getHeight();
			ScreenConfig.screenWidth = getWidth();
			initialSizeObtained = true;
		}
		g.setColor(0x000000);
		// Clears to black, 10 pixels past the right and bottom edges, before the scene draws.
		g.fillRect(0, 0, ScreenConfig.screenWidth+10, ScreenConfig.screenHeight+10);
		if (currentState != null) {
			currentState.paint(g);
		}
	}
	
	@Override
	protected final void pointerPressed(int x, int y)
	{
		if (currentState != null) {
			currentState.onPointerPressed(x, y);
		}
	}
	
	@Override
	protected final void pointerReleased(int x, int y)
	{
		if (currentState != null) {
			// Only the x coordinate of the release point reaches the scene.
			currentState.onPointerReleased(x);
		}
	}
	
	@Override
	public final void run()
	{
		try {
			gameLoop();
		} catch (Throwable ouch) {
			// Any Throwable escaping the loop is sent to the crash reporter, and the engine thread
			// then ends.
			CrashReporter.crashReport(ouch);
		}
	}
	
	@Override
	protected final void showNotify()
	{
		// Music restarts here only for the play and menu scenes. Other scenes stay silent after
		// hideNotify stopped all sounds.
		if (currentState == playState){
			GameMidlet.sound.play(GameMidlet.stateGame, -1);
		} 
		if (currentState == menuState) {
			GameMidlet.sound.play(GameMidlet.stateIdle, -1);
		} 
	}
	
	@Override
	protected final void sizeChanged(int w, int h)
	{
	}
	
}
