/*
 * Runs the main menu scene as a small state machine held in state. In state 0 a plain background
 * is painted until the first update loads menu resources, starts the idle sound and switches to 1,
 * the item list. State 4 is the sound and vibration options page, and 5 is the scrolling
 * instructions text. onKeyReleased reads the KeyHandler flags, and onPointerPressed rewrites those
 * flags from a tap and then calls onKeyReleased, so taps and keys share one path. The layout
 * offsets are static and stay 0 until applyLayout runs for a listed resolution.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Scene {
    /**
     * Vertical position of the menu window and list; only applyLayout sets it.
     */
    private static int menuY = 0;
    private static int spaceBetweenMenuIconAndText = 0;
    private static int topMenuPadding = 0;
    /**
     * -1 means no saved value; SaveManager.loadProfile fills this and savedCharacter from the
     * profile record.
     */
    public static int savedSlot = -1;
    public static int savedCharacter = -1;
    private static int playerFrameTick = 0;
    private static int playerFrameStep = 1;
    private int maxMenuItems = 0;
    private int activeMenuItem = 0;
    /**
     * Selected row on the options page: 0 is sound, 1 is vibration.
     */
    private int currentMenuChoise = 0;
    /**
     * The initializer runs before the constructor body, so GameMidlet.stringTable must already be
     * loaded when a MenuScreen is built.
     */
    private String[] menuChoises = {
            GameMidlet.stringTable.getString("NEW_GAME"),
            GameMidlet.stringTable.getString("PROFILES"),
            GameMidlet.stringTable.getString("OPTIONS"),
            GameMidlet.stringTable.getString("INSTRUCTIONS"),
            GameMidlet.stringTable.getString("QUIT")};
    private Canvas canvas;
    private int state;

    /**
     * Takes screen width and height; only the exact pairs below change the values, and any other
     * size keeps the previous ones.
     */
    public static void applyLayout(final int n, final int n2) {
        if (n == 176 && n2 == 208) {
            MenuScreen.menuY = 90;
            MenuScreen.spaceBetweenMenuIconAndText = 19;
            MenuScreen.topMenuPadding = 10;
        }
        if (n == 176 && n2 == 220) {
            MenuScreen.menuY = 100;
            MenuScreen.spaceBetweenMenuIconAndText = 9;
            MenuScreen.topMenuPadding = 0;
        }
        if (n == 240 && n2 == 320) {
            MenuScreen.menuY = 130;
            MenuScreen.spaceBetweenMenuIconAndText = 9;
            MenuScreen.topMenuPadding = 0;
        }
        if (n == 240 && n2 == 400) {
            MenuScreen.menuY = 200;
            MenuScreen.spaceBetweenMenuIconAndText = 9;
            MenuScreen.topMenuPadding = 0;
        }
        if (n == 320 && n2 == 240) {
            MenuScreen.menuY = 100;
            MenuScreen.spaceBetweenMenuIconAndText = 9;
            MenuScreen.topMenuPadding = 0;
        }
        if (n == 320 && n2 == 480) {
            MenuScreen.menuY = 200;
            MenuScreen.spaceBetweenMenuIconAndText = 9;
            MenuScreen.topMenuPadding = 0;
        }
        if (n == 360 && n2 == 640) {
            MenuScreen.menuY = 340;
            MenuScreen.spaceBetweenMenuIconAndText = 30;
            MenuScreen.topMenuPadding = 0;
        }
        if (n == 480 && n2 == 640) {
            MenuScreen.menuY = 300;
            MenuScreen.spaceBetweenMenuIconAndText = 100;
            MenuScreen.topMenuPadding = 70;
        }
        if (n == 480 && n2 == 800) {
            MenuScreen.menuY = 420;
            MenuScreen.spaceBetweenMenuIconAndText = 30;
            MenuScreen.topMenuPadding = 0;
        }
        if (n == 480 && n2 == 854) {
            MenuScreen.menuY = 420;
            MenuScreen.spaceBetweenMenuIconAndText = 30;
            MenuScreen.topMenuPadding = 0;
        }
    }

    MenuScreen(final Canvas canvas) {
        this.canvas = canvas;
        this.state = 0;
        this.maxMenuItems = this.menuChoises.length;
        // The profile is loaded before setSelection and the label check, so a saved slot makes the
        // first item read CONTINUE.
        Resources.resetSelection();
        SaveManager.loadProfile();
        Game.setSelection(MenuScreen.savedSlot);
        if (MenuScreen.savedSlot != -1) {
            this.menuChoises[0] = GameMidlet.stringTable.getString("CONTINUE");
        }
    }

    private static void drawAnimatedIcon(final Graphics graphics) {
        // The sprite is absent until the menu resources are loaded, and nothing is drawn in that
        // case.
        if (Resources.playerHitSprite == null) {
            return;
        }
        // The subtraction binds before the shift, so this centres the sprite: a 240-wide screen
        // with a 40-pixel sprite gives 100.
        final int n = ScreenConfig.screenWidth - Resources.playerHitSprite.getWidth() >> 1;
        graphics.drawImage(Resources.charBackImage, ScreenConfig.screenWidth - Resources.charBackWidth >> 1, Resources.menuTopHeight + 2 + Resources.menuItemHeight - MenuScreen.topMenuPadding, 0);
        int n2 = Resources.menuTopHeight + Resources.menuItemHeight + Resources.charBackHeight - Resources.playerHitSprite.getWidth() - MenuScreen.spaceBetweenMenuIconAndText;
        // playerFrameTick swings between 0 and 14 and is divided by 5, giving animation frames 0 to
        // 2.
        Resources.playerHitSprite.setFrame(MenuScreen.playerFrameTick / 5);
        Resources.playerHitSprite.setPosition(n, n2);
        Resources.playerHitSprite.paint(graphics);
    }

    @Override
    public final void onKeyPressed() {
    }

    @Override
    public final void onPointerReleased(final int n) {
    }

    @Override
    public final void update(final long n) {
        // Ping-pongs the counter. With playerFrameStep=1 it rises to 14, then falls back to 0,
        // reversing at each end.
        if ((MenuScreen.playerFrameTick += MenuScreen.playerFrameStep) > 13) {
            MenuScreen.playerFrameStep = -MenuScreen.playerFrameStep;
        }
        if (MenuScreen.playerFrameTick <= 0) {
            MenuScreen.playerFrameStep = -MenuScreen.playerFrameStep;
        }
        switch (this.state) {
            // Runs once: after loading it moves to the list state, so later updates only animate
            // and repaint.
            case 0:
                Resources.loadMenuResources(MenuScreen.savedCharacter);
                GameMidlet.sound.play(GameMidlet.stateIdle, -1);
                this.state = 1;
                this.canvas.repaint();
                break;
				
            default:
                break;
        }
		
        // Repaints on every tick so the icon animation keeps moving.
        this.canvas.repaint();
    }

    @Override
    public final void paint(final Graphics graphics) {
        switch (this.state) {
            case 0:
                Resources.paintBackground(graphics);
                break;
				
            case 5: {
                Resources.paintMenuBackground(graphics);
                Resources.paintOrnament(graphics, false);
                drawAnimatedIcon(graphics);
                Resources.paintWindow(MenuScreen.menuY, graphics);
                Resources.paintLeftIcon(2, graphics);
                // The text block starts where a width of six window items is centred: a 240 screen
                // with items of 30 gives x = (240 - 180) >> 1 = 30.
                final int n2 = 6;
                Resources.getTextLineCount();
                Resources.paintTextLines(graphics, ScreenConfig.screenWidth - Resources.windowItemWidth * n2 >> 1, MenuScreen.menuY + FontManager.lineHeight);
                break;
            }
            case 4: {
                Resources.paintMenuBackground(graphics);
                Resources.paintOrnament(graphics, false);
                Resources.paintWindow(MenuScreen.menuY, graphics);
                drawAnimatedIcon(graphics);
                Resources.paintLeftIcon(0, graphics);
                Resources.paintRightIcon(1, graphics);
                final int currentMenuChoise = this.currentMenuChoise;
                // Row pitch: icon height plus a 15-pixel gap.
                final int n3 = Resources.optionsIconHeight + 15;
                // Top of the first row, centring the two-row block of height 2 * iconHeight + 15
                // in the window; a window of 100 and icons of 30 put it at menuY + 12 and the
                // second row at menuY + 57.
                final int n4 = MenuScreen.menuY + (Resources.windowHeight - (Resources.optionsIconHeight * 2 + 15) >> 1);
				final int n5 = MenuScreen.menuY + (Resources.windowHeight - (Resources.optionsIconHeight * 2 + 15) >> 1) + n3;
                final int n6 = ScreenConfig.screenWidth - Resources.optionsIconWidth >> 1;
                // Arrows are centred vertically on the first row and moved down one pitch when row
                // 1 is selected.
                final int n7 = (Resources.optionsIconHeight - Resources.menuArrowsHeight >> 1) + n4;
                // Frames 0 and 1 show sound on or off; frames 2 and 3 show vibration on or off.
                if (GameMidlet.sound.isEnabled()) {
                    Resources.optionsIconsSprite.setFrame(0);
                }
                if (!GameMidlet.sound.isEnabled()) {
                    Resources.optionsIconsSprite.setFrame(1);
                }
                Resources.optionsIconsSprite.setPosition(n6, n4);
                Resources.optionsIconsSprite.paint(graphics);
                if (SettingsStore.vibrationOn) {
                    Resources.optionsIconsSprite.setFrame(2);
                }
                if (!SettingsStore.vibrationOn) {
                    Resources.optionsIconsSprite.setFrame(3);
                }
                Resources.optionsIconsSprite.setPosition(n6, n5);
                Resources.optionsIconsSprite.paint(graphics);
                Resources.menuArrowsSprite.setFrame(1);
                Resources.menuArrowsSprite.setPosition(n6 - Resources.menuArrowsWidth - 5, n7 + currentMenuChoise * n3);
                Resources.menuArrowsSprite.paint(graphics);
                Resources.menuArrowsSprite.setFrame(0);
                Resources.menuArrowsSprite.setPosition(n6 + Resources.optionsIconWidth + 5, n7 + currentMenuChoise * n3);
                Resources.menuArrowsSprite.paint(graphics);
                break;
            }
            case 1: {
                Resources.paintMenuBackground(graphics);
                Resources.paintMenuItems(graphics, 5, MenuScreen.menuY, this.activeMenuItem);
                drawAnimatedIcon(graphics);
                // Vertical offset that centres a line of text inside one menu item.
                final int n8 = Resources.menuItemHeight - FontManager.lineHeight >> 1;
                for (int i = 0; i < this.maxMenuItems; ++i) {
                    // Each label is centred horizontally using the width of its upper-case form
                    // and placed on its own item row.
                    FontManager.drawText(this.menuChoises[i], ScreenConfig.screenWidth - FontManager.measureWidth(this.menuChoises[i].toUpperCase(), 0) >> 1, MenuScreen.menuY + Resources.menuItemHeight * i + n8, 0, graphics);
                }
                // Painted last, so the ornament lies over the list and the icon.
                Resources.paintOrnament(graphics, true);
            }
				
        }
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onPointerPressed(final int n, final int n2) {
        // Every flag is cleared first so that flags from an earlier press cannot carry into this
        // one.
        KeyHandler.softLeftDown = false;
        KeyHandler.softRightDown = false;
        KeyHandler.upDown = false;
        KeyHandler.downDown = false;
        KeyHandler.leftDown = false;
        KeyHandler.fireDown = false;
        KeyHandler.rightDown = false;
        // The soft-button areas are checked before any state and act as soft-key presses in every
        // state.
        if (Resources.isLeftButtonArea(n, n2)) {
            KeyHandler.softLeftDown = true;
            KeyHandler.softRightDown = false;
            this.onKeyReleased();
            return;
        }
        if (Resources.isRightButtonArea(n, n2)) {
            KeyHandler.softLeftDown = false;
            KeyHandler.softRightDown = true;
            this.onKeyReleased();
            return;
        }
        switch (this.state) {
            case 1: {
                if (Resources.isInWindow(n, n2)) {
                    // The first tap selects a row; a tap that Resources.isSameSelection accepts
                    // counts as fire and opens that item.
                    this.activeMenuItem = Resources.getRowAt(n, n2);
                    if (Resources.isSameSelection(this.activeMenuItem)) {
                        KeyHandler.fireDown = true;
                        this.onKeyReleased();
                        return;
                    }
                    break;
                }
				
                break;
            }
			
            case 4: {
                // Boundary between the two option rows, equal to the top of the second row drawn
                // in paint.
                final int n3 = Resources.optionsIconHeight + 15 + (MenuScreen.menuY + (Resources.windowHeight - (Resources.optionsIconHeight * 2 + 15) >> 1));
                // A tap on the unselected row only moves the selection, and only a tap on the
                // selected row toggles it; a tap exactly on the boundary moves nothing.
                if (n2 < n3 && this.currentMenuChoise != 0) {
                    this.currentMenuChoise = 0;
                    break;
                }
				
                if (n2 > n3 && this.currentMenuChoise != 1) {
                    this.currentMenuChoise = 1;
                    break;
                }
				
                // Either half of the screen toggles the selected option; the right half also stops
                // all sounds before replaying the idle one. A tap at x 0 or exactly on the midline
                // toggles nothing.
                if (n > 0 && n < ScreenConfig.screenWidth >> 1) {
                    if (this.currentMenuChoise == 0) {
                        GameMidlet.sound.setEnabled(!GameMidlet.sound.isEnabled());
                        SettingsStore.sfxOn = GameMidlet.sound.isEnabled();
                        GameMidlet.sound.play(GameMidlet.stateIdle, -1);
                        // When sound has just been turned off, all playback stops and the player
                        // stays disabled.
                        if (!SettingsStore.sfxOn) {
                            System.out.println("stop sound");
                            GameMidlet.sound.stopAll();
                            GameMidlet.sound.setEnabled(false);
                        }
                        break;
                    }
					
                    if (this.currentMenuChoise == 1) {
                        SettingsStore.vibrationOn = !SettingsStore.vibrationOn;
                        break;
                    }
                }
				
                if (n > ScreenConfig.screenWidth >> 1 && n < ScreenConfig.screenWidth) {
                    if (this.currentMenuChoise == 0) {
                        GameMidlet.sound.setEnabled(!GameMidlet.sound.isEnabled());
                        SettingsStore.sfxOn = GameMidlet.sound.isEnabled();
                        GameMidlet.sound.stopAll();
                        GameMidlet.sound.play(GameMidlet.stateIdle, -1);
                        if (!SettingsStore.sfxOn) {
                            System.out.println("stop sound");
                            GameMidlet.sound.stopAll();
                            GameMidlet.sound.setEnabled(false);
                        }
						
                    } else if (this.currentMenuChoise == 1) {
                        SettingsStore.vibrationOn = !SettingsStore.vibrationOn;
                    }
                }
                break;
            }
			
            case 5: {
                // Taps above the middle scroll up and taps below it scroll down; a tap exactly on
                // the middle line does nothing.
                if (n2 < ScreenConfig.screenHeight >> 1) {
                    KeyHandler.softLeftDown = false;
                    KeyHandler.softRightDown = false;
                    KeyHandler.upDown = true;
                    KeyHandler.downDown = false;
                    this.onKeyReleased();
                }
                if (n2 > ScreenConfig.screenHeight >> 1) {
                    KeyHandler.softLeftDown = false;
                    KeyHandler.softRightDown = false;
                    KeyHandler.upDown = false;
                    KeyHandler.downDown = true;
                    this.onKeyReleased();
                    break;
                }
                break;
            }
			
        }
    }

    @Override
    public final void onKeyReleased() {
        switch (this.state) {
            case 1: {
                // Up and down wrap around: up from item 0 selects the last of the five items, and
                // down from the last selects 0.
                if (KeyHandler.upDown && --this.activeMenuItem < 0) {
                    this.activeMenuItem = this.maxMenuItems - 1;
                }
                if (KeyHandler.downDown && ++this.activeMenuItem > this.maxMenuItems - 1) {
                    this.activeMenuItem = 0;
                }
                if (KeyHandler.fireDown) {
                    // Item indices follow the order of menuChoises: 0 start or continue, 1
                    // profiles, 2 options, 3 instructions, 4 quit.
                    switch (this.activeMenuItem) {
                        case 0: {
                            if (MenuScreen.savedSlot == -1) {
                                // New game uses mode 0 and continue uses mode 2. profileState is
                                // cleared right after, so only currentState keeps the reference.
                                MainCanvas.currentState = (MainCanvas.profileState = new GameScreen(this.canvas, 0));
                                MainCanvas.profileState = null;
                            }
                            if (MenuScreen.savedSlot != -1) {
                                MainCanvas.currentState = (MainCanvas.profileState = new GameScreen(this.canvas, 2));
                                MainCanvas.profileState = null;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            MainCanvas.currentState = (MainCanvas.profileState = new GameScreen(this.canvas, 1));
                            MainCanvas.profileState = null;
                            break;
                        }
                        case 4: {
                            GameMidlet.quit();
                            break;
                        }
                        case 2: {
                            this.state = 4;
                            break;
                        }
                        case 3: {
                            // The instructions are wrapped before the switch to state 5, whose
                            // paint draws the wrapped lines.
                            Resources.wrapText(GameMidlet.stringTable.getString("INSTRUCTIONS_TEXT"));
                            this.state = 5;
                            break;
                        }
						
                    }
                    break;
                }
				
                break;
            }
			
            case 4: {
                // The left soft key discards changes by reloading the stored settings, and the
                // right soft key saves them; both reapply the sound setting and return to the
                // list.
                if (KeyHandler.softLeftDown) {
                    SettingsStore.loadSettings();
                    GameMidlet.sound.setEnabled(SettingsStore.sfxOn);
                    GameMidlet.sound.play(GameMidlet.stateIdle, -1);
                    this.state = 1;
                }
                if (KeyHandler.softRightDown) {
                    SettingsStore.saveSettings();
                    GameMidlet.sound.setEnabled(SettingsStore.sfxOn);
                    GameMidlet.sound.play(GameMidlet.stateIdle, -1);
                    this.state = 1;
                }
                // The two option rows wrap in both directions.
                if (KeyHandler.downDown && ++this.currentMenuChoise > 1) {
                    this.currentMenuChoise = 0;
                }
                if (KeyHandler.upDown && --this.currentMenuChoise < 0) {
                    this.currentMenuChoise = 1;
                }
                // Left and right both toggle sound on row 0 and vibration on row 1.
                if (this.currentMenuChoise == 0) {
                    if (KeyHandler.leftDown) {
                        GameMidlet.sound.setEnabled(!GameMidlet.sound.isEnabled());
                        SettingsStore.sfxOn = GameMidlet.sound.isEnabled();
                        GameMidlet.sound.play(GameMidlet.stateIdle, -1);
                    }
                    if (KeyHandler.rightDown) {
                        GameMidlet.sound.setEnabled(!GameMidlet.sound.isEnabled());
                        SettingsStore.sfxOn = GameMidlet.sound.isEnabled();
                        GameMidlet.sound.play(GameMidlet.stateIdle, -1);
                    }
                }
                if (this.currentMenuChoise == 1 && (KeyHandler.leftDown || KeyHandler.rightDown)) {
                    SettingsStore.vibrationOn = !SettingsStore.vibrationOn;
                    break;
                }
				
                break;
            }
			
            case 5: {
                // The left soft key returns to the list, up and down scroll the text, and the
                // repaint runs for any key.
                if (KeyHandler.softLeftDown) {
                    this.state = 1;
                }
                System.out.println("sme tu");
                if (KeyHandler.upDown) {
                    Resources.scrollUp();
                }
                if (KeyHandler.downDown) {
                    Resources.scrollDown();
                }
                this.canvas.repaint();
				
            }
        }
    }
}
