package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * New game (mode 0), profiles (mode 1) and continue (mode 2). State 0 loads, 1 lists the five
 * player slots, 2 enters a name on the letter wheel, 3 chooses the character 0 to 2. A slot whose
 * record is missing reads back no label and shows as EMPTY; a profile saved without a name keeps
 * Game's default label "EMPTY".
 */
public final class GameScreen implements Scene {
	/**
	 * Shared by every GameScreen and set only by applyScreenSize, so it must run before the first
	 * paint.
	 */
	private static int windowY = 0;
	private final Canvas canvas;
	private final int mode;
	private int state = 0;
	/**
	 * The highlighted slot, 0 to 4. While state 0 scans, -1 means no free slot has been found yet.
	 */
	private int slot = 0;
	private int choice = 0;
	private int ticks = 0;
	private boolean scrollLeft = false;
	private boolean scrollRight = false;
	private final String[] names = new String[5];
	private final StringBuffer name = new StringBuffer();

	GameScreen(final Canvas canvas, final int mode) {
		this.canvas = canvas;
		this.mode = mode;
	}

	/**
	 * Per-resolution top of the slot list and of the window; sizes not listed keep 0.
	 */
	public static void applyScreenSize(final int w, final int h) {
		if (w == 176 && h == 220) {
			GameScreen.windowY = 100;
		}
		if (w == 240 && h == 320) {
			GameScreen.windowY = 130;
		}
		if (w == 240 && h == 400) {
			GameScreen.windowY = 200;
		}
		if (w == 320 && h == 240) {
			GameScreen.windowY = 100;
		}
		if (w == 320 && h == 480) {
			GameScreen.windowY = 200;
		}
		if (w == 360 && h == 640) {
			GameScreen.windowY = 340;
		}
		if (w == 480 && h == 640) {
			GameScreen.windowY = 300;
		}
		if (w == 480 && h == 800) {
			GameScreen.windowY = 420;
		}
		if (w == 480 && h == 854) {
			GameScreen.windowY = 420;
		}
	}

	private static void drawCentered(final String text, final int y, final Graphics graphics) {
		// The shift binds looser than the minus, so the whole gap is halved. A 240-wide screen and
		// 100-wide text give x = 70.
		FontManager.drawText(text, ScreenConfig.screenWidth - FontManager.measureWidth(text, 0) >> 1, y, 0, graphics);
	}

	private void choose(final int character) {
		this.choice = character;
		Resources.loadPlayerAnimations(character);
	}

	/**
	 * Makes the slot the current profile and opens its map.
	 */
	private void play(final int slot) {
		Game.setSelection(slot);
		MenuScreen.savedSlot = slot;
		MenuScreen.savedCharacter = Game.getVariant();
		SaveManager.saveProfile();
		MainCanvas.currentState = MainCanvas.levelSelectState = new LevelMapScreen(this.canvas, false);
		MainCanvas.profileState = null;
	}

	private void toMenu() {
		MainCanvas.currentState = MainCanvas.menuState = new MenuScreen(this.canvas);
		MainCanvas.profileState = null;
	}

