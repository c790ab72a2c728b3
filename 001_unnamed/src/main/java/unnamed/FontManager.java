/*
 * Measures and draws text with two bitmap fonts, falling back to a platform font for measuring.
 * loadFonts must run first, because both bitmap fonts and the fallback font start null. It picks
 * glyph tables and a letter spacing by exact screen size, builds both fonts from two images, and
 * sets the fallback font. After that, measureWidth and drawText route each call by mode: 0 uses
 * the primary font and 1 the secondary one.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FontManager {

    static int lineHeight;
    static int altLineHeight;
    private static short[] glyphTableA;
    private static short[] glyphTableB;
    private static byte[] glyphBytesA;
    private static byte[] glyphBytesB;
    private static Font currentFont = null;
    private static Font fontSixteen = null;


    static Font mediumFont = null;
    private static Font smallFont = null;
    static BitmapFont primaryFont = null;
    private static BitmapFont secondaryFont = null;
    private static boolean ready = true;
    private static int spacing = 0;

    /**
     * Mode 0 or 1 measures with the matching bitmap font. Any other mode, or a false ready flag,
     * measures with currentFont, which loadFonts sets to the small platform font.
     */
    static final int measureWidth(String text, int mode) {
        if (ready) {
            if (mode == 0) {
                return primaryFont.measureWidth(text);
            } else if (mode == 1) {
                return secondaryFont.measureWidth(text);
            }
        }

        return currentFont.stringWidth(text);
    }

    /**
     * Replaces the line heights with those of the bitmap fonts. Calling it after loadFonts
     * overrides the small platform font height that loadFonts leaves in lineHeight.
     */
    static final void initHeights() {
        ready = true;
        lineHeight = primaryFont.lineHeight;
        altLineHeight = secondaryFont.lineHeight;
    }

    /**
     * Each matched screen size sets both glyph tables and the secondary font's spacing. For any
     * other size the tables keep their previous values, which are null on a first call, and
     * spacing keeps its last value.
     */
    static final void loadFonts(int screenW, int screenH) {

        System.out.println("ideme sem");
        fontSixteen = Font.getFont(0, 0, 16);
        mediumFont = Font.getFont(0, 0, 0);
        smallFont = Font.getFont(0, 0, 8);



        if (screenW == 176 && screenH == 220) {
            glyphTableA = GlyphTables.codeOffsets;
            glyphBytesA = GlyphTables.codeWidths;
            glyphTableB = GlyphTables.offsetTable;
            glyphBytesB = GlyphTables.simpleCodeWidths;
            spacing = -2;
        }

        if (screenW == 240 && screenH == 320) {
            glyphTableA = GlyphTables.codeOffsets;
            glyphBytesA = GlyphTables.codeWidths;
            glyphTableB = GlyphTables.offsetTable;
            glyphBytesB = GlyphTables.simpleCodeWidths;
            spacing = -2;
        }

        if (screenW == 240 && screenH == 400) {
            glyphTableA = GlyphTables.codeOffsets;
            glyphBytesA = GlyphTables.codeWidths;
            glyphTableB = GlyphTables.offsetTable;
            glyphBytesB = GlyphTables.simpleCodeWidths;
            spacing = -2;
        }

        if (screenW == 320 && screenH == 480) {
            glyphTableA = GlyphTables.glyphOffsets;
            glyphBytesA = GlyphTables.glyphAdvances;
            glyphTableB = GlyphTables.offsetTable;
            glyphBytesB = GlyphTables.simpleCodeWidths;
            spacing = -3;
        }

        if (screenW == 360 && screenH == 640) {
            glyphTableA = GlyphTables.glyphOffsets;
            glyphBytesA = GlyphTables.glyphAdvances;
            glyphTableB = GlyphTables.glyphPositions;
            glyphBytesB = GlyphTables.simpleGlyphAdvances;
            spacing = -5;
        }

        if (screenW == 480 && screenH == 800) {
            glyphTableA = GlyphTables.glyphOffsets;
            glyphBytesA = GlyphTables.glyphAdvances;
            glyphTableB = GlyphTables.glyphPositions;
            glyphBytesB = GlyphTables.simpleGlyphAdvances;
            spacing = -5;
        }

        if (screenW == 480 && screenH == 854) {

            glyphTableA = GlyphTables.glyphOffsets;
            glyphBytesA = GlyphTables.glyphAdvances;
            glyphTableB = GlyphTables.glyphPositions;
            glyphBytesB = GlyphTables.simpleGlyphAdvances;
            spacing = -5;
        }




        Image primaryFontImage = ImageLoader.loadImage("/fnt.png");
        Image secondaryFontImage = ImageLoader.loadImage("/fnt2.png");

        // The primary font always uses spacing 1. Only the secondary font takes the size-dependent
        // negative spacing, which packs its glyphs closer together.
        primaryFont = new BitmapFont(primaryFontImage, GlyphTables.codepoints, glyphTableA, glyphBytesA, 1, false);
        secondaryFont = new BitmapFont(secondaryFontImage, GlyphTables.simpleCodepoints, glyphTableB, glyphBytesB, spacing, false);
           System.out.println("fonty");
          GlyphTables.printOffsets();
        ready = true;

        // Makes the small platform font the fallback for measureWidth, and takes lineHeight from
        // it until initHeights runs.
        lineHeight = (currentFont = smallFont).getHeight();
    }

    /**
     * Unlike measureWidth, a mode other than 0 or 1 draws nothing, because there is no
     * platform-font fallback here.
     */
    static final void drawText(String text, int x, int y, int mode, Graphics g) {


        if (ready) {
            if (mode == 0) {
                primaryFont.drawText(g, x, y, text);
            }
            if (mode == 1) {
                secondaryFont.drawText(g, x, y, text);
            }
        }

    }
}
