/*
 * Keeps the game's images, sprites and layout numbers in static fields. Load methods fill those
 * fields for each screen (menu, HUD, shop, game, map), and matching release methods null them and
 * call System.gc, so a screen's load method must run before its paint helpers. setScreenLayout
 * picks per-resolution enemy position tables and offsets, and loadEnemySprites copies an entry
 * from those tables when an enemy is loaded. wrapText splits markup text into the shared
 * RichTextRenderer's segment vector, paintTextLines draws it from scrollOffset, and the scroll
 * methods move that offset. The touch helpers test points against the last menu drawn and the
 * bottom-bar strips.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every member is static, so all screens read and write one shared set of resources and layout
 * values.
 */
public final class Resources {
	/**
	 * Set from soundSprite in loadHudImages and reset to 0 in releaseHudImages.
	 */
	public static int sndWidth;
	public static int sndHeight;
	/**
	 * Height of one menu row. paintMenuItems uses it as the row pitch and getRowAt divides by it
	 * to find the touched row.
	 */
	public static int menuItemHeight;
	public static int menuTopHeight;
	public static int bottomBarHeight;
	/**
	 * Both loadMenuImages and loadMenuResources load this image and record its size.
	 */
	public static Image charBackImage;
	public static int charBackWidth;
	public static int charBackHeight;
	public static Sprite cellIconSprite;
	public static Sprite lifeIconSprite;
	public static Sprite shieldIconSprite;
	public static Sprite attackIconSprite;
	public static Sprite manaIconSprite;
	public static Sprite bookIconSprite;
	public static Sprite experienceIconSprite;
	public static Image lockItemImage;
	public static Sprite playerSelectorSprite;
	public static Sprite arrowButtonSprite;
	public static int arrowButtonWidth;
	public static int arrowButtonHeight;
	public static Sprite kuzlaSprite;
	public static int kuzlaWidth;
	public static int kuzlaHeight;
	public static Sprite currentEnemySprite;
	public static Sprite enemyStandSprite;
	public static Sprite enemyAttackSprite;
	public static Sprite shopHighlightSprite;
	/**
	 * Frame width of the three-frame window sprite. paintWindow tiles eight of these frames.
	 * wrapText and paintTextLines take six of them as the text line width.
	 */
	public static int windowItemWidth;
	/**
	 * Frame height of the window sprite. paintTextLines and scrollDown subtract two font line
	 * heights from it to work out how many text rows fit.
	 */
	public static int windowHeight;
	public static Image leftArrowImage;
	public static Image rightArrowImage;
	public static Sprite plusSprite;
	public static Sprite playerHit1Sprite;
	public static Sprite playerHit2Sprite;
	public static Sprite playerHit3Sprite;
	public static Sprite shopCharacterSprite;
	public static Image barImage;
	public static Sprite optionsIconsSprite;
	public static int optionsIconWidth;
	public static int optionsIconHeight;
	public static Sprite spellLevelSprite;
	public static int spellLevelWidth;
	public static Image gameBottomBarImage;
	/**
	 * Set only when loadGameResources gets a non-null bottom-bar image. Otherwise it keeps its
	 * previous value.
	 */
	public static int gameBottomBarHeight;
	public static int gameBottomBarWidth;
	public static Sprite enemySpecialSprite;
	public static Sprite enemySphereSprite;
	public static Sprite currentPlayerSprite;
	public static Sprite playerAttackSprite;
	public static Sprite playerHitSprite;
	public static Sprite holeSprite;
	public static Sprite currentHoleSprite;
	public static Sprite sphereSprite;
	public static Sprite currentSphereSprite;
	public static Sprite shieldSprite;
	public static Sprite enemyShieldSprite;
	public static Image mapImage;
	public static Image mapLegendImage;
	public static Sprite mapHoleSprite;
	public static Sprite mapPointsSprite;
	public static Sprite mapSelectorSprite;
	public static Image levelImage;
	public static int levelImageWidth;
	public static Sprite spellsSprite;
	public static Sprite shopSelectorSprite;
	/**
	 * Digit sheet loaded by loadFontResources and drawn through a one-glyph clip in
	 * paintBitmapText.
	 */
	private static Image img_numbers;
	/**
	 * The order of these characters sets the sheet cell of each glyph, because paintBitmapText
	 * turns a character's index here into a column and row.
	 */
	private static String fontChars;
	private static int glyphsPerRow;
	/**
	 * Three-frame strip. paintMenuWindow draws frame 0 as the left piece, repeats frame 1 in the
	 * middle, and ends with frame 2. It stays null until loadGameResources runs.
	 */
	private static Sprite spriteLiner;
	private static int linerItemWidth;
	private static Sprite menuItemSprite;
	private static int menuItemWidth;
	private static Sprite selectedSprite;
	private static Sprite menuTopSprite;
	private static int menuTopWidth;
	private static Image bottomBarImage;
	private static int bottomBarWidth;
	private static Image ornamentImage;
	private static int ornamentWidth;
	private static Sprite postava1Sprite;
	private static Sprite postava2Sprite;
	private static Sprite postava3Sprite;
	/**
	 * x1 and y1 record the top-left corner of the menu last drawn by paintMenuItems. isInWindow
	 * and getRowAt test touch points against them.
	 */
	private static int x1;
	private static int y1;
	/**
	 * Width and height of the last drawn menu: eight row tiles across and one row height per item.
	 */
	private static int windowWidth;
	private static int windowTotalHeight;
	private static Sprite windowSprite;
	private static Image menuUPImage;
	private static Image menuDownImage;
	private static int menuUpHeight;
	/**
	 * Top-left corner that centers the stacked upper and lower menu images on the screen. It is
	 * computed in loadMenuResources.
	 */
	private static int menuTopY;
	private static int menuLeftX;
	/**
	 * Left x that centers a row eight menuItemWidth tiles wide. It must be computed after
	 * menuItemWidth is known.
	 */
	private static int itemsLeftX;
	/**
	 * Position of the bottom bar: horizontally centered and flush with the bottom of the screen,
	 * set in loadHudImages.
	 */
	private static int bottomBarX;
	private static int bottomBarY;
	/**
	 * Six-frame icon strip. paintLeftIcon and paintRightIcon draw one frame of it in the bottom
	 * corners.
	 */
	private static Sprite iconsSprite;
	private static int iconsWidth;
	private static int iconsHeight;
	public static Image backgroundImage;
	public static Image gameOverImage;
	public static Sprite menuArrowsSprite;
	public static int menuArrowsWidth;
	public static int menuArrowsHeight;
	public static Sprite menuArrowsUdSprite;
	public static int menuArrowsUdHeight;
	public static Image menuSelectionImage;
	public static int glyphWidth;
	public static int glyphHeight;
	public static Image boardImage;
	public static Image levelBackgroundImage;
	public static Sprite selectorSpriteLarge;
	public static int selectorWidth;
	public static int selectorHeight;
	public static int selectorFrame;
	public static Sprite explosionSprite;
	public static Sprite lowTimeSprite;
	public static Image hitPointLeftImage;
	public static Image hitPointRightImage;
	public static Sprite soundSprite;
	/**
	 * textOffsetX, iconOffsetY and enemyProjectileY stay 0 until setScreenLayout matches a known
	 * resolution. textOffsetX also serves as the side margin of the corner icons.
	 */
	public static int textOffsetX = 0;
	public static int iconOffsetY = 0;
	public static int enemyProjectileY = 0;
	/**
	 * These two arrays hold 22 entries, one per enemy index 0 to 21. loadEnemySprites reads them
	 * as enemyX and enemyY. Every layout table must keep that length.
	 */
	private static int[] enemyXs = new int[22];
	private static int[] enemyYs = new int[22];
	/**
	 * Each table holds enemy x or y positions for one supported resolution, indexed by enemy
	 * number 0 to 21. setScreenLayout chooses which pair enemyXs and enemyYs point to.
	 */
	private static int[] enemyX176x220 = { 100, 110, 100, 104, 105, 109, 104,
			101, 101, 87, 110, 95, 108, 108, 95, 106, 105, 100, 101, 101, 110,
			100 };
	/**
	 * Holds the same values as enemyY320x240, so both of these layouts place enemies at the same
	 * heights.
	 */
	private static int[] enemyY176x220 = { 15, 12, 24, 28, 25, 7, 25, 13, 13, 23,
			16, 10, 14, 25, 10, 33, 8, 24, 13, 13, 15, 25 };
	private static int[] enemyX320x240 = { 172, 182, 172, 176, 177, 181, 176,
			173, 173, 159, 182, 167, 190, 190, 177, 178, 177, 172, 173, 173,
			182, 172 };
	private static int[] enemyY320x240 = { 15, 12, 24, 28, 25, 7, 25, 13, 13, 23,
			16, 10, 14, 25, 10, 33, 8, 24, 13, 13, 15, 25 };
	private static int[] enemyX240x320 = { 145, 140, 135, 140, 135, 135, 135,
			145, 145, 130, 140, 135, 140, 140, 135, 140, 135, 135, 137, 137,
			140, 135 };
	private static int[] enemyY240x320 = { 35, 15, 35, 30, 25, 12, 30, 15, 15,
			40, 10, 15, 10, 35, 15, 50, 12, 35, 15, 15, 10, 30 };
	private static int[] enemyX240x400 = { 145, 140, 135, 140, 135, 135, 135,
			145, 145, 130, 140, 135, 140, 140, 135, 140, 135, 135, 137, 137,
			140, 135 };
	private static int[] enemyY240x400 = { 95, 75, 95, 90, 85, 72, 90, 75, 75,
			100, 67, 75, 67, 95, 75, 110, 72, 95, 75, 75, 67, 90 };
	private static int[] enemyX320x480 = { 176, 182, 159, 171, 172, 183, 160,
			170, 178, 155, 179, 160, 175, 182, 160, 162, 183, 159, 170, 173,
			179, 160 };
	private static int[] enemyY320x480 = { 45, 29, 67, 62, 53, 34, 60, 34, 39,
			65, 17, 34, 29, 62, 34, 77, 38, 67, 29, 28, 17, 60 };
	private static int[] enemyX360x640 = { 197, 211, 195, 199, 195, 195, 190,
			203, 211, 190, 207, 190, 210, 210, 190, 192, 205, 195, 203, 203,
			207, 190 };
	private static int[] enemyY360x640 = { 87, 67, 113, 103, 97, 70, 102, 73, 77,
			110, 56, 72, 77, 110, 72, 119, 72, 113, 73, 73, 56, 102 };
	private static int[] enemyX480x640 = { 272, 272, 245, 256, 261, 268, 244,
			261, 267, 222, 272, 244, 264, 264, 244, 248, 269, 245, 264, 247,
			272, 244 };
	private static int[] enemyY480x640 = { 84, 59, 113, 106, 94, 59, 101, 65, 72,
			110, 52, 67, 62, 107, 67, 123, 62, 113, 61, 61, 52, 101 };
	private static int[] enemyX480x800 = { 272, 272, 245, 256, 261, 268, 244,
			261, 267, 222, 272, 244, 264, 264, 244, 228, 269, 245, 264, 247,
			272, 244 };
	private static int[] enemyY480x800 = { 84, 64, 118, 111, 99, 64, 106, 70, 77,
			115, 57, 72, 67, 112, 72, 128, 67, 118, 66, 66, 57, 106 };
	private static int[] enemyX480x854 = { 272, 272, 245, 256, 261, 268, 244,
			261, 267, 222, 272, 244, 264, 264, 244, 248, 269, 245, 264, 247,
			272, 244 };
	private static int[] enemyY480x854 = { 104, 79, 133, 126, 114, 79, 121, 85,
			92, 130, 72, 87, 82, 127, 87, 143, 82, 133, 81, 81, 72, 121 };
	/**
	 * Segment vector built by wrapText: the wrapped lines followed by two strings of per-line
	 * numbers. It stays null until the first wrapText call.
	 */
	private static Vector textLines = null;
	/**
	 * Index of the first wrapped line drawn. wrapText resets it to 0, scrollUp clamps it at 0, and
	 * scrollDown clamps it at the last full page.
	 */
	private static int scrollOffset = 0;
	/**
	 * Both sizes come from the left hit-point image in loadMenuResources. The right image is
	 * assumed to match.
	 */
	public static int hitPointWidth = 0;
	public static int hitPointHeight = 0;
	/**
	 * The enemy fields below are overwritten by each loadEnemySprites call with a known index, so
	 * they always describe the enemy loaded last.
	 */
	public static int enemyFrameCount = 0;
	public static int enemyHitFrames = 0;
	public static int enemyAttackSpeed = 0;
	public static int enemyX = 0;
	public static int enemyY = 0;
	/**
	 * 0 for enemies 8, 10 and 20, which also get a special sprite. 2 for 11 and 14, 3 for 12,
	 * which gets a sphere sprite, and 1 for the rest.
	 */
	public static int enemyKind = 0;
	/**
	 * -1 means no state has been recorded. isSameSelection compares against this field and
	 * resetSelection restores it.
	 */
	private static int lastSelection = -1;