	@Override
	public final void onKeyPressed() {
		switch (this.state) {
			case 1: {
				// The slot list wraps: up from 0 goes to 4, and down from 4 goes to 0.
				if (KeyHandler.upDown && --this.slot < 0) {
					this.slot = 4;
				}
				if (KeyHandler.downDown && ++this.slot > 4) {
					this.slot = 0;
				}
				// A null label means the slot has no record, so fire starts a new profile there
				// instead of loading it.
				if (KeyHandler.fireDown && this.names[this.slot] == null) {
					this.name.setLength(0);
					this.state = 2;
				} else if (KeyHandler.fireDown) {
					SaveManager.loadPlayerSlot(this.slot);
					this.play(this.slot);
				}
				// Right soft deletes the slot with its map; deleting the current profile clears it.
				if (KeyHandler.softRightDown) {
					SaveManager.deletePlayerSlot(this.slot);
					LevelMapScreen.deleteSlot(this.slot);
					this.names[this.slot] = null;
					// -1 in savedSlot and savedCharacter marks that no current profile exists.
					if (this.slot == MenuScreen.savedSlot) {
						MenuScreen.savedSlot = MenuScreen.savedCharacter = -1;
						SaveManager.saveProfile();
					}
				}
				if (KeyHandler.softLeftDown) {
					this.toMenu();
				}
				break;
			}
			case 2: {
				// Left and right turn the wheel until the key is released (onKeyReleased arms the
				// snap to the next letter).
				if (KeyHandler.leftDown || KeyHandler.rightDown) {
					LetterWheel.resetWheel();
					this.scrollLeft = KeyHandler.leftDown;
					this.scrollRight = KeyHandler.rightDown;
				}
				if (KeyHandler.fireDown) {
					this.name.append(LetterWheel.currentLetter());
				}
				// Soft left erases the last letter. Only on an empty name does it go back to the
				// menu.
				if (KeyHandler.softLeftDown && this.name.length() > 0) {
					this.name.setLength(this.name.length() - 1);
				} else if (KeyHandler.softLeftDown) {
					this.toMenu();
				}
				if (KeyHandler.softRightDown) {
					// Loads the animations of the current choice before state 3 paints them.
					this.choose(this.choice);
					this.state = 3;
				}
				break;
			}
			case 3: {
				if (KeyHandler.leftDown) {
					// Adding 2 mod 3 steps back with a wrap, so 0 goes to 2.
					this.choose((this.choice + 2) % 3);
				}
				if (KeyHandler.rightDown) {
					this.choose((this.choice + 1) % 3);
				}
				if (KeyHandler.softLeftDown) {
					this.state = 2;
				}
				if (KeyHandler.fireDown || KeyHandler.softRightDown) {
					Game.initVariant(this.choice);
					Game.setVariant(this.choice);
					Game.setLabel(this.name.length() == 0 ? "EMPTY" : this.name.toString());
					// The labels were read by loading every slot, so the records and wins are those
					// of the last slot read.
					Game.setRecord(0, 0);
					Game.setRecord(1, 0);
					Game.frags = 0;
					// Clears this slot's old map, so the new profile starts fresh.
					LevelMapScreen.deleteSlot(this.slot);
					SaveManager.savePlayerSlot(this.slot);
					this.play(this.slot);
				}
				break;
			}
		}
	}

	@Override
	public final void onPointerReleased(final int x) {
		// A finished tap arms the snap the same way a released key does.
		LetterWheel.armSnap();
	}

	@Override
	public final void update(final long delta) {
		++this.ticks;
		switch (this.state) {
			case 0: {
				Resources.loadMenuImages();
				LetterWheel.initWheel(Resources.windowItemWidth * 6);
				// The wheel sits two text lines above the bottom of the window.
				LetterWheel.setBaseY(GameScreen.windowY + Resources.windowHeight - (FontManager.lineHeight << 1));
				// Continue skips the list and opens the saved slot's map.
				if (this.mode == 2) {
					SaveManager.loadPlayerSlot(MenuScreen.savedSlot);
					this.play(MenuScreen.savedSlot);
					break;
				}
				this.slot = -1;
				// The loop runs from 4 down to 0, so slot ends at the lowest free index. The label
				// is cleared before each load so that a missing record reads back null, not the
				// previous slot's label.
				for (int i = 4; i >= 0; --i) {
					Game.setLabel(null);
					SaveManager.loadPlayerSlot(i);
					this.names[i] = Game.getLabel();
					if (this.names[i] == null) {
						this.slot = i;
					}
				}
				// A new game takes the first free slot; with none free the list is shown.
				this.state = this.mode == 0 && this.slot != -1 ? 2 : 1;
				// With no free slot, the list starts on row 0.
				this.slot = this.slot == -1 ? 0 : this.slot;
				Resources.resetSelection();
				break;
			}
			case 2: {
				LetterWheel.scrollWheel(this.scrollLeft, this.scrollRight);
				// Once the wheel has locked on a letter, scrolling stops until the next left or
				// right press.
				if (LetterWheel.locked) {
					this.scrollLeft = this.scrollRight = false;
					LetterWheel.resetWheel();
				}
				break;
			}
		}
		this.canvas.repaint();
	}

