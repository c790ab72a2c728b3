package unnamed;

/**
 * Screen size and per-resolution layout values. Sizes not listed below leave menuSpacing and
 * rowHeight at 0.
 */
public final class ScreenConfig {
    public static int menuSpacing = 0;
    public static int rowHeight = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    static {
        ScreenConfig.screenWidth = 0;
        ScreenConfig.screenHeight = 0;

        try {
            // The size is parsed from a fixed "WxH" string, so this always yields 240 by 320.
            final String initialScreenSize = "240x320";
            ScreenConfig.screenWidth = Integer.valueOf(initialScreenSize.substring(0, initialScreenSize.indexOf("x"))).intValue();
            ScreenConfig.screenHeight = Integer.valueOf(initialScreenSize.substring(initialScreenSize.indexOf("x") + 1)).intValue();
        } catch (final Exception ex) {
        }
    }

    /**
     * Arguments are width and height; only exact matches set values.
     */
    public static void configureForScreen(final int n, final int n2) {
        if (n == 176 && n2 == 208) {
            ScreenConfig.menuSpacing = 12;
            ScreenConfig.rowHeight = 57;
        }
        if (n == 176 && n2 == 220) {
            ScreenConfig.menuSpacing = 12;
            ScreenConfig.rowHeight = 60;
        }
        if (n == 240 && n2 == 320) {
            ScreenConfig.menuSpacing = 12;
            ScreenConfig.rowHeight = 82;
        }
        if (n == 240 && n2 == 400) {
            ScreenConfig.menuSpacing = 12;
            ScreenConfig.rowHeight = 138;
        }
        if (n == 320 && n2 == 240) {
            ScreenConfig.menuSpacing = 80;
            ScreenConfig.rowHeight = 65;
        }
        if (n == 320 && n2 == 480) {
            ScreenConfig.menuSpacing = 16;
            ScreenConfig.rowHeight = 148;
        }
        if (n == 360 && n2 == 640) {
            ScreenConfig.menuSpacing = 20;
            ScreenConfig.rowHeight = 218;
        }
        if (n == 480 && n2 == 640) {
            ScreenConfig.menuSpacing = 24;
            ScreenConfig.rowHeight = 184;
        }
        if (n == 480 && n2 == 800) {
            ScreenConfig.menuSpacing = 24;
            ScreenConfig.rowHeight = 250;
        }
        if (n == 480 && n2 == 854) {
            ScreenConfig.menuSpacing = 24;
            ScreenConfig.rowHeight = 250;
        }
    }
}