	/**
	 * Loads the upper menu image, the character backdrop, the three hit strips and the three
	 * two-frame postava sprites. The postava sprites are returned later by getPostavaSprite.
	 */
	public static void loadMenuImages() {
		menuUPImage = ImageLoader.loadImage("/menuUP2.png");
		charBackImage = ImageLoader.loadImage("/charBack.png");
		charBackWidth = charBackImage.getWidth();
		charBackHeight = charBackImage.getHeight();
		// These hit strips are the same files that loadShopResources loads. releaseShopResources
		// nulls all three.
		playerHit1Sprite = ImageLoader.loadSprite("/player_hit_1.png", 4, 1);
		playerHit2Sprite = ImageLoader.loadSprite("/player_hit_2.png", 4, 1);

		playerHit3Sprite = ImageLoader.loadSprite("/player_hit_3.png", 4, 1);
		postava1Sprite = ImageLoader.loadSprite("/postava1.png", 2, 1);
		postava2Sprite = ImageLoader.loadSprite("/postava2.png", 2, 1);
		postava3Sprite = ImageLoader.loadSprite("/postava3.png", 2, 1);
		ImageLoader.loadImage("/player_hit_1.png").getWidth();
		ImageLoader.loadImage("/player_hit_1.png").getHeight();
	}

	/**
	 * Characters 0, 1 and 2 select the files ending in _1, _2 and _3. Any other value leaves
	 * playerAttackSprite and playerHitSprite as they were.
	 */
	public static void loadPlayerAnimations(int character) {
		if (character == 0) {
			playerAttackSprite = ImageLoader.loadSprite("/player_attack_1.png", 2, 1);
			playerHitSprite = ImageLoader.loadSprite("/player_hit_1.png", 4, 1);
		}

		if (character == 1) {
			playerAttackSprite = ImageLoader.loadSprite("/player_attack_2.png", 2, 1);
			playerHitSprite = ImageLoader.loadSprite("/player_hit_2.png", 4, 1);
		}

		if (character == 2) {
			playerAttackSprite = ImageLoader.loadSprite("/player_attack_3.png", 2, 1);
			playerHitSprite = ImageLoader.loadSprite("/player_hit_3.png", 4, 1);
		}

	}

