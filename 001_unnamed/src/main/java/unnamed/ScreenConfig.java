/*
 * Keeps the screen size and the board origin in static fields. The static block fills the size by
 * parsing a width-x-height string. configureForScreen picks the board's x and y offsets for an
 * exact width and height pair.
 */
package unnamed;

/**
 * Screen size and per-resolution layout values. Sizes not listed below leave boardX and
 * boardY at 0.
 */
public final class ScreenConfig {
    public static int boardX = 0;
    public static int boardY = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    static {
        ScreenConfig.screenWidth = 0;
        ScreenConfig.screenHeight = 0;

        try {
            final String initialScreenSize = "240x320";
            // The text before "x" becomes the width and the text after it the height, giving 240
            // and 320; a parse failure leaves both at 0.
            ScreenConfig.screenWidth = Integer.valueOf(initialScreenSize.substring(0, initialScreenSize.indexOf("x"))).intValue();
            ScreenConfig.screenHeight = Integer.valueOf(initialScreenSize.substring(initialScreenSize.indexOf("x") + 1)).intValue();
        } catch (final Exception ex) {
        }
    }

    /**
     * Each pair is distinct, so at most one branch matches; the offsets differ per resolution, for
     * example 80 and 65 on the landscape 320 by 240 screen.
     */
    public static void configureForScreen(final int n, final int n2) {
        if (n == 176 && n2 == 208) {
            ScreenConfig.boardX = 12;
            ScreenConfig.boardY = 57;
        }
        if (n == 176 && n2 == 220) {
            ScreenConfig.boardX = 12;
            ScreenConfig.boardY = 60;
        }
        if (n == 240 && n2 == 320) {
            ScreenConfig.boardX = 12;
            ScreenConfig.boardY = 82;
        }
        if (n == 240 && n2 == 400) {
            ScreenConfig.boardX = 12;
            ScreenConfig.boardY = 138;
        }
        if (n == 320 && n2 == 240) {
            ScreenConfig.boardX = 80;
            ScreenConfig.boardY = 65;
        }
        if (n == 320 && n2 == 480) {
            ScreenConfig.boardX = 16;
            ScreenConfig.boardY = 148;
        }
        if (n == 360 && n2 == 640) {
            ScreenConfig.boardX = 20;
            ScreenConfig.boardY = 218;
        }
        if (n == 480 && n2 == 640) {
            ScreenConfig.boardX = 24;
            ScreenConfig.boardY = 184;
        }
        if (n == 480 && n2 == 800) {
            ScreenConfig.boardX = 24;
            ScreenConfig.boardY = 250;
        }
        if (n == 480 && n2 == 854) {
            ScreenConfig.boardX = 24;
            ScreenConfig.boardY = 250;
        }
    }
}
