/*
 * Draws and rotates a horizontal wheel of the letters A to Z for picking one letter. initWheel
 * must run first to size the slots from the font line height and fill letterOrder, which
 * paintWheel draws and scrollWheel rotates. Scrolling shifts every slot by one letter once slideX
 * passes one slot width. After armSnap, the next completed step sets locked until resetWheel
 * clears it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LetterWheel
{
        private static char letters[] =  {
            'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z'
         };

    /**
     * Letter index shown by each slot. Every entry moves by the same step with wrap, so
     * neighbouring slots keep consecutive indices modulo 26.
     */
    private static int letterOrder[];
    private static int slideX = 0, letterShift, arrowOffset = 0,
            baseY = 0,
                    slotsOnScreen, wheelWidth, selLetterWidth = 30,
            selLetterHeight = 30, firstLetterX = 0;

    /**
     * Set by scrollWheel after a completed step once armSnap has run. While it is true,
     * scrollWheel only animates the selector. Cleared by resetWheel.
     */
    static boolean locked = false;
    private static boolean appendEnabled = false;
    
    static
    {
        new StringBuffer();
    }

    public static char currentLetter()
    {
        // Takes the middle slot's index minus one, wrapping 0 to 25. Because slots stay
        // consecutive, that is the letter of the slot just left of the middle. Example: 10 slots
        // at start, the middle slot 5 holds 5, so letters[4], E, is returned.
        int lPos = letterOrder[slotsOnScreen >> 1] - 1 < 0 ? 25 : letterOrder[slotsOnScreen >> 1] - 1;
        return letters[lPos];
    }	

    public static void initWheel(int width)
    {
        Resources.selectorFrame = 0;
        selLetterWidth = FontManager.lineHeight << 1;
        selLetterHeight = FontManager.lineHeight << 1;
        wheelWidth = width;
        // Four slots beyond those that fit leave room for letters sliding in at the edges.
        // Example: lineHeight 15 gives 30 px slots, and width 200 gives 200 / 30 + 4 = 10 slots.
        letterOrder = new int[slotsOnScreen = width / selLetterWidth + 4];
        int letterSteps = (width >> 1) / selLetterWidth;
        FontManager.measureWidth("W", 0);
        // Left edge of slot 1, so that whole slots reach from it to the screen centre. With screen
        // width 240 and width 200, letterSteps is 3 and this is 120 - 90 = 30.
        firstLetterX = (ScreenConfig.screenWidth >> 1) - letterSteps * selLetterWidth;
        // Subtraction binds before the shift, so this is (30 - 15) >> 1 = 7, the amount paintWheel
        // raises the selector by.
        letterShift = selLetterHeight - FontManager.lineHeight >> 1;

        for(int i = 0; i < slotsOnScreen; i++) 
        {
            letterOrder[i] = i;
        }
        
        wheelX = ScreenConfig.screenWidth - LetterWheel.wheelWidth >> 1;
    }
    
    /**
     * Only the listed resolutions change arrowOffset; any other size keeps its current value,
     * which is 0 unless set earlier.
     */
    public static void applyWheelOffset(int screenWidth, int screenHeight) 
    {
        if ((screenWidth == 176) && (screenHeight == 220)) 
            arrowOffset = 2;
        
        if ((screenWidth == 240) && (screenHeight == 320))  
            arrowOffset = 2;
        
        if (screenWidth ==  240 && screenHeight == 400) 
            arrowOffset = 2;

        if (screenWidth ==  320 && screenHeight == 480) 
            arrowOffset = 2;
        
        if (screenWidth ==  360 && screenHeight == 640) 
            arrowOffset = 2;

        if (screenWidth == 480 && screenHeight == 640) 
        {
            arrowOffset = -10;
        }	

        if (screenWidth ==  480 && screenHeight == 800) 
        {
            arrowOffset = -7;
        }
 
        if (screenWidth ==  480 && screenHeight == 854) 
        {
            arrowOffset = -7;
        }
    }

    /**
     * slideX is the slide offset in pixels; the range of slots drawn changes with its sign so that
     * letters coming in from either side are shown.
     */
    public static void paintWheel(Graphics g, boolean viginetteFlag)
    {
        String letter = "";

        // Slot i is drawn at firstLetterX plus (i - 1) slot widths plus slideX. With 10 slots, a
        // positive slide draws slots 1 to 5, a negative one draws 2 to 6, and no slide draws 1 to
        // 6.
        if(slideX > 0)
            for(int i = 1; i < slotsOnScreen - 4; i++)
            {
                letter = letters[letterOrder[i]] + "";
                FontManager.drawText(letter, (i - 1) * selLetterWidth + slideX + firstLetterX, baseY, 0, g);
            }

        if(slideX < 0)
        {
            for(int i = 2; i < slotsOnScreen - 3; i++)
            {
               letter = letters[letterOrder[i]] + "";
               FontManager.drawText(letter, (i - 1) * selLetterWidth + slideX + firstLetterX, baseY, 0, g);
            }
        }

        if(slideX == 0)
            for(int i = 1; i < slotsOnScreen - 3; i++) 
            {
               letter = letters[letterOrder[i]] + "";
               FontManager.drawText(letter, (i - 1) * selLetterWidth + slideX + firstLetterX, baseY, 0, g);
            }

        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        Resources.menuArrowsSprite.setFrame(1);
        Resources.menuArrowsSprite.setPosition(LetterWheel.wheelX, baseY + arrowOffset);
        Resources.menuArrowsSprite.paint(g);

        Resources.menuArrowsSprite.setFrame(0);
        Resources.menuArrowsSprite.setPosition(LetterWheel.wheelX + LetterWheel.wheelWidth - Resources.menuArrowsWidth, baseY + arrowOffset);
        Resources.menuArrowsSprite.paint(g);
        
        if(viginetteFlag)
        {
            // selectorFrame runs 0 to 6 in scrollWheel, so halving it picks frames 0 to 3.
            Resources.selectorSpriteLarge.setFrame(Resources.selectorFrame >> 1);
            Resources.selectorSpriteLarge.setPosition(LetterWheel.wheelX + (wheelWidth >> 1) - (selLetterWidth - 1 >> 1),
                                                        baseY - letterShift + arrowOffset);
            Resources.selectorSpriteLarge.paint(g);
        }
        
        if(viginetteFlag == false)
        {
            g.setColor(11184810);
            g.drawRect(LetterWheel.wheelX + (wheelWidth >> 1) - (selLetterWidth - 1 >> 1), 
                        baseY - letterShift + arrowOffset, Resources.selectorWidth, Resources.selectorHeight);
        }
    }

    public static void scrollWheel(boolean leftScroll, boolean rightScroll)
    {
        // The selector animates on every call, before the lock check, so it keeps moving while the
        // wheel is locked.
        Resources.selectorFrame++;
        if(Resources.selectorFrame > 6)
            Resources.selectorFrame = 0;

        if(locked)
            return;

        if(leftScroll)
            slideX += 5;
        if(rightScroll)
            slideX -= 5;

        // About one slot width of sliding, at 5 px per call, rotates every slot by one letter with
        // wrap at 25 and 0, then returns slideX to 0.
        if(Math.abs(slideX) >= selLetterWidth - 1)
        {
            if(slideX < 0)
                for(int i = 0; i < slotsOnScreen; i++)
                    letterOrder[i] = letterOrder[i] + 1 > 25 ? 0 : letterOrder[i] + 1;

            if(slideX > 0)
                for(int j = 0; j < slotsOnScreen; j++)
                    letterOrder[j] = letterOrder[j] - 1 < 0 ? 25 : letterOrder[j] - 1;

            slideX = 0;

            // After armSnap, the first completed step locks the wheel until resetWheel.
            if(appendEnabled)
            {
                locked = true;
            }

        }
    }

    public static void armSnap()
    {
        appendEnabled = true;
    }

    public static void setBaseY(int y)
    {
        baseY = y;
    }

    public static void resetWheel()
    {
        appendEnabled = false;
        locked = false;
    }
	
    private static int wheelX = 0;
}