	/**
	 * Only exact width and height pairs match, so each branch sets every layout value for one
	 * resolution. For an unlisted size, the previous values stay. Before any match, enemyXs and
	 * enemyYs are the 22-zero arrays, so enemies would be placed at 0,0. This method must run
	 * before loadEnemySprites, which copies a position at load time.
	 */
	public static void setScreenLayout(int width, int height) {
		if (width == 176 && height == 220) {
			enemyXs = enemyX176x220;
			enemyYs = enemyY176x220;
			enemyProjectileY = 15;
			textOffsetX = 4;
			iconOffsetY = 3;
		}

		if (width == 240 && height == 320) {
			enemyXs = enemyX240x320;
			enemyYs = enemyY240x320;
			enemyProjectileY = 15;
			textOffsetX = 6;
			iconOffsetY = 4;
		}

		if (width == 240 && height == 400) {
			enemyXs = enemyX240x400;
			enemyYs = enemyY240x400;
			enemyProjectileY = 15;
			textOffsetX = 5;
			iconOffsetY = 4;
		}

		if (width == 320 && height == 240) {
			enemyXs = enemyX320x240;
			enemyYs = enemyY320x240;
			enemyProjectileY = 15;
			// The 320x240 layout is the only one with a large text offset (70). paintLeftIcon and
			// paintRightIcon also use this value as their side margin.
			textOffsetX = 70;
			iconOffsetY = 3;
		}

		// The larger layouts raise enemyProjectileY to 50, 70 or 100, while the three smallest
		// layouts keep 15.
		if (width == 320 && height == 480) {
			enemyXs = enemyX320x480;
			enemyYs = enemyY320x480;
			enemyProjectileY = 50;
			textOffsetX = 6;
			iconOffsetY = 5;
		}

		if (width == 360 && height == 640) {
			enemyXs = enemyX360x640;
			enemyYs = enemyY360x640;
			enemyProjectileY = 70;
			textOffsetX = 12;
			iconOffsetY = 6;
		}

		if (width == 480 && height == 640) {
			enemyXs = enemyX480x640;
			enemyYs = enemyY480x640;
			enemyProjectileY = 50;
			textOffsetX = 12;
			iconOffsetY = 8;
		}

		if (width == 480 && height == 800) {
			enemyXs = enemyX480x800;
			enemyYs = enemyY480x800;
			enemyProjectileY = 100;
			textOffsetX = 12;
			iconOffsetY = 8;
		}

		if (width == 480 && height == 854) {
			enemyXs = enemyX480x854;
			enemyYs = enemyY480x854;
			enemyProjectileY = 100;
			textOffsetX = 12;
			iconOffsetY = 8;
		}

	}

	/**
	 * Draws a strip of middleCount + 2 pieces from x. For example, with middleCount 2,
	 * linerItemWidth 16 and x 10, frame 0 goes at 10, frame 1 at 26 and 42, and frame 2 at 58.
	 * Nothing is drawn while spriteLiner is null, and the clip is left as the caller set it.
	 */
	public static void paintMenuWindow(int x, int y, int middleCount, Graphics graphics) {
		if (spriteLiner != null) {
			spriteLiner.setFrame(0);
			spriteLiner.setPosition(x, y);
			spriteLiner.paint(graphics);

			for (int index = 0; index < middleCount; ++index) {
				spriteLiner.setFrame(1);
				spriteLiner.setPosition((index + 1) * linerItemWidth + x, y);
				spriteLiner.paint(graphics);
			}

			spriteLiner.setFrame(2);
			// The end piece sits one tile after the last middle tile: (middleCount + 1) tiles from
			// x.
			spriteLiner.setPosition(linerItemWidth * (middleCount + 1) + x, y);
			spriteLiner.paint(graphics);
		}

	}

	/**
	 * Draws text with the bitmap digit font loaded by loadFontResources, so that method must have
	 * run first. Each character is looked up in fontChars, and style picks one of the four glyph
	 * rows of the sheet. Each glyph advances x by glyphWidth + spacing. The clip is left set to
	 * the last glyph.
	 */
	public static void paintBitmapText(int x, int y, String text, int spacing, int style, Graphics graphics) {
		int length = text.length();
		// Each glyph moves x by glyph width plus spacing. With glyphWidth 10 and spacing 2, the
		// third character starts 24 pixels right of x.
		int advance = glyphWidth + spacing;
		// style chooses a band of rows on the sheet. Style 2 with glyphHeight 12 moves the sheet
		// up by 24 pixels.
		int styleOffset = glyphHeight * style;

		for (int index = 0; index < length; ++index) {
			char ch = text.charAt(index);
			int glyphIndex = fontChars.indexOf(ch);
			// With 11 glyphs per row of the sheet, index 3 gives column 3 and row 0.
			int column = glyphIndex % glyphsPerRow;
			int row = glyphIndex / glyphsPerRow;
			// The clip shows exactly one glyph cell, so drawing the whole sheet shifted reveals
			// only the wanted character.
			graphics.setClip(x, y, glyphWidth, glyphHeight);
			// The sheet is drawn with the wanted cell under the clip. 0x14 is TOP | LEFT. For '5'
			// with style 2, glyphWidth 10 and glyphHeight 12, the sheet is drawn at x - 50, y -
			// 24.
			graphics.drawImage(img_numbers, x - column * glyphWidth, y - row * glyphHeight - styleOffset, 0x14);
			x += advance;
		}

	}

	/**
	 * Draws a window eight tiles wide at height y: a left cap, six middle tiles and a right cap.
	 * The six middle tiles match the text width used by wrapText.
	 */
	public static void paintWindow(int y, Graphics graphics) {
		// Resets the clip to the full screen so that a clip left by an earlier draw, such as a
		// glyph clip, does not cut the window.
		graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		// The shift binds looser than the minus, so this is (screenWidth - 8 * windowItemWidth) /
		// 2. With screen 240 and tile 24, that gives 24, and the right cap then lands at 192.
		int left = ScreenConfig.screenWidth - (windowItemWidth << 3) >> 1;
		windowSprite.setFrame(0);
		windowSprite.setPosition(left, y);
		windowSprite.paint(graphics);

		for (int index = 0; index < 6; ++index) {
			windowSprite.setFrame(1);
			windowSprite.setPosition((index + 1) * windowItemWidth + left, y);
			windowSprite.paint(graphics);
		}

		windowSprite.setFrame(2);
		windowSprite.setPosition(left + windowItemWidth * 7, y);
		windowSprite.paint(graphics);
	}

