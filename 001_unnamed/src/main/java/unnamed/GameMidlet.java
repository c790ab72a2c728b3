/*
 * MIDlet entry point: its constructor builds the shared static services (string table, saved
 * settings, rich-text renderer, and a sound player preloaded with the game's sound files), which
 * the rest of the program reaches through these static fields. startApp shows one main canvas,
 * pauseApp asks the current canvas state to hide, and quit stops all sound through destroyApp
 * before telling the platform the MIDlet is finished.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	public static GameMidlet midlet;
	private static MainCanvas canvas = null;
	public static StringTable stringTable = null;
	public static RichTextRenderer richText = null;
	private static final String[] soundFiles = {"/menu.mid", "/game.mid", "/win.mid", "/completed.wav", "/failed.wav",
			"/explo.wav", "/bonus.wav", "/coins.wav"};
	private static final byte[] soundFlags = {0, 0, 0, 0, 1, 1, 1, 1, 1};
	private static final byte[] soundPriorities = {4, 0, 0, 0, 0, 0};
	public static int stateIdle = 0;
	public static int stateGame = 1;
	public static int stateWin = 2;
	public static int stateFailed = 3;
	public static SoundPlayer sound = null;

	public GameMidlet() {
		// Must be set before anything else, because quit and startApp reach the MIDlet only
		// through this static reference.
		midlet = this;
		stringTable = new StringTable();
		SettingsStore.loadSettings();
		richText = new RichTextRenderer();
		sound = new SoundPlayer(1);
		sound.load(soundFiles, soundFlags, soundPriorities);
	}

	static void quit() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	@Override
	public void destroyApp(boolean unconditional) {
		sound.stopAll();
		sound.setEnabled(false);
	}

	@Override
	public void pauseApp() {
		// Any exception from the hide callback is swallowed, for instance when no state exists
		// yet, so a pause request never throws out of pauseApp.
		try {
			MainCanvas.currentState.onHide();
		} catch (Exception e) {
		}
	}

	@Override
	public void startApp() {
		// The canvas is created once and reused on every resume, so game state survives a pause.
		if (canvas == null) {
			canvas = new MainCanvas();
		}
		Display.getDisplay(midlet).setCurrent(canvas);
	}
}
