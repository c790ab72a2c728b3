/*
 * Runs the shop screen where seven upgrades are bought: four with gold and three with energy.
 * applyScreenLayout must set the static layout for the exact screen size before painting. update
 * loads the shop resources on its first call, then drives a selector animation and a repaint on
 * every call. Keys or taps move selW through the rows and buy the selected one through Game. paint
 * draws each row's icon, progress bar and buy marker, along with the totals and the selected
 * upgrade's description. Either soft key saves or reloads the player slot, returns to a level map
 * screen and releases the shop resources.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//spells purchase screen
public final class SpellScreen implements Scene
{
    /**
     * Most of these are layout values filled by applyScreenLayout; a size it does not list leaves
     * them at their last values, 0 at start. selW is the selected row, 0 to 6. lastSelection is
     * the row of the previous list tap, -1 before any. number is the row count shared by both
     * paint loops and matches the seven breakPoints entries.
     */
    private static int listXShift = 0, labelY = 0, leftBarX = 0, listTop = 0, 
            statsCapX = 0, labelX = 0, lineHeight = 0, statsCapY = 0, break5 = 0, gap = 0,
            capXOffset1 = 0, capXOffset3 = 0, capXOffset2 = 0, pointsCapX = 0,
            pointsCapY = 0, leftBarY = 0, break2 = 0, break3 = 0, break4 = 0,
                    
            descX = 0, descY = 0, selW = 0, plusYShift = 0, caseShift = 0,
            characterCapX = 0, characterCapY = 0, animFrame = 0,
            countX = 0, countY = 0, selV = 0, capY1 = 0,
            selH = 0, number = 7, lastSelection = -1,
            
    //upgrade costs: gold for the first four entries, energy for the rest
    breakPoints[] ={1,1,1,1,15,15,15},     
                selectorX = 0, bcgW = 0;

    /**
     * Reused on each paint for the experience text, so no new buffer is built per frame.
     */
    private StringBuffer name;
    private Canvas canvas;
    /**
     * 0 until the first update loads resources, then 1; paint draws only in state 1.
     */
    private int state;

    SpellScreen(Canvas canvas)
    {
        name = new StringBuffer();
        this.canvas = canvas;
        state = 0;
    }

    /**
     * Matches exact width and height pairs only. 240x320 and 240x400 share all values, the three
     * 480-wide sizes differ only in gap, capY1 and pointsCapY, and 320x240 is the one landscape
     * layout.
     */
    public static void applyScreenLayout(int screenWidth, int screenHeight) 
    {
        if ((screenWidth == 176) && (screenHeight == 220)) 
        {
            listXShift = 7;
            listTop = 25; 
            
            labelX = 8;
            labelY = 22;
            
            lineHeight = 3;
            
            leftBarX = 8;
            leftBarY = 11;
            
            countX = 26;
            statsCapX = 59;
            statsCapY = 104;
            
            descX = 59;
            descY = 78;
            
            countY = 24;
            
            capXOffset1 = 60;
            capXOffset2 = 75;
            
            capXOffset3 = 152;
            capY1 = 11;
            
            pointsCapX = 113;
            pointsCapY = 11;
            
            break5 = 131;
            break2 = 1;
            
            break3 = 89;
            break4 = 2;
            
            plusYShift = 0;
            caseShift = 17;
            characterCapY = 65;
            characterCapX = 15;
            
            selH = 59;
            selV = 7;
            gap = 5;
        }
        
        if ((screenWidth == 240) && (screenHeight == 320))  
        {
            listXShift = 6;
            listTop = 33; 
            lineHeight = 6;
            
            labelX = 11;
            labelY = 30;
            
            leftBarX = 11;
            leftBarY = 15;
            
            descX = 82;
            descY = 102;
            
            statsCapX = 82;
            statsCapY = 138;
            
            countX = 37;
            countY = 32;
            
            capXOffset1 = 80;
            capXOffset2 = 97;
            
            capXOffset3 = 212;
            capY1 = 14;
            
            pointsCapX = 160;
            pointsCapY = 14;
            
            break5 = 179;
            break2 = 1;
            
            break3 = 123;
            break4 = 2;
            
            plusYShift = 0;
            caseShift = 22;
            
            characterCapY = 80;
            characterCapX = 15;
            
            selH = 57;
            selV = 5;
            gap = 10;
        }
        
        if (screenWidth ==  240 && screenHeight == 400) 
        {

            listXShift = 6;
            listTop = 33; 
            lineHeight = 6;
            
            labelX = 11;
            labelY = 30;

            leftBarX = 11;
            leftBarY = 15;
            
            descX = 82;
            descY = 102;
            
            statsCapX = 82;
            statsCapY = 138;
            
            countX = 37;
            countY = 32;
            
            capXOffset1 = 80;
            capXOffset2 = 97;
            
            capXOffset3 = 212;
            capY1 = 14;
            
            pointsCapX = 160;
            pointsCapY = 14;
            
            break5 = 179;
            break2 = 1;
            
            break3 = 123;
            break4 = 2;
            
            plusYShift = 0;
            caseShift = 22;
            
            characterCapY = 80;
            characterCapX = 15;
            
            selH = 57;
            selV = 5;
            gap = 10;
        }
        
        if (screenWidth ==  320 && screenHeight == 240) 
        {
            
            leftBarX = 70;
            leftBarY = 10;
            
            labelX = 70;
            labelY = 23;

            countX = 26;
            
            statsCapX = 131;
            statsCapY = 108;
            
            descX = 131;
            descY = 80;
            
            countY = 24;
            
            capXOffset1 = 125;
            capXOffset2 = 140;
            
            // A negative listXShift moves the icon column left of the right image's left edge, since
            // offsetX is screen width minus that image's width plus listXShift.
            listXShift = -58;
            listTop = 26;
            
            lineHeight = 3;
            plusYShift = 0;
            caseShift = 17;
            
            capXOffset3 = 230;
            capY1 = 10;
            
            pointsCapX = 185;
            pointsCapY = 10;
            
            break5 = 206;
            break2 = 1;
            
            break3 = 161;
            break4 = 1;
            
            characterCapY = 65;
            characterCapX = 87;
            
            selH = 45;
            selV = 6;
            gap = 5;
        }
        
        if (screenWidth ==  320 && screenHeight == 480) 
        {
            listXShift = 13;
            listTop = 93;
            lineHeight = 8;
            
            labelX = 16;
            labelY = 88;
            
            leftBarX = 16;
            leftBarY = 65;
            
            descX = 111;
            descY = 183;
            
            statsCapX = 111;
            statsCapY = 232;
            
            countX = 45;
            countY = 90;
            
            capXOffset1 = 105;
            capXOffset2 = 133;
            
            capXOffset3 = 280;
            capY1 = 66;
            
            pointsCapX = 210;
            pointsCapY = 66;
            
            break5 = 244;
            break2 = 50;
            
            break3 = 170;
            break4 = 50;
            
            plusYShift = 2;
            caseShift = 28;
            
            characterCapY = 150;
            characterCapX = 15;
            
            selH = 76;
            selV = 10;
            gap = 10;
        }
        
        if (screenWidth ==  360 && screenHeight == 640) 
        {
            listXShift = 16;
            listTop = 105;
            lineHeight = 11;
            
            labelX = 20;
            labelY = 98;
            
            leftBarX = 19;
            leftBarY = 75;
            
            descX = 125;
            descY = 205;
            
            statsCapX = 125;
            statsCapY = 260;
            
            countX = 51;
            countY = 100;
            
            capXOffset1 = 153;
            capXOffset2 = 118;
            
            capXOffset3 = 240;
            capY1 = 73;
            
            pointsCapX = 320;
            pointsCapY = 73;
            
            break5 = 193;
            break2 = 56;
            
            break3 = 271;
            break4 = 56;
            
            plusYShift = 3;
            caseShift = 32;
            
            characterCapY = 170;
            characterCapX = 20;
            
            selH = 86;
            selV = 5;
            gap = 55;
        }

        if (screenWidth == 480 && screenHeight == 640) 
        {
            listXShift = 24;
            listTop = 140;
            lineHeight = 15;
            
            labelX = 27;
            labelY = 132;
            
            leftBarX = 26;
            leftBarY = 98;
            
            descX = 166;
            descY = 347;
            
            statsCapX = 166;
            statsCapY = 273;
            
            countX = 69;
            countY = 136;
            
            capXOffset1 = 157;
            capXOffset2 = 190;
            
            capXOffset3 = 420;
            capY1 = 100;
            
            pointsCapX = 320;
            pointsCapY = 100;
            
            break5 = 362;
            break2 = 75;
            
            break3 = 252;
            break4 = 74;
            
            plusYShift = 5;
            caseShift = 41;
            
            characterCapY = 230;
            characterCapX = 20;
            
            selH = 116;
            selV = 5;
            gap = 5;
        }
        
        if (screenWidth ==  480 && screenHeight == 800) 
        {
            listXShift = 24;
            listTop = 140;
            lineHeight = 15;
            
            labelX = 27;
            labelY = 132;
            
            leftBarX = 26;
            leftBarY = 98;
            
            descX = 166;
            descY = 347;
            
            statsCapX = 166;
            statsCapY = 273;
            
            countX = 69;
            countY = 136;
            
            capXOffset1 = 157;
            capXOffset2 = 190;
            
            capXOffset3 = 420;
            capY1 = 100;
            
            pointsCapX = 320;
            pointsCapY = 100;
            
            break5 = 362;
            break2 = 75;
            
            break3 = 252;
            break4 = 74;

            plusYShift = 5;
            caseShift = 41;
            
            characterCapY = 230;
            characterCapX = 20;
            
            selH = 116;
            selV = 5;
            gap = 55;
        }
        
        if (screenWidth ==  480 && screenHeight == 854) 
        {
            listXShift = 24;
            listTop = 140;
            lineHeight = 15;
            
            labelX = 27;
            labelY = 132;
            
            leftBarX = 26;
            leftBarY = 98;
            
            descX = 166;
            descY = 347;
            
            statsCapX = 166;
            statsCapY = 273;
            
            countX = 69;
            countY = 136;
            
            capXOffset1 = 157;
            capXOffset2 = 190;
            
            capXOffset3 = 420;
            capY1 = 98;
            
            pointsCapX = 320;
            pointsCapY = 98;
            
            break5 = 362;
            break2 = 75;
            
            break3 = 252;
            break4 = 74;

            plusYShift = 5;
            caseShift = 41;
            
            characterCapY = 230;
            characterCapX = 20;
            
            selH = 116;
            selV = 5;
            gap = 55;
        }

    }

    /**
     * Reads the KeyHandler flags for this press. Several flags may act in one call, in the order
     * navigation, purchase, right soft key, then left soft key.
     */
    @Override
    public final void onKeyPressed() 
    {
        // Up and down wrap around the seven rows: up from 0 goes to 6, and down from 6 goes to 0.
        if(KeyHandler.upDown)
        {
            selW--;
            if(selW < 0) 
                selW = 6;
        }

        if(KeyHandler.downDown)
        {
            selW++;
            if(selW > 6)
                selW = 0;
        }
        
        // Rows 0 to 3 cost breakPoints gold and rows 4 to 6 cost breakPoints energy. A purchase
        // needs enough of that currency and Game.canUpgrade to agree; otherwise nothing changes.
        if(KeyHandler.fireDown)
        {
            int itemEnergy = Game.getEnergy();
            int amountOfGold = Game.getGold();
            
            if(selW < 4)
            {
                if((amountOfGold - breakPoints[selW]) >= 0)
                {
                    if (Game.canUpgrade(selW)) 
                    {
                        // A gold row gains 1 level per purchase; paint fills its bar at level 50.
                        Game.addUpgrade(selW, 1);
                        Game.addGold(-breakPoints[selW]);
                    }
                }
            }
            if(selW > 3)
            {
                if((itemEnergy - breakPoints[selW]) >= 0)
                {
                    if (Game.canUpgrade(selW)) 
                    {
                        // An energy row gains 4 levels per purchase, and its flag becomes the
                        // level divided by 33, which is the number of marks paint draws on its
                        // bar. Example: level 30 rises to 34, so the flag becomes 1; levels 66 and
                        // 99 give 2 and 3.
                        Game.addUpgrade(selW, 4);
                        Game.addEnergy(-breakPoints[selW]);
                        int selBoost = Game.getUpgradeLevel(selW) / 33;
                        Game.setFlag(selW, selBoost);
                    }
                }
            }
        }
        
        if(KeyHandler.softRightDown)
        {
            // Saves the player slot before leaving, so purchases are kept. The level map becomes
            // both the current and the level select state, MainCanvas.shopState is cleared, and
            // the shop resources are released before a gc request.
            SaveManager.savePlayerSlot(Game.getSelection());
            MainCanvas.currentState = MainCanvas.levelSelectState = new LevelMapScreen(canvas, false);
            MainCanvas.shopState = null;
            
            Resources.releaseShopResources();
            System.gc();
        }
        
        if(KeyHandler.softLeftDown)
        {
            // Reloads the player slot instead of saving it, then leaves the same way as the right
            // soft key.
            SaveManager.loadPlayerSlot(Game.getSelection());
            MainCanvas.currentState = MainCanvas.levelSelectState = new LevelMapScreen(canvas, false);
            MainCanvas.shopState = null;
            
            Resources.releaseShopResources();
            System.gc();
        }
    }

    @Override
    public final void onPointerReleased(int value) 
    {
        
    }

    @Override
    public final void update(long time) 
    {
        // Every call ends with repaint and serviceRepaints, which waits for pending painting to
        // finish before returning.
        switch(state) 
        {
        case 0:
            // Resources load only on the first call. state becomes 1 before the repaint below, so
            // the first paint already finds them loaded.
            Resources.loadShopResources();
            
            selectorX = 0;
            
            // The left image's width is where paint draws the right image.
            bcgW = Resources.leftArrowImage.getWidth();
            state = 1;
            break;
        case 1:
            // animFrame cycles 0 to 7; paint halves it to pick selector frames 0 to 3, each shown
            // for two updates.
            animFrame++;
            if(animFrame > 7)
            {
                animFrame = 0;
            }
            break;
        }

        canvas.repaint();
        canvas.serviceRepaints();
    }

    @Override
    public final void paint(Graphics g) 
    {
        switch(state) 
        {
        case 1:
            // Draws in two passes over the rows. The first pass draws the bars; then come the
            // background images and window, and the second pass draws icons, buy markers and the
            // selector.
            g.setColor(0X0B41);
            g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            
            // listXShift is added to offsetX here, so it moves the list sideways.
            int offsetX = ScreenConfig.screenWidth - Resources.rightArrowImage.getWidth() + listXShift;
            int offsetY = listTop;
        
            for(int i = 0; i < number; i++) 
            {
                // Row i sits (kuzlaHeight + lineHeight) * i below listTop, the same step the icons
                // and onPointerPressed use. The bar starts three icon widths right of the icon
                // column, moved back 3 px.
                int animLen = (Resources.kuzlaHeight + lineHeight) * i;
                int barX = Resources.kuzlaWidth * 3 + offsetX - 3;
                
                int barMax = selH;
                int slotW = barMax / 3;
                // Subtraction binds before the shift, so this centres one level mark within a
                // third of the bar.
                int calcExpPerc = slotW - Resources.spellLevelWidth >> 1;
                int expPerc = 0;
                
                // Gold rows fill selH pixels at level 50 and energy rows at level 100; multiplying
                // first keeps the fraction. Example with selH 57: gold level 10 gives 11 px, and
                // energy level 50 gives 28 px.
                if(i < 4)
                    expPerc = Game.getUpgradeLevel(i) * barMax / 50;

                if(i > 3)
                    expPerc = barMax * Game.getUpgradeLevel(i) / 100;

                //three colour rectangle
                g.setColor(0XFFF603);
                // The 5 px bar at offsets 3 to 7 is overdrawn in other colours at offsets 4 to 5,
                // 8 and 9, giving a shaded 7 px strip.
                g.fillRect(barX, animLen + offsetY + 3, expPerc, 5);
                
                g.setColor(0XFFCD03);
                g.fillRect(barX, animLen + offsetY + 4, expPerc, 2);
                
                g.setColor(0XFFCD03);
                g.fillRect(barX, animLen + offsetY + 8, expPerc, 1);
                
                g.setColor(0XFFA303);
                g.fillRect(barX, animLen + offsetY + 9, expPerc, 1);
                
                if(i > 3) 
                {
                    // The flag set on purchase gives how many marks to draw, each in its own third
                    // of the bar. Marks 1 and 2 are shifted 1 and 2 extra pixels.
                    int lvlV = Game.getFlag(i);
                    
                    for(int n = 0; n < lvlV; n++) 
                    {
                        Resources.spellLevelSprite.setFrame(n);
                        
                        if(n == 0)
                            Resources.spellLevelSprite.setPosition(barX + n * slotW + calcExpPerc, animLen + offsetY + 4);
                        if(n == 1)
                            Resources.spellLevelSprite.setPosition(barX + n * slotW + calcExpPerc + 1, animLen + offsetY + 4);
                        if(n == 2)
                            Resources.spellLevelSprite.setPosition(barX + n * slotW + calcExpPerc + 2, animLen + offsetY + 4);
                        
                        Resources.spellLevelSprite.paint(g);
                    }
                }
            }
            
            // The left image goes at 0 and the right one just after it, at the left width stored
            // in bcgW.
            g.drawImage(Resources.leftArrowImage, 0, 0, 0);
            g.drawImage(Resources.rightArrowImage, bcgW, 0, 0);

            Resources.paintOrnament(g, false);
            Resources.paintLeftIcon(2, g);
            Resources.paintRightIcon(1, g);
            // paintWindow gets the right image's height plus gap, the same offset the description
            // text adds below.
            Resources.paintWindow(Resources.rightArrowImage.getHeight() + gap, g);
            
            offsetX = ScreenConfig.screenWidth - Resources.rightArrowImage.getWidth() + listXShift;
            offsetY = listTop;
            
            int plSpellX;
            int itemEnergy = Game.getEnergy();
            int amountOfGold = Game.getGold();
            
            for(int i = 0; i < number; i++) 
            {
                // The icon frame is the row's upgrade id, Game.upgrades[i][0], which also picks
                // the description text.
                Resources.kuzlaSprite.setFrame(Game.upgrades[i][0]);
                
                Resources.kuzlaSprite.setPosition(offsetX, (Resources.kuzlaHeight + lineHeight) * i + offsetY);
                Resources.kuzlaSprite.paint(g);
                
                // The plus marker uses frame 0 when the row can be bought now, by the same test as
                // the purchase in onKeyPressed, and frame 1 otherwise.
                if(i < 4)
                {
                    if((amountOfGold - breakPoints[i]) >= 0)
                    {
                        plSpellX = Game.canUpgrade(i) ? 0 : 1;
                        Resources.plusSprite.setFrame(plSpellX);
                    } else 
                    {
                        Resources.plusSprite.setFrame(1);
                    }
                }
                
                if(i > 3)
                {
                    if((itemEnergy - breakPoints[i]) >= 0)
                    {
                        plSpellX = Game.canUpgrade(i) ? 0 : 1;
                        Resources.plusSprite.setFrame(plSpellX);
                    } else 
                    {
                        Resources.plusSprite.setFrame(1);
                    }
                }
                
                // The marker sits caseShift right of the icon and plusYShift higher.
                Resources.plusSprite.setPosition(caseShift + offsetX, (Resources.kuzlaHeight + lineHeight) * i + offsetY - plusYShift);
                Resources.plusSprite.paint(g);
            }

            // The selector frames the plus marker of row selW, 2 px up and left of it.
            Resources.shopSelectorSprite.setFrame(animFrame >> 1);
            Resources.shopSelectorSprite.setPosition(offsetX + caseShift - 2, 
                    offsetY - 2 + selW * (Resources.kuzlaHeight + lineHeight) - plusYShift);
            Resources.shopSelectorSprite.paint(g);
            
            // A variant other than 0 to 2 keeps whatever sprite shopCharacterSprite already held.
            int charSpellId = Game.getVariant();
            
            if (charSpellId == 0) 
            {
                Resources.shopCharacterSprite = Resources.playerHit1Sprite;
            } 
            
            if (charSpellId == 1) 
            {
                Resources.shopCharacterSprite = Resources.playerHit2Sprite;
            } 
            
            if (charSpellId == 2) 
            {
                Resources.shopCharacterSprite = Resources.playerHit3Sprite;
            }

            Resources.shopCharacterSprite.setFrame(0);
            Resources.shopCharacterSprite.setPosition(characterCapX, characterCapY);
            Resources.shopCharacterSprite.paint(g);
            
            // The highlight shows which currency the selected row uses: frame 0 at break3, break4
            // for gold rows, and frame 1 at break5, break2 for energy rows.
            if(selW < 4) 
            {
                Resources.shopHighlightSprite.setFrame(0);
                Resources.shopHighlightSprite.setPosition(break3, break4);
                Resources.shopHighlightSprite.paint(g);
            }
            
            if(selW > 3) 
            {
                Resources.shopHighlightSprite.setFrame(1);
                Resources.shopHighlightSprite.setPosition(break5, break2);
                Resources.shopHighlightSprite.paint(g);
            }
            
            // Subtraction binds before the shift, so this is half the space left in countX after
            // the digits. Example: countX 37, glyphWidth 6 and a two-digit level give (37 - 12) >>
            // 1 = 12. The upgrade 3 number below reuses this offset.
            int currentNumLen = countX - Resources.glyphWidth * Integer.toString(Game.getUpgrade2Level()).length() >> 1;

            g.drawImage(Resources.levelImage, labelX, labelY, 0);
            // The level number follows the level image with a 1 px gap.
            Resources.paintBitmapText(labelX + Resources.levelImageWidth + 1, labelY, 
                    Integer.toString(Game.getLevel()), 0, 1, g);
            
            Resources.paintBitmapText(capXOffset3, capY1, Integer.toString(Game.getEnergy()), 0, 1, g);
            Resources.paintBitmapText(pointsCapX, pointsCapY, Integer.toString(Game.getGold()), 0, 1, g);
            
            FontManager.drawText(Game.getLabel(), leftBarX, leftBarY, 0, g);
            
            Resources.paintBitmapText(statsCapX + currentNumLen, statsCapY, 
                    Integer.toString(Game.getUpgrade2Level()), 0, 1, g);
            Resources.paintBitmapText(descX + currentNumLen, descY, 
                    Integer.toString(Game.getUpgrade3Level()), 0, 1, g);
            
                String nLandscape = Integer.toString(Game.getWaterCapacity());
                // Each capacity number is centred in a hitPointWidth-wide space starting at
                // capXOffset1 or capXOffset2.
                Resources.paintBitmapText((Resources.hitPointWidth - nLandscape.length() * Resources.glyphWidth >> 1) + capXOffset1, 
	                                      countY, nLandscape, 0, 1, g);
                nLandscape = Integer.toString(Game.getFoodCapacity());                    
                Resources.paintBitmapText((Resources.hitPointWidth - nLandscape.length() * Resources.glyphWidth >> 1) + capXOffset2, 
	                                      countY, nLandscape, 0, 1, g);

            // Clearing the reused buffer first keeps the previous frame's text from piling up
            // before the exp / threshold text is built.
            name.setLength(0);
            name.append(Game.getExp())
            .append(" ")
            .append("/")
            .append(" ")
            .append(Game.getCurrentThreshold());

            // Centred across the screen and vertically within the bottom bar. Example: a 240x320
            // screen, a 30 px bar, 6x10 glyphs and the 7-character text 12 / 40 give x = (240 -
            // 42) >> 1 = 99 and y = ((30 - 10) >> 1) + 290 = 300.
            Resources.paintBitmapText(ScreenConfig.screenWidth - Resources.glyphWidth * name.length() >> 1, 
	        (Resources.bottomBarHeight - Resources.glyphHeight >> 1) + (ScreenConfig.screenHeight - Resources.bottomBarHeight), name.toString(),
            0, 1, g);
            
            // Rows 0 to 3 first wrap a stat word from the string table with a +5% suffix.
            if(selW == 0)
                Resources.wrapText(new StringBuffer().append(GameMidlet.stringTable.getString("WORD_LIFE")).append(" +5%").toString());
            if(selW == 1)
                Resources.wrapText(new StringBuffer().append(GameMidlet.stringTable.getString("WORD_MANA")).append(" +5%").toString());
            if(selW == 2)
                Resources.wrapText(new StringBuffer().append(GameMidlet.stringTable.getString("WORD_ATTACK")).append(" +5%").toString());
            if(selW == 3)
                Resources.wrapText(new StringBuffer().append(GameMidlet.stringTable.getString("WORD_SHIELD")).append(" +5%").toString());

            // The description key follows the row's icon id rather than the row index; an id
            // outside 0 to 6 selects no key here.
            if (Game.upgrades[selW][0] == 0) 
            {
                Resources.wrapText(GameMidlet.stringTable.getString("SPELL_7"));
            }
                
            if (Game.upgrades[selW][0] == 1) 
            {
                Resources.wrapText(GameMidlet.stringTable.getString("SPELL_5"));
            }
		
            if (Game.upgrades[selW][0] == 2) 
            {
                Resources.wrapText(GameMidlet.stringTable.getString("SPELL_1"));
            }
        
            if (Game.upgrades[selW][0] == 3) 
            {
                Resources.wrapText(GameMidlet.stringTable.getString("SPELL_2"));
            }
		
            if (Game.upgrades[selW][0] == 4) 
            {
                Resources.wrapText(GameMidlet.stringTable.getString("SPELL_3"));
            }
		
            if (Game.upgrades[selW][0] == 5) 
            {
                Resources.wrapText(GameMidlet.stringTable.getString("SPELL_6"));
            }
		
            if (Game.upgrades[selW][0] == 6) 
            {
                Resources.wrapText(GameMidlet.stringTable.getString("SPELL_4"));
            }

            // Centres the wrapped lines vertically in the window. When they are taller than the
            // window the result is negative, so one line height is used instead. Example: a 100 px
            // window with four 15 px lines gives 20; eight lines give -10, so 15 is used.
            int sY1 = Resources.windowHeight - Resources.getTextLineCount() * FontManager.lineHeight >> 1;
            int sY = sY1 < 0 ? FontManager.lineHeight : sY1;

            // x centres a window six items wide; y adds the same gap and image height passed to
            // paintWindow.
            Resources.paintTextLines(g, ScreenConfig.screenWidth - Resources.windowItemWidth * 6 >> 1,
                                        sY + gap + Resources.rightArrowImage.getHeight());
            // Leaves the clip at full screen for later drawing.
            g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            break;
        }
    }

    @Override
    public final void onHide() 
    {
    }

    /**
     * Taps are checked in order: left soft area, right soft area, then list rows on the right
     * half. Taps anywhere else do nothing.
     */
    @Override
    public final void onPointerPressed(int x, int y) 
    {
        // Each soft area raises its own flag and clears the other, so onKeyPressed sees only the
        // tapped one.
        if(Resources.isLeftButtonArea(x, y)) 
        {
            KeyHandler.softLeftDown = true;
            KeyHandler.softRightDown = false;
            onKeyPressed();
        } else {
            if(Resources.isRightButtonArea(x, y)) 
            {
                KeyHandler.softLeftDown = false;
                KeyHandler.softRightDown = true;
                onKeyPressed();
            } else if(x > ScreenConfig.screenWidth >> 1 && x < ScreenConfig.screenWidth) 
            {
                // Only taps on the right half within the seven list rows are checked as list rows.
                if(y >= listTop && y < listTop + 7 * (lineHeight + Resources.kuzlaHeight)) 
                {
                    // Row index comes from the same row step as paint.
                    selW = (y - listTop) / (lineHeight + Resources.kuzlaHeight);
                    
                    //a second tap on the same row buys it
                    if(lastSelection == selW) 
                    {
                        // Reached only on a second tap on the same row. fireDown is set with both
                        // soft flags cleared, so onKeyPressed buys instead of leaving the screen.
                        KeyHandler.softLeftDown = false;
                        KeyHandler.softRightDown = false;
                        KeyHandler.fireDown = true;
                        onKeyPressed();
                    } else 
                    {
                        // A first tap on a row only selects it. Example with listTop 33,
                        // lineHeight 6 and 20 px icons: rows are 26 px apart, so a tap at y 90
                        // selects row (90 - 33) / 26 = 2. lastSelection is not reset after a
                        // purchase, so each further tap on that row buys again.
                        lastSelection = selW;
                    }
                }
            }
        }
    }	
    
    @Override
    public final void onKeyReleased() 
    {
        
    }
}