	/**
	 * Splits markup text into lines that fit the window width. The resulting
	 * vector ends with two entries holding per-line word counts and markup widths.
	 */
	public static void wrapText(String text) {
		// wrapText reuses the single renderer held by GameMidlet. It first empties the renderer's
		// buffers and vectors so that the output describes only this text.
		RichTextRenderer renderer = GameMidlet.richText;
		RichTextRenderer.sharedBuffer.setLength(0);
		renderer.fonts.setSize(0);
		renderer.segments.setSize(0);
		renderer.colors.setSize(0);
		renderer.tagBuffer.setLength(0);
		renderer.plainBuffer.setLength(0);
		renderer.colorBuffer.setLength(0);
		renderer.fontBuffer.setLength(0);
		// Dropping the old lines and rewinding the scroll means a new text always starts at its
		// first line.
		textLines = null;
		scrollOffset = 0;
		// The line width is the six middle tiles of a window. paintTextLines uses the same figure
		// to center each line.
		int maxWidth = windowItemWidth * 6;
		renderer = GameMidlet.richText;
		renderer.maxLineWidth = maxWidth;
		int length = text.length();
		int lastBreak = 0;
		// Markup tags stay inside the stored lines. Their measured widths are subtracted later so
		// that only visible text counts toward the line width.
		int bTagWidth = FontManager.primaryFont.measureWidth("~b");
		int uTagWidth = FontManager.primaryFont.measureWidth("~u");
		int dTagWidth = FontManager.primaryFont.measureWidth("~d");
		int lTagWidth = FontManager.primaryFont.measureWidth("~l");
		int cTagWidth = FontManager.primaryFont.measureWidth("~c");
		FontManager.primaryFont.measureWidth("~p");
		renderer.tagBuffer.setLength(0);
		// For empty text the loop is skipped, and textLines ends up as the emptied segment vector
		// with no entries.
		if (length != 0) {
			int position = 0;
			boolean lineBreak = false;
			int breakAt = 0;
			int tagWidth = 0;
			int wordCount = 0;
			int spaces = 0;
			int markupWidth = 0;
			int segmentStart = 0;
			// Each pass reads one word up to the next space or newline and appends it to
			// tagBuffer, the line being built. The pass then either keeps the word on the line or
			// emits the line.
			while (position < length) {
				int newlineIndex = text.indexOf('\n', position);
				int spaceIndex = text.indexOf(' ', position);
				// With no delimiter left, the rest of the text is the last word. The nearer of a
				// newline and a space decides the break. A newline sets lineBreak, and a space
				// counts toward spaces.
				if (newlineIndex == -1 && spaceIndex == -1) {
					breakAt = length;
				} else if (newlineIndex != -1 && spaceIndex != -1) {
					if (newlineIndex < spaceIndex) {
						lineBreak = true;
						breakAt = newlineIndex;
					}

					if (newlineIndex > spaceIndex) {
						++spaces;
						breakAt = spaceIndex;
					}
				}

				if (newlineIndex != -1 && spaceIndex == -1) {
					lineBreak = true;
					breakAt = newlineIndex;
				}

				if (newlineIndex == -1 && spaceIndex != -1) {
					++spaces;
					breakAt = spaceIndex;
				}

				if (newlineIndex == -1 && spaceIndex == -1) {
					// The delimiter is kept in the buffer, so a line can end in a space or
					// newline. Later steps trim it or discount it.
					renderer.tagBuffer.append(text.substring(segmentStart, breakAt));
				} else {
					renderer.tagBuffer.append(text.substring(segmentStart, breakAt + 1));
				}

				// The markup width is recomputed from scratch over the whole buffer on every pass,
				// because the buffer grows one word at a time.
				markupWidth = 0;
				int searchFrom = 0;
				while (renderer.tagBuffer.toString().indexOf("~", searchFrom) != -1) {
					int tagIndex = renderer.tagBuffer.toString().indexOf("~", searchFrom);
					char tag = renderer.tagBuffer.toString().charAt(tagIndex + 1);
					if (tagIndex != -1) {
						switch (tag) {
							case 'b':
								markupWidth += bTagWidth;
								searchFrom = tagIndex + 1;
								continue;
							case 'c': {
								// A ~c tag carries eight characters after it. Its hidden width is
								// those eight characters plus the tag itself.
								String colorCode = renderer.tagBuffer.toString().substring(tagIndex + 2, tagIndex + 10);
								markupWidth += FontManager.primaryFont.measureWidth(colorCode) + cTagWidth;
								searchFrom = tagIndex + 1;
								continue;
							}
							case 'd':
								markupWidth += dTagWidth;
								searchFrom = tagIndex + 1;
								continue;
							case 'l':
								markupWidth += lTagWidth;
								searchFrom = tagIndex + 1;
								continue;
							// A ~p tag clears lineBreak and wrapped. It reads three digits at
							// tagIndex+3 without keeping them, then rebuilds the buffer with every
							// seven-character ~p tag removed.
							case 'p': {
								lineBreak = false;
								renderer.wrapped = false;
								Integer.parseInt(renderer.tagBuffer.toString().substring(tagIndex + 3, tagIndex + 6));
								String buffered = renderer.tagBuffer.toString();
								buffered.length();
								renderer.fontBuffer.setLength(0);
								int pSearchFrom = 0;
								int copyFrom = 0;

								// drop every seven-character ~p tag from the buffered text
								while (buffered.indexOf('~', pSearchFrom) != -1) {
									int pIndex = buffered.indexOf('~', pSearchFrom);
									char pTag = buffered.charAt(pIndex + 1);
									pSearchFrom = pIndex + 1;
									switch (pTag) {
										case 'p':
											renderer.fontBuffer.append(buffered.substring(copyFrom, pIndex));
											copyFrom = pIndex + 7;
											break;
										default:
											break;
									}
								}

								// Copies the text after the last removed tag. Without this step
								// the tail of the buffer would be lost.
								if (copyFrom < buffered.length()) {
									renderer.fontBuffer.append(buffered.substring(copyFrom, buffered.length()));
								}

								String stripped = renderer.fontBuffer.toString();
								renderer.tagBuffer.setLength(0);
								renderer.tagBuffer.append(stripped);
								searchFrom = tagIndex + 1;
								continue;
							}
							case 'u':
								markupWidth += uTagWidth;
								searchFrom = tagIndex + 1;
								continue;
							default:
								continue;
						}
					}
				}

				String segment = renderer.tagBuffer.toString();
				// An over-wide buffer with at most one space holds a single word. That word cannot
				// be wrapped any further.
				if (FontManager.primaryFont.measureWidth(segment) - markupWidth > maxWidth && (spaces == 0 || spaces == 1)) {
					// A trailing space does not separate words, so it is taken back out of the
					// count.
					if (renderer.tagBuffer.toString().charAt(renderer.tagBuffer.toString().length() - 1) == ' ') {
						--spaces;
					}

					// A lone word wider than the line is emitted as its own line, even though it
					// overflows, so that the loop can move on.
					if (spaces == 0) {
						renderer.segments.addElement(renderer.tagBuffer.toString());
						renderer.plainBuffer.append(" ").append(Integer.toString(wordCount));
						renderer.colorBuffer.append(" ").append(Integer.toString(tagWidth));
						if (renderer.wrapped) {
							renderer.offsets.addElement(Integer.toString(1));
							renderer.sizes.addElement(Integer.toString(0));
						} else {
							renderer.offsets.addElement(Integer.toString(0));
							renderer.sizes.addElement(Integer.toString(0));
						}

						renderer.wrapped = false;
						renderer.tagBuffer.setLength(0);
						spaces = 0;
						// a newline after the word is spent with it
						lineBreak = false;
					}
				}

				segment = renderer.tagBuffer.toString();
				// The buffer still fits: its text becomes the candidate line and the loop reads
				// the next word. wordCount counts the spaces inside the line. For "one two ",
				// spaces is 2 and the trailing space lowers it to 1.
				if (FontManager.primaryFont.measureWidth(segment) - markupWidth <= maxWidth) {
					renderer.text = renderer.tagBuffer.toString();
					if (renderer.text.length() > 1 && renderer.text.charAt(0) == ' ') {
						renderer.text = renderer.text.substring(1, renderer.text.length());
						wordCount = spaces - 1;
					} else {
						wordCount = spaces;
					}

					if (renderer.text.length() != 0 && renderer.text.charAt(renderer.text.length() - 1) == ' ') {
						--wordCount;
					}

					// A newline ends the line at once. Its final character, the newline, is
					// removed. A buffer holding only "\n" becomes " " and then an empty line. Both
					// per-line numbers are 0.
					if (lineBreak) {
						if (renderer.text.length() - 1 == 0) {
							renderer.text = " ";
						}

						renderer.text = renderer.text.substring(0, renderer.text.length() - 1);
						renderer.segments.addElement(renderer.text);
						if (renderer.wrapped) {
							renderer.offsets.addElement(Integer.toString(1));
							renderer.sizes.addElement(Integer.toString(0));
						} else {
							renderer.offsets.addElement(Integer.toString(0));
							renderer.sizes.addElement(Integer.toString(0));
						}

						renderer.wrapped = false;
						renderer.plainBuffer.append(" ").append(Integer.toString(0));
						renderer.colorBuffer.append(" ").append(Integer.toString(0));
						lineBreak = false;
						renderer.text = "";
						renderer.tagBuffer.setLength(0);
						spaces = 0;
					}

					// lastBreak and tagWidth keep the position and markup width of the last
					// fitting buffer. The overflow path below needs them.
					segmentStart = breakAt + 1;
					position = breakAt + 1;
					lastBreak = breakAt;
					tagWidth = markupWidth;
					continue;
				}

				// The new word made the line too wide. The last fitting text is emitted with its
				// saved counts, and reading restarts just after lastBreak, so the word that did
				// not fit begins the next line. For example, with "aaa bbb ccc" where only "aaa
				// bbb " fits, "aaa bbb " is emitted and reading resumes at ccc.
				renderer.segments.addElement(renderer.text);
				renderer.plainBuffer.append(" ").append(Integer.toString(wordCount));
				renderer.colorBuffer.append(" ").append(Integer.toString(tagWidth));
				if (renderer.wrapped) {
					renderer.offsets.addElement(Integer.toString(1));
					renderer.sizes.addElement(Integer.toString(0));
				} else {
					renderer.offsets.addElement(Integer.toString(0));
					renderer.sizes.addElement(Integer.toString(0));
				}

				renderer.wrapped = false;
				renderer.tagBuffer.setLength(0);
				spaces = 0;
				segmentStart = lastBreak + 1;
				position = lastBreak + 1;
			}

			// Emits whatever text is still pending after the last word. After a newline line, text
			// is "" and nothing more is added.
			if (renderer.text.length() > 0) {
				renderer.segments.addElement(renderer.text);
				if (renderer.wrapped) {
					renderer.offsets.addElement(Integer.toString(1));
					renderer.sizes.addElement(Integer.toString(0));
				} else {
					renderer.offsets.addElement(Integer.toString(0));
					renderer.sizes.addElement(Integer.toString(0));
				}

				renderer.wrapped = false;
				int lastWordCount = renderer.text.length() != 0
						&& renderer.text.charAt(renderer.text.length() - 1) == ' ' ? spaces - 1 : spaces;
				renderer.plainBuffer.append(" ").append(Integer.toString(lastWordCount));
				renderer.colorBuffer.append(" ").append(Integer.toString(markupWidth));
				renderer.tagBuffer.setLength(0);
			}

			// The two number strings are appended last. Each holds one space-prefixed number per
			// line, so lines and numbers share an index. This is why line counts subtract 2.
			renderer.segments.addElement(renderer.plainBuffer.toString());
			renderer.segments.addElement(renderer.colorBuffer.toString());
		}

		// textLines shares the renderer's segment vector. The next wrapText empties it in place.
		textLines = renderer.segments;
	}