	@Override
	public final void paint(final Graphics graphics) {
		Resources.paintMenuBackground(graphics);
		switch (this.state) {
			case 1: {
				Resources.paintMenuItems(graphics, 5, GameScreen.windowY, this.slot);
				for (int i = 0; i < 5; ++i) {
					// Each name is centred in its row: the row top plus half of (item height -
					// line height).
					drawCentered(this.names[i] == null ? "EMPTY" : this.names[i], GameScreen.windowY + Resources.menuItemHeight * i + (Resources.menuItemHeight - FontManager.lineHeight >> 1), graphics);
				}
				Resources.paintOrnament(graphics, false);
				Resources.paintLeftIcon(2, graphics);
				Resources.paintRightIcon(3, graphics);
				break;
			}
			case 2: {
				Resources.paintWindow(GameScreen.windowY, graphics);
				drawCentered(GameMidlet.stringTable.getString("ENTER_NAME"), GameScreen.windowY + FontManager.lineHeight, graphics);
				drawCentered(this.name.toString(), GameScreen.windowY + (FontManager.lineHeight << 1), graphics);
				LetterWheel.paintWheel(graphics, true);
				Resources.paintOrnament(graphics, false);
				Resources.paintLeftIcon(0, graphics);
				Resources.paintRightIcon(1, graphics);
				break;
			}
			case 3: {
				// The chosen character stands on its back image above the window, the three
				// portraits inside it, the chosen one in frame 1.
				graphics.drawImage(Resources.charBackImage, ScreenConfig.screenWidth - Resources.charBackWidth >> 1, GameScreen.windowY - Resources.charBackHeight, 0);
				// The frame advances every 4 updates and loops over 4 frames.
				Resources.playerHitSprite.setFrame((this.ticks >> 2) % 4);
				Resources.playerHitSprite.setPosition(ScreenConfig.screenWidth - Resources.playerHitSprite.getWidth() >> 1, GameScreen.windowY - Resources.playerHitSprite.getHeight());
				Resources.playerHitSprite.paint(graphics);
				Resources.paintWindow(GameScreen.windowY, graphics);
				drawCentered(GameMidlet.stringTable.getString("SELECT"), GameScreen.windowY + FontManager.lineHeight, graphics);
				for (int i = 0; i < 3; ++i) {
					final Sprite portrait = Resources.getPostavaSprite(i);
					portrait.setFrame(i == this.choice ? 1 : 0);
					// The left edge is centre + (2i - 3) * w / 2. With w = 40 that gives -60, -20
					// and +20, so the middle portrait is centred.
					portrait.setPosition((ScreenConfig.screenWidth >> 1) + (i * 2 - 3) * portrait.getWidth() / 2, GameScreen.windowY + (Resources.windowHeight - portrait.getHeight() >> 1));
					portrait.paint(graphics);
				}
				Resources.paintOrnament(graphics, false);
				Resources.paintLeftIcon(2, graphics);
				Resources.paintRightIcon(1, graphics);
				break;
			}
		}
	}

	@Override
	public final void onHide() {
	}

	/**
	 * Taps become key flags: the soft areas, a list row (a second tap on the same row fires), or
	 * the screen's thirds (wheel left, letter, wheel right; or the character in that third, which a
	 * second tap takes).
	 */
	@Override
	public final void onPointerPressed(final int x, final int y) {
		// Maps x in 0..width-1 to 0, 1 or 2. On a 240-wide screen, x = 80 gives 1.
		final int third = x * 3 / ScreenConfig.screenWidth;
		KeyHandler.softLeftDown = Resources.isLeftButtonArea(x, y);
		KeyHandler.softRightDown = Resources.isRightButtonArea(x, y);
		// Every direction flag is cleared so that onKeyPressed sees only this tap.
		KeyHandler.upDown = false;
		KeyHandler.downDown = false;
		KeyHandler.leftDown = false;
		KeyHandler.rightDown = false;
		KeyHandler.fireDown = false;
		if (!KeyHandler.softLeftDown && !KeyHandler.softRightDown) {
			if (this.state == 1 && Resources.getRowAt(x, y) != -1) {
				this.slot = Resources.getRowAt(x, y);
				// A row fires only when it was already the selected one. The first tap only
				// selects it.
				KeyHandler.fireDown = Resources.isSameSelection(this.slot);
			}
			if (this.state == 2) {
				KeyHandler.leftDown = third == 0;
				KeyHandler.fireDown = third == 1;
				KeyHandler.rightDown = third == 2;
			}
			// A tap on another character's third selects it. A tap on the chosen one confirms it.
			if (this.state == 3 && third != this.choice) {
				this.choose(third);
			} else if (this.state == 3) {
				KeyHandler.fireDown = true;
			}
		}
		this.onKeyPressed();
	}

	@Override
	public final void onKeyReleased() {
		LetterWheel.armSnap();
	}
}