	/**
	 * Clears the screen to black and centers the background image when it is loaded. An oversized
	 * image gets negative offsets and is cropped evenly on both sides.
	 */
	public static void paintBackground(Graphics graphics) {
		graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		if (backgroundImage != null) {
			int left = (ScreenConfig.screenWidth - backgroundImage.getWidth()) / 2;
			int top = (ScreenConfig.screenHeight - backgroundImage.getHeight()) / 2;
			graphics.drawImage(backgroundImage, left, top, 20);
		}
	}

	// Draws the wrapped lines from wrapText, starting at the current scroll offset.
	public static void paintTextLines(Graphics graphics, int x, int y) {
		// textLines.size() is called directly, so wrapText must have run first. An empty text
		// produces no entries and draws nothing.
		if (textLines.size() >= 1) {
			// changed is set true before drawing and false after the loop, and the centering shift
			// below is computed only while it is true.
			GameMidlet.richText.changed = true;
			RichTextRenderer renderer = GameMidlet.richText;
			Vector lines = textLines;
			int offset = scrollOffset;
			int maxWidth = windowItemWidth * 6;
			// Two font line heights are kept free of the window height. The rest divided by the
			// font height gives the number of visible rows, stored in renderer.visibleRows.
			int textAreaHeight = windowHeight - (FontManager.lineHeight << 1);
			int fontHeight = FontManager.primaryFont.lineHeight;
			renderer.visibleRows = textAreaHeight / fontHeight;
			// The last two vector entries are the number strings. markupWidths holds each line's
			// hidden tag width.
			int lineCount = lines.size() - 2;
			String markupWidths = lines.elementAt(lines.size() - 1).toString();
			// When the lines fill the window, at most visibleRows lines are drawn starting at
			// scrollOffset. Otherwise all lines are drawn from the top.
			if (lineCount >= renderer.visibleRows) {
				int row = 0;
				while (row < renderer.visibleRows && row + offset < lineCount) {
					int shift;
					if (renderer.changed) {
						String line = lines.elementAt(offset + row).toString();
						// The shift is the free width left after the visible text, and half of it
						// centers the line. For example, with maxWidth 144, a measured width of
						// 120 and markup of 12, shift is 36 and the line starts at x + 18.
						shift = maxWidth - FontManager.primaryFont.measureWidth(line)
								+ RichTextRenderer.parseNthNumber(markupWidths, offset + row);
					} else {
						shift = 0;
					}

					// enabled chooses between the markup-aware drawMarkup and plain drawText. Both
					// get the same centered x.
					if (renderer.enabled) {
						renderer.drawMarkup(lines.elementAt(offset + row).toString(), x + shift / 2, y, row - offset, row, offset, graphics);
					} else if (!renderer.enabled) {
						RichTextRenderer.drawText(lines.elementAt(offset + row).toString(), shift / 2 + x, y, graphics);
					}

					++row;
					y += fontHeight;
				}
			} else {
				int row = 0;
				while (row < lineCount) {
					int shift;
					if (renderer.changed) {
						String line = lines.elementAt(row).toString();
						shift = maxWidth - FontManager.primaryFont.measureWidth(line)
								+ RichTextRenderer.parseNthNumber(markupWidths, row);
					} else {
						shift = 0;
					}

					if (renderer.enabled) {
						renderer.drawMarkup(lines.elementAt(offset + row).toString(), x + shift / 2, y, row - offset, row, offset, graphics);
					} else if (!renderer.enabled) {
						RichTextRenderer.drawText(lines.elementAt(offset + row).toString(), shift / 2 + x, y, graphics);
					}

					++row;
					y += fontHeight;
				}
			}

			GameMidlet.richText.changed = false;
		}

	}

	/**
	 * Draws one menu row eight tiles wide from itemsLeftX: a left cap, six middle tiles and a
	 * right cap. When selected, the matching frame of selectedSprite is painted over each tile.
	 */
	private static void paintMenuItem(Graphics graphics, int y, boolean selected) {
		menuItemSprite.setFrame(0);
		menuItemSprite.setPosition(itemsLeftX, y);
		menuItemSprite.paint(graphics);
		if (selected) {
			selectedSprite.setFrame(0);
			selectedSprite.setPosition(itemsLeftX, y);
			selectedSprite.paint(graphics);
		}

		for (int index = 0; index < 6; ++index) {
			menuItemSprite.setFrame(1);
			menuItemSprite.setPosition(itemsLeftX + (index + 1) * menuItemWidth, y);
			menuItemSprite.paint(graphics);
			if (selected) {
				selectedSprite.setFrame(1);
				selectedSprite.setPosition(itemsLeftX + (index + 1) * menuItemWidth, y);
				selectedSprite.paint(graphics);
			}
		}

		menuItemSprite.setFrame(2);
		menuItemSprite.setPosition(itemsLeftX + menuItemWidth * 7, y);
		menuItemSprite.paint(graphics);
		if (selected) {
			selectedSprite.setFrame(2);
			selectedSprite.setPosition(itemsLeftX + menuItemWidth * 7, y);
			selectedSprite.paint(graphics);
		}

	}

	/**
	 * Draws the bottom bar at the position computed in loadHudImages. The ornament, when
	 * requested, is centered two pixels below the bar's top edge.
	 */
	public static void paintOrnament(Graphics graphics, boolean showOrnament) {
		graphics.drawImage(bottomBarImage, bottomBarX, bottomBarY, 0);
		if (showOrnament) {
			graphics.drawImage(ornamentImage, ScreenConfig.screenWidth - ornamentWidth >> 1, bottomBarY + 2, 0);
		}

	}

	/**
	 * Passing false leaves gameOverImage as it was.
	 */
	public static void loadGameOverImage(boolean load) {
		if (load) {
			gameOverImage = ImageLoader.loadOptionalImage("/game_over.png");
		}

	}

	/**
	 * Records the menu bounds for the touch tests, then draws the rows top down, followed by the
	 * two menuTopSprite caps. For example, with 3 items, row height 30 and top 100, rows sit at
	 * 100, 130 and 160 and the lower cap at 190. The return value is always true.
	 */
	public static boolean paintMenuItems(Graphics graphics, int itemCount, int top, int selectedIndex) {
		int topLeft = ScreenConfig.screenWidth - menuTopWidth >> 1;
		x1 = itemsLeftX;
		y1 = top;
		windowWidth = menuItemWidth * 8;
		windowTotalHeight = menuItemHeight * itemCount;

		for (int index = 0; index < itemCount; ++index) {
			if (index == selectedIndex) {
				paintMenuItem(graphics, menuItemHeight * index + top, true);
			}

			if (index != selectedIndex) {
				paintMenuItem(graphics, menuItemHeight * index + top, false);
			}
		}

		menuTopSprite.setFrame(0);
		// Frame 0 is placed so that its bottom edge meets the first row. Frame 1 starts right
		// under the last row.
		menuTopSprite.setPosition(topLeft, top - menuTopSprite.getHeight());
		menuTopSprite.paint(graphics);
		menuTopSprite.setFrame(1);
		menuTopSprite.setPosition(topLeft, menuItemHeight * itemCount + top);
		menuTopSprite.paint(graphics);
		return true;
	}

	/**
	 * Indices 0 to 2 return the sprites loaded by loadMenuImages. Any other index returns null.
	 */
	public static Sprite getPostavaSprite(int index) {
		return index == 0 ? postava1Sprite : (index == 1 ? postava2Sprite : (index == 2 ? postava3Sprite : null));
	}

	public static void loadHudImages() {
		// Dropping the old reference first means the previous background is no longer held while
		// the new one loads.
		backgroundImage = null;
		backgroundImage = ImageLoader.loadScreenImage(new StringBuffer().append(MainCanvas.splashDir).append("s.png").toString());
		soundSprite = ImageLoader.loadSprite("/snd.png", 2, 1);
		sndWidth = soundSprite.getWidth();
		sndHeight = soundSprite.getHeight();
		ornamentImage = ImageLoader.loadImage("/ornament.png");
		ornamentWidth = ornamentImage.getWidth();
		ornamentImage.getHeight();
		bottomBarImage = ImageLoader.loadImage("/bottomBar.png");
		bottomBarWidth = bottomBarImage.getWidth();
		bottomBarHeight = bottomBarImage.getHeight();
		selectorSpriteLarge = ImageLoader.loadSprite("/selector.png", 4, 1);
		selectorWidth = selectorSpriteLarge.getWidth();
		selectorHeight = selectorSpriteLarge.getHeight();
		// Centers the bar horizontally and places it flush with the bottom. isLeftButtonArea,
		// isRightButtonArea and paintOrnament rely on these values.
		bottomBarX = ScreenConfig.screenWidth - bottomBarWidth >> 1;
		bottomBarY = ScreenConfig.screenHeight - bottomBarHeight;
		kuzlaSprite = ImageLoader.loadSprite("/hracia_kuzla.png", 11, 1);
		kuzlaWidth = kuzlaSprite.getWidth();
		kuzlaHeight = kuzlaSprite.getHeight();
	}

	/**
	 * Draws an icon frame in the bottom-left corner, textOffsetX in from the left and iconOffsetY
	 * up from the bottom. loadMenuResources must have loaded iconsSprite first.
	 */
	public static void paintLeftIcon(int frame, Graphics graphics) {
		iconsSprite.setFrame(frame);
		iconsSprite.setPosition(textOffsetX, ScreenConfig.screenHeight - iconsHeight - iconOffsetY);
		iconsSprite.paint(graphics);
	}

	/**
	 * Fills the screen with black, then stacks the lower menu image directly under the upper one.
	 * Either image is skipped while it is null.
	 */
	public static void paintMenuBackground(Graphics graphics) {
		graphics.setColor(0);
		graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		graphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		if (menuUPImage != null) {
			graphics.drawImage(menuUPImage, menuLeftX, menuTopY, 0);
		}

		if (menuDownImage != null) {
			graphics.drawImage(menuDownImage, menuLeftX, menuTopY + menuUpHeight, 0);
		}

	}

	/**
	 * The bounds are exclusive, so a touch exactly on an edge of the last drawn menu is outside
	 * it.
	 */
	public static boolean isInWindow(int px, int py) {
		return px > x1 && px < x1 + windowWidth && py > y1 && py < y1 + windowTotalHeight;
	}

	/**
	 * Uses the same bounds as isInWindow and then divides the offset by the row height. With top
	 * 100 and row height 30, py 145 gives row 1. Outside the menu it returns -1.
	 */
	public static int getRowAt(int px, int py) {
		return px > x1 && px < x1 + windowWidth && py > y1 && py < y1 + windowTotalHeight ? (py - y1) / menuItemHeight : -1;
	}

	/**
	 * Frees only the background and sound sprite. The ornament, bottom bar, selector and kuzla
	 * sprite stay loaded.
	 */
	public static void releaseHudImages() {
		backgroundImage = null;
		soundSprite = null;
		sndWidth = 0;
		sndHeight = 0;
		System.gc();
	}

	/**
	 * Mirrors paintLeftIcon. The icon's right edge sits textOffsetX from the right side of the
	 * screen.
	 */
	public static void paintRightIcon(int frame, Graphics graphics) {
		iconsSprite.setFrame(frame);
		iconsSprite.setPosition(ScreenConfig.screenWidth - iconsWidth - textOffsetX, ScreenConfig.screenHeight - iconsHeight - iconOffsetY);
		iconsSprite.paint(graphics);
	}

	/**
	 * For enemy indices 0 to 21 this copies the enemy's position from the tables picked by
	 * setScreenLayout and sets its frame counts, attack speed and kind. It then loads its stand
	 * and attack strips. Any other index changes nothing, and the method still returns true.
	 */
	public static boolean loadEnemySprites(int enemyIndex) {
		if (enemyIndex == 0) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_bug_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_bug_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 1) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_skeleton_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_skeleton_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 2) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 10;
			enemyHitFrames = 14;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_frog_stand.png", 4, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_frog_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 3) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_hyena_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_hyena_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 4) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_gargoil_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_gargoil_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 5) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 10;
			enemyHitFrames = 14;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_glutinous_stand.png", 4, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_glutinous_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 6) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_spider_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_spider_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 7) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_orc_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_orc_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 8) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 10;
			enemyHitFrames = 14;
			enemyAttackSpeed = 5;
			enemyKind = 0;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_mudman_stand.png", 4, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_mudman_attack.png", 2, 1);
			enemySpecialSprite = ImageLoader.loadSprite("/mud_attack.png", 2, 1);
			enemySphereSprite = null;
		} else if (enemyIndex == 9) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_snake_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_snake_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 10) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 10;
			enemyHitFrames = 14;
			enemyAttackSpeed = 5;
			enemyKind = 0;
			enemyStandSprite = ImageLoader.loadSprite("/n_boss_pohupkava_zasah.png", 4, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/n_boss_utok.png", 2, 1);
			enemySpecialSprite = ImageLoader.loadSprite("/n_boss_utok_ohniva_gula.png", 2, 1);
			enemySphereSprite = null;
		} else if (enemyIndex == 11) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 2;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_golem_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_golem_attack.png", 2, 1);
			enemySpecialSprite = null;
		} else if (enemyIndex == 12) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 10;
			enemyHitFrames = 14;
			enemyAttackSpeed = 5;
			enemyKind = 3;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_wizard_stand.png", 4, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_wizard_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = ImageLoader.loadSprite("/sphere_4.png", 8, 1);
		} else if (enemyIndex == 13) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_worm_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_worm_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 14) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 2;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_golem2_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_golem2_attack.png", 2, 1);
			enemySpecialSprite = null;
		} else if (enemyIndex == 15) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			// Enemy 15 is the only one with attack speed 10 and a three-frame attack strip.
			enemyAttackSpeed = 10;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_caterpillar_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_caterpillar_attack.png", 3, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 16) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 14;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_hornet_stand.png", 4, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_hornet_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 17) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 10;
			enemyHitFrames = 14;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_frog2_stand.png", 4, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_frog2_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 18) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_orc2_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_orc2_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 19) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 10;
			enemyHitFrames = 14;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_wood_stand.png", 4, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_wood_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		} else if (enemyIndex == 20) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 10;
			enemyHitFrames = 14;
			enemyAttackSpeed = 5;
			enemyKind = 0;
			enemyStandSprite = ImageLoader.loadSprite("/n_boss_pohupkava_zasah2.png", 4, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/n_boss_utok2.png", 2, 1);
			enemySpecialSprite = ImageLoader.loadSprite("/n_boss_utok_ohniva_gula2.png", 2, 1);
			enemySphereSprite = null;
		} else if (enemyIndex == 21) {
			enemyX = enemyXs[enemyIndex];
			enemyY = enemyYs[enemyIndex];
			enemyFrameCount = 6;
			enemyHitFrames = 10;
			enemyAttackSpeed = 5;
			enemyKind = 1;
			enemyStandSprite = ImageLoader.loadSprite("/enemy_spider2_stand.png", 3, 1);
			enemyAttackSprite = ImageLoader.loadSprite("/enemy_spider2_attack.png", 2, 1);
			enemySpecialSprite = null;
			enemySphereSprite = null;
		}

		return true;
	}

	/**
	 * Logger brackets the work. Ending with loadFontResources ensures that paintBitmapText can
	 * draw digits on the shop screen.
	 */
	public static void loadShopResources() {
		Logger.enterBlock("> Resources.loadShopResources()");
		shopSelectorSprite = ImageLoader.loadSprite("/shop_selector.png", 4, 1);
		shopHighlightSprite = ImageLoader.loadSprite("/shop_highlited.png", 2, 1);
		playerHit1Sprite = ImageLoader.loadSprite("/player_hit_1.png", 4, 1);
		playerHit2Sprite = ImageLoader.loadSprite("/player_hit_2.png", 4, 1);
		playerHit3Sprite = ImageLoader.loadSprite("/player_hit_3.png", 4, 1);
		ImageLoader.loadImage("/shop_selector.png");
		leftArrowImage = ImageLoader.loadImage("/left.png");
		rightArrowImage = ImageLoader.loadImage("/right.png");
		plusSprite = ImageLoader.loadSprite("/plus.png", 2, 1);
		plusSprite.getWidth();
		plusSprite.getHeight();
		spellLevelSprite = ImageLoader.loadSprite("/spell_level.png", 3, 1);
		spellLevelWidth = spellLevelSprite.getWidth();
		spellLevelSprite.getHeight();
		loadFontResources();
		Logger.exitBlock("< Resources.loadShopResources()");
	}

	/**
	 * Levels 0 to 9 map to background_1 through background_10. Any other level keeps the current
	 * background.
	 */
	public static void loadBackgroundImage(int level) {
		if (level == 0) {
			levelBackgroundImage = ImageLoader.loadImage("/background_1.png");
		}

		if (level == 1) {
			levelBackgroundImage = ImageLoader.loadImage("/background_2.png");
		}

		if (level == 2) {
			levelBackgroundImage = ImageLoader.loadImage("/background_3.png");
		}

		if (level == 3) {
			levelBackgroundImage = ImageLoader.loadImage("/background_4.png");
		}

		if (level == 4) {
			levelBackgroundImage = ImageLoader.loadImage("/background_5.png");
		}

		if (level == 5) {
			levelBackgroundImage = ImageLoader.loadImage("/background_6.png");
		}

		if (level == 6) {
			levelBackgroundImage = ImageLoader.loadImage("/background_7.png");
		}

		if (level == 7) {
			levelBackgroundImage = ImageLoader.loadImage("/background_8.png");
		}

		if (level == 8) {
			levelBackgroundImage = ImageLoader.loadImage("/background_9.png");
		}

		if (level == 9) {
			levelBackgroundImage = ImageLoader.loadImage("/background_10.png");
		}

	}

	/**
	 * The touch zone is the left three sevenths of the screen inside the bottom-bar height. For a
	 * 240-wide screen, 240/7 is 34, so x must be between 0 and 102, both exclusive.
	 * bottomBarHeight comes from loadHudImages.
	 */
	public static boolean isLeftButtonArea(int px, int py) {
		int zoneWidth = ScreenConfig.screenWidth / 7 * 3;
		return px > 0 && px < zoneWidth && py > ScreenConfig.screenHeight - bottomBarHeight && py < ScreenConfig.screenHeight;
	}

	/**
	 * The left and right arrow images and the font stay loaded after this release.
	 */
	public static void releaseShopResources() {
		Logger.enterBlock("> Resources.releaseShopResources()");
		shopSelectorSprite = null;
		shopHighlightSprite = null;
		playerHit1Sprite = null;
		playerHit2Sprite = null;
		playerHit3Sprite = null;
		plusSprite = null;
		spellLevelSprite = null;
		System.gc();
		Logger.exitBlock("< Resources.releaseShopResources()");
	}

	/**
	 * Character -1 loads the first upper menu image without player animations. Any other value
	 * loads that character's animations and the second image.
	 */
	public static void loadMenuResources(int character) {
		if (character != -1) {
			loadPlayerAnimations(character);
		}

		if (character == -1) {
			menuUPImage = ImageLoader.loadImage("/menuUP1.png");
		}

		if (character != -1) {
			menuUPImage = ImageLoader.loadImage("/menuUP2.png");
		}

		menuDownImage = ImageLoader.loadImage("/menuDown.png");
		menuUPImage.getWidth();
		menuUpHeight = menuUPImage.getHeight();
		menuTopSprite = ImageLoader.loadSprite("/menuTop.png", 2, 1);
		menuTopWidth = menuTopSprite.getWidth();
		menuTopHeight = menuTopSprite.getHeight();
		windowSprite = ImageLoader.loadOptionalSprite("/window.png", 3, 1);
		// windowItemWidth and windowHeight set here feed paintWindow, wrapText, paintTextLines and
		// scrollDown.
		windowItemWidth = windowSprite.getWidth();
		windowHeight = windowSprite.getHeight();
		// Evaluates as (screenHeight - combined image height) / 2, because the shift binds looser
		// than the minus.
		menuTopY = ScreenConfig.screenHeight - (menuUPImage.getHeight() + menuDownImage.getHeight()) >> 1;
		menuLeftX = ScreenConfig.screenWidth - menuUPImage.getWidth() >> 1;
		menuArrowsUdSprite = ImageLoader.loadSprite("/menu_arrows_UD.png", 2, 1);
		if (menuArrowsUdSprite != null) {
			menuArrowsUdSprite.getWidth();
			menuArrowsUdHeight = menuArrowsUdSprite.getHeight();
		}

		menuItemSprite = ImageLoader.loadSprite("/menuItm.png", 3, 1);
		menuItemWidth = menuItemSprite.getWidth();
		menuItemHeight = menuItemSprite.getHeight();
		selectedSprite = ImageLoader.loadSprite("/selected.png", 3, 1);
		selectedSprite.getWidth();
		selectedSprite.getHeight();
		arrowButtonSprite = ImageLoader.loadSprite("/arrow_button.png", 4, 1);
		arrowButtonWidth = arrowButtonSprite.getWidth();
		arrowButtonHeight = arrowButtonSprite.getHeight();
		menuSelectionImage = ImageLoader.loadImage("/menu_selection.png");
		charBackImage = ImageLoader.loadImage("/charBack.png");
		charBackWidth = charBackImage.getWidth();
		charBackHeight = charBackImage.getHeight();
		iconsSprite = ImageLoader.loadSprite("/icons.png", 6, 1);
		iconsWidth = iconsSprite.getWidth();
		iconsHeight = iconsSprite.getHeight();
		optionsIconsSprite = ImageLoader.loadSprite("/options_icons.png", 4, 1);
		optionsIconWidth = optionsIconsSprite.getWidth();
		optionsIconHeight = optionsIconsSprite.getHeight();
		levelImage = ImageLoader.loadImage("/hracia_level.png");
		levelImageWidth = levelImage.getWidth();
		levelImage.getHeight();
		menuArrowsSprite = ImageLoader.loadSprite("/menu_arrows.png", 2, 1);
		menuArrowsWidth = menuArrowsSprite.getWidth();
		menuArrowsHeight = menuArrowsSprite.getHeight();
		hitPointLeftImage = ImageLoader.loadImage("/hit_point_left.png");
		hitPointRightImage = ImageLoader.loadImage("/hit_point_right.png");
		// Placed after menuItemWidth is read. It centers the eight-tile rows drawn by
		// paintMenuItem.
		itemsLeftX = ScreenConfig.screenWidth - menuItemWidth * 8 >> 1;
		hitPointWidth = hitPointLeftImage.getWidth();
		hitPointHeight = hitPointLeftImage.getHeight();
	}

	/**
	 * Mirrors isLeftButtonArea for the right three sevenths of the bottom-bar strip. For a
	 * 240-wide screen, x must be above 138.
	 */
	public static boolean isRightButtonArea(int px, int py) {
		int zoneWidth = ScreenConfig.screenWidth / 7 * 3;
		return px > ScreenConfig.screenWidth - zoneWidth && px < ScreenConfig.screenWidth && py > ScreenConfig.screenHeight - bottomBarHeight && py < ScreenConfig.screenHeight;
	}

	/**
	 * Loads the board, cell and icon strips and effect sprites used during play, then the bitmap
	 * font. The bottom-bar size is only updated when that optional image loads.
	 */
	public static void loadGameResources() {
		Logger.enterBlock("> Resources.loadGameResources()");
		boardImage = ImageLoader.loadOptionalImage("/hracia_plocha.png");
		explosionSprite = ImageLoader.loadSprite("/explosion.png", 3, 1);
		explosionSprite.getWidth();
		explosionSprite.getHeight();
		spriteLiner = ImageLoader.loadSprite("/window_frame.png", 3, 1);
		linerItemWidth = spriteLiner.getWidth();
		spriteLiner.getHeight();
		lowTimeSprite = ImageLoader.loadSprite("/hracie_hodiny_malo_casu.png", 2, 1);
		holeSprite = ImageLoader.loadSprite("/hole_1_1.png", 4, 1);
		sphereSprite = ImageLoader.loadSprite("/sphere.png", 8, 1);
		lifeIconSprite = ImageLoader.loadSprite("/k_zivot.png", 4, 1);
		shieldIconSprite = ImageLoader.loadSprite("/k_shield.png", 4, 1);
		attackIconSprite = ImageLoader.loadSprite("/k_utok.png", 4, 1);
		manaIconSprite = ImageLoader.loadSprite("/k_mana.png", 4, 1);
		bookIconSprite = ImageLoader.loadSprite("/k_knizka.png", 4, 1);
		experienceIconSprite = ImageLoader.loadSprite("/k_experience.png", 4, 1);
		lockItemImage = ImageLoader.loadImage("/lock_item.png");
		lifeIconSprite.getWidth();
		lifeIconSprite.getHeight();
		shieldSprite = ImageLoader.loadSprite("/shield.png", 6, 1);
		enemyShieldSprite = ImageLoader.loadSprite("/enemy_shield.png", 6, 1);
		playerSelectorSprite = ImageLoader.loadSprite("/hracia_selektor.png", 4, 1);
		kuzlaSprite = ImageLoader.loadSprite("/hracia_kuzla.png", 11, 1);
		spellsSprite = ImageLoader.loadSprite("/spells.png", 7, 1);
		kuzlaWidth = kuzlaSprite.getWidth();
		kuzlaHeight = kuzlaSprite.getHeight();
		barImage = ImageLoader.loadImage("/bar.png");
		gameBottomBarImage = ImageLoader.loadOptionalImage("/game_bottom_bar.png");
		if (gameBottomBarImage != null) {
			gameBottomBarWidth = gameBottomBarImage.getWidth();
			gameBottomBarHeight = gameBottomBarImage.getHeight();
		}

		loadFontResources();
		Logger.exitBlock("< Resources.loadGameResources()");
	}

	/**
	 * Returns true only when the same state is passed twice in a row. The first call after
	 * resetSelection always returns false.
	 */
	public static boolean isSameSelection(int state) {
		boolean same;
		// The stored state changes only when a different state arrives, so repeated calls with one
		// value keep returning true.
		if (lastSelection == state) {
			same = true;
		} else {
			lastSelection = state;
			same = false;
		}

		return same;
	}

	/**
	 * Frees the board, icon and effect sprites. spriteLiner, the kuzla, spells, selector, bar and
	 * bottom-bar images stay loaded.
	 */
	public static void releaseGameResources() {
		Logger.enterBlock("> Resources.releaseGameResources()");
		boardImage = null;
		lockItemImage = null;
		lowTimeSprite = null;
		explosionSprite = null;
		holeSprite = null;
		sphereSprite = null;
		lifeIconSprite = null;
		shieldIconSprite = null;
		attackIconSprite = null;
		manaIconSprite = null;
		bookIconSprite = null;
		experienceIconSprite = null;
		shieldSprite = null;
		enemyShieldSprite = null;
		System.gc();
		Logger.exitBlock("< Resources.releaseGameResources()");
	}

	/**
	 * releaseMapResources frees the same five map fields that this method sets.
	 */
	public static void loadMapResources() {
		mapImage = ImageLoader.loadOptionalImage("/map.png");
		mapLegendImage = ImageLoader.loadImage("/map_legend.png");
		mapHoleSprite = ImageLoader.loadOptionalSprite("/map_hole.png", 3, 1);
		mapPointsSprite = ImageLoader.loadSprite("/map_points.png", 9, 1);
		mapSelectorSprite = ImageLoader.loadSprite("/map_selector.png", 4, 1);
	}

	public static void releaseMapResources() {
		mapImage = null;
		mapLegendImage = null;
		mapHoleSprite = null;
		mapPointsSprite = null;
		mapSelectorSprite = null;
		System.gc();
	}

	/**
	 * Subtracts the two number strings at the end of the vector. When wrapText received empty
	 * text, this returns -2.
	 */
	public static int getTextLineCount() {
		return textLines.size() - 2;
	}

	/**
	 * Moving up from the first line stays at 0.
	 */
	public static void scrollUp() {
		--scrollOffset;
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}

	}

	public static void scrollDown() {
		// Visible rows are the window height less two line heights, divided by the line height.
		// With a window height of 100 and a line height of 14, that is 5. With 12 lines, the
		// offset stops at 7.
		int visibleLines = (windowHeight - (FontManager.lineHeight << 1)) / FontManager.lineHeight;
		int maxOffset = getTextLineCount() - visibleLines;
		// When all lines fit, or the line count is negative, maxOffset becomes 0 and scrolling has
		// no effect.
		if (maxOffset < 0) {
			maxOffset = 0;
		}

		++scrollOffset;
		if (scrollOffset > maxOffset) {
			scrollOffset = maxOffset;
		}

	}

	/**
	 * After this call, the next isSameSelection returns false for any state other than -1.
	 */
	public static void resetSelection() {
		lastSelection = -1;
	}

	/**
	 * Sets up the bitmap font used by paintBitmapText. The sheet is 11 glyphs wide, matching the
	 * 11 characters of fontChars, and 4 style rows high. A 110x48 sheet gives 10x12 glyphs.
	 */
	private static void loadFontResources() {
		img_numbers = ImageLoader.loadImage("/img_numbers.png");
		// '/' is the eleventh character, so it sits in the last column of each style row.
		fontChars = "0123456789/";
		glyphsPerRow = 11;
		// Integer division drops any extra pixels, so a sheet that is not an exact multiple still
		// gives whole glyph cells.
		glyphWidth = img_numbers.getWidth() / glyphsPerRow;
		glyphHeight = img_numbers.getHeight() / 4;
	}
}
