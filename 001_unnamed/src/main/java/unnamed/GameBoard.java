/*
 * Keeps the match-three board as static state and advances it one frame at a time: the 8 x 9
 * gameBoard holds block types 0 to 5, a type plus 10 while marked, or -1979 when empty, and row 0
 * sits hidden above the clipped board so new blocks enter there. A swap begins with startSwap from
 * a cell pair (applyBestMove builds one) and is animated by update, which writes it to gameBoard
 * and then calls findMatch on both cells. The lines found go into setTest, clearMatches empties
 * them and starts explosions, and updateFalls sets fall distances that update works off one row
 * per step. When a fall ends, update rescans each column from its lowest emptied row upward and
 * repeats the clear-and-fall cycle until no line is left, then sets boardState to 2. computeMove
 * lists scoring swaps for the computer while boardState is 0, rates them by one of two strategies
 * and sets the hint cell, and paintBoard and paintMessage draw whatever state update left behind.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * the grid of blocks + a lot of logic belonging to the blocks too
 */
public final class GameBoard {
    /**
     * Receives placeCell when a cell is marked, shiftCell for each block that falls a row and
     * collectCells in unmarkCells; initBoard replaces it with a new instance on every deal.
     */
    private static Grid gridTest;
    /**
     * Top-left text position computed by showMessage: x centres the text across the screen, and y
     * centres one line within the height of eight rows below boardY.
     */
    private static int messageDrawX;
    private static int messageDrawY;
    /**
     * Counts updateMessage calls since showMessage; the message hides when the count reaches 12.
     */
    private static int messageFrame;
    private static String message;
    /**
     * Matching neighbours that findMatch counts in each direction from the tested cell; a byte is
     * enough because no line can be longer than 8 cells.
     */
    private static byte countLeft;
    private static byte countRight;
    private static byte countAbove;
    private static byte countBelow;
    /**
     * Pixel size of one cell; these defaults equal the 176 x 220 case of applyScreenSize, and the
     * other listed screen sizes replace them.
     */
    private static int cellWidth = 19;
    private static int cellHeight = 18;
    /**
     * Extra x offset in pixels added to the icon and lock image of block types 0 to 5, in that
     * order; paintBoard picks one per cell by its type.
     */
    private static int bonusIconOffsetX0 = 2;
    private static int bonusIconOffsetX1 = 2;
    private static int bonusIconOffsetX2 = 1;
    private static int bonusIconOffsetX3 = 2;
    private static int bonusIconOffsetX4 = 2;
    private static int bonusIconOffsetX5 = 2;
    /**
     * Pixels added on each update call to swapProgress and fallOffset; they stay 0 until
     * applyScreenSize matches one of its listed screen sizes.
     */
    private static int swapSpeed = 0;
    private static int fallSpeed = 0;
    /**
     * Set by updateFalls when any column has an empty cell; while it is set, update advances
     * fallOffset, and it is cleared only once a step finds nothing left to move.
     */
    private static boolean anyFalls = false;
    /**
     * Per-direction flags of findMatch: each turns false at the board edge or at the first cell of
     * another type, and the scan ends once all four are false.
     */
    private static boolean scanUp = true;
    private static boolean scanDown = true;
    private static boolean scanLeft = true;
    private static boolean scanRight = true;
    /**
     * Cell whose icon animates; control sets it, and (-1, -1) matches no cell, so then no icon
     * animates.
     */
    private static int cursorX = 0;
    private static int cursorY = 0;
    /**
     * Indexed [x][y] with x from 0 to 7 and y from 0 to 8. Row 0 is drawn above boardY and clipped
     * away, and findMatch, endRecursion and the move search skip it, so it works as a hidden feed
     * row for falling blocks.
     */
    static int gameBoard[][] = new int[8][9];
    /** how many cells each block still has to fall */
    private static int marks[][] = new int[8][9];
    /**
     * Holds the single cell handed to findMatch during the cascade scan in update; only its x and
     * y are set.
     */
    private static int matchTest[][] = new int[1][3];
    /** possible moves: type, direction, x, y, score, right, left, up, down */
    private static int selectTest[][] = new int[30][10];
    /** running explosions: x, y, frame */
    private static int clearTest[][] = new int[64][3];
    /** per column: run count, run length, run type, run end */
    private static int markTest[][] = new int[8][4];
    /**
     * Lowest empty row per column as recorded by updateFalls, or -1979 when unset; the cascade
     * scan in update starts there and works upward.
     */
    private static int firstEmptyRow[] = new int[8];
    /** cells (x * 9 + y) to be cleared */
    private static int setTest[] = new int[64];
    /**
     * Cell indices (x * 9 + y) of the matching neighbours findMatch found above and below, and
     * left and right, of the tested cell.
     */
    private static int verticalMatches[] = new int[8];
    private static int horizontalMatches[] = new int[8];
    /**
     * Blocks cleared per type, added to by clearMatches and never reset in this class; during a
     * clear caused by a swap, a count of 4 or more raises bigMatch.
     */
    static int clearedBlocks[] = new int[6];
    /**
     * Tokens left per type while initBoard deals; 72 tokens fill exactly the 72 cells, so the pool
     * is back at zero after every deal.
     */
    private static int blockPool[] = new int[6];
    /**
     * firstPassBlocks counts, per type, the blocks removed by the first clearMatches call that hit
     * that type, and clearPasses counts the calls that hit each type; update zeroes both when a
     * swap makes a match, so they cover one move and its cascades.
     */
    static int firstPassBlocks[] = new int[6];
    static int clearPasses[] = new int[6];
    /**
     * Number of entries written to selectTest in the current search pass, capped at 30.
     */
    private static int moveCount = 0;
    /**
     * In this class it is 0 after a swap is written or a fall ends, 1 when startSwap begins and
     * after computeMove, 3 while a swap or fall animates, and 2 when a fall ends with no further
     * line; computeMove runs only in state 0.
     */
    private static int boardState = 0;
    private static int verticalLength = 0;
    private static int horizontalLength = 0;
    /**
     * cursorFrame runs from 0 to cursorFrameLimit in update, and paintBoard shows sprite frame
     * cursorFrame >> 2 on the cursor cell, so a limit of 12 gives frames 0 to 3 and a limit of 8
     * gives frames 0 to 2.
     */
    private static int cursorFrame = 0;
    private static int cursorFrameLimit = 0;
    private static int scanDistance = 0;
    /**
     * Pixel offsets of the two swapping cells from their own grid positions; update sets them from
     * swapProgress and the direction, and they drop to 0 on the frame the swap is written.
     */
    private static int swapOffsetX1 = 0;
    private static int swapOffsetY1 = 0;
    private static int swapOffsetX2 = 0;
    private static int swapOffsetY2 = 0;
    /**
     * Pixels moved so far in the running swap; the swap is written to the board when this reaches
     * cellWidth.
     */
    private static int swapProgress = 0;
    /**
     * Direction the first cell moves: 0 left, 1 up, 2 right, 3 down, the same codes that
     * computeMove stores and applyBestMove reads.
     */
    private static int swapDirection = -1;
    /**
     * Coordinates of the swapping pair; -1979 matches no cell, so paintBoard shifts nothing before
     * the first swap.
     */
    private static int swapX1 = -1979;
    private static int swapY1 = -1979;
    private static int swapX2 = -1979;
    private static int swapY2 = -1979;
    /**
     * swapping is true while the animation runs; swapDone is set when update writes the exchange,
     * and update then tests for lines if checkAfterSwap is also set.
     */
    private static boolean swapping = false;
    private static boolean swapDone = false;
    private static boolean checkAfterSwap = true;
    /**
     * Copy of the pair passed to startSwap, as x, y and type; update swaps the type fields after
     * the write and passes the same array back to startSwap to undo a move that made no line.
     */
    private static int swapCells[][] = new int[2][3];
    /**
     * Highest score in selectTest, its index and the number of used entries; when scores are equal
     * the later entry wins.
     */
    private static int bestMoveValue = 0;
    private static int bestMoveIndex = 0;
    private static int moveListSize = 0;
    /**
     * Index into selectTest of the move the computer will make; computeMove resets it to 0 and
     * only strategies 6 and 3 change it.
     */
    private static int chosenMove = 0;
    /**
     * Counts update calls while hintTimerRunning is set; isIdleTimeout reports and resets it once
     * it passes 10.
     */
    private static int hintTimer = 0;
    private static boolean hintTimerRunning = false;
    /**
     * Raised by clearMatches at most once between resetSwap calls, because bigMatchCount returns
     * to 0 only there.
     */
    static boolean bigMatch = false;
    static int bigMatchCount = 0;
    /**
     * Pixel drop shared by every falling block; update adds fallSpeed each frame and moves the
     * blocks one row when it reaches cellHeight.
     */
    private static int fallOffset = 0;
    /**
     * One past the highest clearTest slot used so far; update and paintBoard loop over the slots
     * below it and skip the free ones.
     */
    private static int explosionCount = 0;
    /**
     * When false, the next fall ends without a line scan; removeCell and removeSpecial clear it,
     * and update sets it back to true once that fall is over.
     */
    private static boolean checkCascade = true;
    /**
     * Cell last marked by toggleSelect; update moves selectedY down with the block when it falls.
     */
    private static int selectedX = -1;
    private static int selectedY = -1;
    /**
     * Number of clearMatches calls since resetSwap or the last swap that made a match.
     */
    private static int clearCount = 0;
    /**
     * Set by computeMove to choose between a swap (useSwap) and the computer's special action
     * (useSpecial), as read through isFirstHint and isSecondHint.
     */
    private static boolean useSpecial = false;
    private static boolean useSwap = false;
    /**
     * 1 when PlayScreen.highlight was set at the last showMessage, otherwise 0; paintMessage picks
     * the bar colour from it.
     */
    private static int messageStyle = 0;
    private static boolean messageVisible = false;
    /**
     * needsMove makes computeMove search again; aiEnabled false stops strategy 6 from choosing the
     * special action.
     */
    private static boolean needsMove = true;
    private static boolean aiEnabled = true;

    /**
     * length of the line of blocks of the given type starting at (step, col) in direction (dStep, dCol);
     * -1 if the first cell does not match
     */
    private static int endRecursion(int depth, int type, int step, int col, int dStep, int dCol) {
        // Called with depth 1, returns the number of consecutive cells of type starting at (step,
        // col): each matching cell recurses to the next one, the call past the last match returns
        // -1, and each level returns the larger of that result and its own depth. Example: two
        // matches and then a mismatch give depth 3 → -1, depth 2 → 2, depth 1 → 2. Bounds are x 0
        // to 7 and y 1 to 8, so row 0 never counts.
        if (step < 0) {
            return -1;
        }
        if (step > 7) {
            return -1;
        }
        if (col < 1) {
            return -1;
        }
        if (col > 8) {
            return -1;
        }
        if (type != gameBoard[step][col]) {
            return -1;
        }
        int newTip = endRecursion(depth + 1, type, step + dStep, col + dCol, dStep, dCol);
        if (newTip <= depth) {
            newTip = depth;
        }
        return newTip;
    }

    /**
     * request a new move search
     */
    static void requestMove() {
        needsMove = true;
    }

    /**
     * set board state
     */
    static final void setState(int newState) {
        boardState = newState;
    }

    /**
     * Sets cell size, per-type icon offsets and animation speeds for a fixed list of screen sizes,
     * and any other size keeps the current values. 240 x 320 and 240 x 400 share one set of
     * values, as do 480 x 640, 480 x 800 and 480 x 854.
     */
    public static void applyScreenSize(int screenWidth,
            int screenHeight) {
        if (screenWidth == 176) {
            if (screenHeight == 220) {
                cellWidth = 19;
                cellHeight = 18;
                bonusIconOffsetX0 = 2;
                bonusIconOffsetX1 = 2;
                bonusIconOffsetX2 = 1;
                bonusIconOffsetX3 = 2;
                bonusIconOffsetX4 = 2;
                bonusIconOffsetX5 = 2;
                swapSpeed = 3;
                fallSpeed = 7;
            }
        }

        if (screenWidth == 240) {
            if (screenHeight == 320) {
                cellWidth = 27;
                cellHeight = 25;
                bonusIconOffsetX0 = 2;
                bonusIconOffsetX1 = 1;
                bonusIconOffsetX2 = 0;
                bonusIconOffsetX3 = 2;
                bonusIconOffsetX4 = 2;
                bonusIconOffsetX5 = 2;
                swapSpeed = 3;
                fallSpeed = 7;
            }
        }

        if (screenWidth == 240) {
            if (screenHeight == 400) {
                cellWidth = 27;
                cellHeight = 25;
                bonusIconOffsetX0 = 2;
                bonusIconOffsetX1 = 1;
                bonusIconOffsetX2 = 0;
                bonusIconOffsetX3 = 2;
                bonusIconOffsetX4 = 2;
                bonusIconOffsetX5 = 2;
                swapSpeed = 3;
                fallSpeed = 7;
            }
        }

        if (screenWidth == 320) {
            if (screenHeight == 240) {
                cellWidth = 20;
                cellHeight = 20;
                bonusIconOffsetX0 = 2;
                bonusIconOffsetX1 = 2;
                bonusIconOffsetX2 = 1;
                bonusIconOffsetX3 = 2;
                bonusIconOffsetX4 = 2;
                bonusIconOffsetX5 = 2;
                swapSpeed = 3;
                fallSpeed = 7;
            }
        }

        if (screenWidth == 320) {
            if (screenHeight == 480) {
                cellWidth = 36;
                cellHeight = 36;
                bonusIconOffsetX0 = 0;
                bonusIconOffsetX1 = 0;
                bonusIconOffsetX2 = 0;
                bonusIconOffsetX3 = 2;
                bonusIconOffsetX4 = -1;
                bonusIconOffsetX5 = -2;
                swapSpeed = 5;
                fallSpeed = 10;
            }
        }

        if (screenWidth == 360) {
            if (screenHeight == 640) {
                cellWidth = 40;
                cellHeight = 40;
                bonusIconOffsetX0 = 0;
                bonusIconOffsetX1 = 0;
                bonusIconOffsetX2 = 0;
                bonusIconOffsetX3 = 2;
                bonusIconOffsetX4 = -1;
                bonusIconOffsetX5 = -4;
                swapSpeed = 8;
                fallSpeed = 10;
            }
        }

        if (screenWidth == 480) {
            if (screenHeight == 640) {
                cellWidth = 54;
                cellHeight = 54;
                bonusIconOffsetX0 = 2;
                bonusIconOffsetX1 = 1;
                bonusIconOffsetX2 = 0;
                bonusIconOffsetX3 = 2;
                bonusIconOffsetX4 = 3;
                bonusIconOffsetX5 = -4;
                swapSpeed = 8;
                fallSpeed = 10;
            }
        }


        if (screenWidth == 480) {
            if (screenHeight == 800) {
                cellWidth = 54;
                cellHeight = 54;
                bonusIconOffsetX0 = 2;
                bonusIconOffsetX1 = 1;
                bonusIconOffsetX2 = 0;
                bonusIconOffsetX3 = 2;
                bonusIconOffsetX4 = 3;
                bonusIconOffsetX5 = -4;
                swapSpeed = 8;
                fallSpeed = 10;
            }
        }

        if (screenWidth == 480) {
            if (screenHeight == 854) {
                cellWidth = 54;
                cellHeight = 54;
                bonusIconOffsetX0 = 2;
                bonusIconOffsetX1 = 1;
                bonusIconOffsetX2 = 0;
                bonusIconOffsetX3 = 2;
                bonusIconOffsetX4 = 3;
                bonusIconOffsetX5 = -4;
                swapSpeed = 8;
                fallSpeed = 10;
            }
        }
    }

    /**
     * show a short message over the board
     */
    static void showMessage(String p) {
        // The text comes from the string table under the key p, not from p itself.
        message = GameMidlet.stringTable.getString(p);
        if (PlayScreen.highlight) {
            messageStyle = 1;
        } else {
            messageStyle = 0;
        }
        // Centres the text: with a screen width of 240 and a text width of 100, x = (240 - 100) >>
        // 1 = 70.
        messageDrawX = ScreenConfig.screenWidth - (FontManager.measureWidth(message, 1));
        messageDrawX >>= 1;
        // Centres one alternate-font line within the height of eight rows, then moves it down to
        // the board's top.
        messageDrawY = (PlayScreen.rowScale * 8 - FontManager.altLineHeight) >> 1;
        messageDrawY += ScreenConfig.boardY;
        // Resetting the frame lets updateMessage show the message for another 12 calls.
        messageVisible = true;
        messageFrame = 0;
    }

    /**
     * true while a message shows over the board
     */
    static boolean isMessageVisible() {
        return messageVisible;
    }

    /**
     * paint the message bar if a message is shown
     */
    static void paintMessage(Graphics g) {
        if (messageVisible) {
            if (messageStyle == 0) {
                g.setColor(11352);
            }
            if (messageStyle == 1) {
                g.setColor(8454144);
            }
            // m always works out to (4 >> 1) = 2, so the bar starts at messageDrawY and is 4
            // pixels taller than one line.
            int m = FontManager.altLineHeight + 4;
            m -= FontManager.altLineHeight;
            m >>= 1;
            // The clip set here stays in effect for whatever is painted next.
            g.setClip(0, messageDrawY - m + 2, ScreenConfig.screenWidth, FontManager.altLineHeight + 4);
            g.fillRect(0, messageDrawY - m + 2, ScreenConfig.screenWidth, FontManager.altLineHeight + 4);
            FontManager.drawText(message, messageDrawX, messageDrawY, 1, g);
        }
    }

    /**
     * removes the cells collected in setTest and starts their explosions
     */
    private static void clearMatches(boolean notJelly) {
        // colorFlag records which types this call removed, so clearPasses rises by at most one per
        // type per call.
        int[] colorFlag = new int[6];
        int a = 0;
        int color;
        // setTest is read from the front up to the first -1979, so it must be filled without gaps;
        // each entry is decoded from x * 9 + y, e.g. 32 gives x 3 and y 5. The board value serves
        // as an array index, so the cells must hold plain types 0 to 5.
        while (setTest[a] != -1979) {
            int gX = setTest[a] / 9;
            int gY = setTest[a] % 9;
            int currObj = gameBoard[gX][gY];
            clearedBlocks[currObj]++;
            if (bigMatchCount == 0 && notJelly && clearedBlocks[currObj] >= 4) {
                bigMatch = true;
                bigMatchCount++;
            }
            gameBoard[gX][gY] = -1979;
            int i;
            // Finds the first free explosion slot; a slot is free when its x is -1979.
            for (i = 0; clearTest[i][0] != -1979; i++) {
                ;
            }
            clearTest[i][0] = gX;
            clearTest[i][1] = gY;
            clearTest[i][2] = 0;
            // explosionCount is one past the highest slot index in use, as update() and paintBoard
            // loop with i < explosionCount.
            if (explosionCount <= i) {
                explosionCount = i + 1;
            }
            // Resetting each slot as it is used leaves setTest empty for the next findMatch calls.
            setTest[a] = -1979;
            a++;
            colorFlag[currObj] = 1;
            // This test runs before clearPasses is raised below, so blocks of a type count here
            // only in the first call that removes that type after update last zeroed the counters.
            if (clearPasses[currObj] == 0) {
                firstPassBlocks[currObj] += 1;
            }
        }
        for (color = 0; color < 6; color++) {
            if (colorFlag[color] == 1) {
                clearPasses[color] += 1;
            }
        }
        MainCanvas.vibrate(150);
        clearCount++;
    }

    /**
     * start swapping the two given cells (x, y, type each)
     */
    static void startSwap(int[][] cells, boolean notJelly) {
        // State 1 is set and both sets are cleared before the swapping check, so a call during a
        // running swap still does those steps but leaves the running swap untouched.
        boardState = 1;
        IntSetUtil.clearSlots(setTest);
        IntSetUtil.clearSlots(firstEmptyRow);
        if (swapping) {
            return;
        }
        swapX1 = cells[0][0];
        swapY1 = cells[0][1];
        swapX2 = cells[1][0];
        swapY2 = cells[1][1];
        // Later checks win: if both coordinates differ, the vertical direction is kept, and if
        // neither differs, the previous direction stays.
        if (swapX1 < swapX2) {
            swapDirection = 2;
        }
        if (swapX1 > swapX2) {
            swapDirection = 0;
        }
        if (swapY1 < swapY2) {
            swapDirection = 3;
        }
        if (swapY1 > swapY2) {
            swapDirection = 1;
        }
        // swapCells keeps its own copy of the pair; when update passes swapCells back in, this
        // loop copies the array onto itself.
        for (int i = 0; i < 2; i++) {
            swapCells[i][0] = cells[i][0];
            swapCells[i][1] = cells[i][1];
            swapCells[i][2] = cells[i][2];
        }
        // notJelly decides whether update tests for lines once the swap is written; the swap back
        // passes false, so it is not tested and undone again.
        checkAfterSwap = notJelly;
        swapDone = false;
        swapping = true;
        boardState = 3;
    }

    /**
     * looks for lines of three or more of the given type through the cell;
     * the found cells are added to setTest
     */
    private static boolean findMatch(int[][] cells, int i, int type) {
        // All scan state lives in shared static fields, and this reset makes each call start
        // clean.
        scanUp = true;
        scanDown = true;
        scanLeft = true;
        scanRight = true;
        countLeft = 0;
        countRight = 0;
        countAbove = 0;
        countBelow = 0;
        verticalLength = 0;
        horizontalLength = 0;
        scanDistance = 0;
        IntSetUtil.clearSlots(verticalMatches);
        IntSetUtil.clearSlots(horizontalMatches);
        boolean scanning;
        // Each pass widens the scan by one cell in every direction still open. Example: at (3, 5),
        // with (3, 4) and (3, 6) of the type and (3, 3) and (3, 7) not, the first pass counts one
        // above and one below, the second stops both, and the vertical length comes to 3, adding
        // cells 31, 32 and 33.
        do {
            if (scanUp || scanDown || scanLeft || scanRight) {
                scanDistance++;
            }
            if (cells[i][1] - scanDistance >= 1 && scanUp) {
                if (gameBoard[cells[i][0]][cells[i][1] - scanDistance] == type) {
                    countAbove++;
                    // (x << 3) + x is x * 9, giving the same cell index that clearMatches decodes.
                    IntSetUtil.addToSlots(verticalMatches, (cells[i][0] << 3) + cells[i][0]
                            + (cells[i][1] - scanDistance));
                } else {
                    scanUp = false;
                }
            } else {
                scanUp = false;
            }
            if (cells[i][1] + scanDistance <= 8 && scanDown) {
                if (gameBoard[cells[i][0]][cells[i][1] + scanDistance] == type) {
                    countBelow++;
                    IntSetUtil.addToSlots(verticalMatches, (cells[i][0] << 3) + cells[i][0]
                            + (cells[i][1] + scanDistance));
                } else {
                    scanDown = false;
                }
            } else {
                scanDown = false;
            }
            if (cells[i][0] - scanDistance >= 0 && scanLeft) {
                if (gameBoard[cells[i][0] - scanDistance][cells[i][1]] == type) {
                    countLeft++;
                    IntSetUtil.addToSlots(horizontalMatches, ((cells[i][0]
                            - scanDistance) << 3) +
                            (cells[i][0] - scanDistance) + cells[i][1]);
                } else {
                    scanLeft = false;
                }
            } else {
                scanLeft = false;
            }
            if (cells[i][0] + scanDistance <= 7 && scanRight) {
                if (gameBoard[cells[i][0] + scanDistance][cells[i][1]] == type) {
                    countRight++;
                    IntSetUtil.addToSlots(horizontalMatches, ((cells[i][0]
                            + scanDistance) << 3) +
                            (cells[i][0] + scanDistance) + cells[i][1]);
                } else {
                    scanRight = false;
                }
            } else {
                scanRight = false;
            }
            // Both lines are judged only after all four directions have stopped, and each length
            // adds the tested cell itself.
            if (!scanUp && !scanDown && !scanLeft && !scanRight) {
                verticalLength = countAbove + countBelow + 1;
                horizontalLength = countLeft + countRight + 1;
                int cell = (cells[i][0] << 3) + cells[i][0] + cells[i][1];
                if (verticalLength >= 3) {
                    IntSetUtil.addToSlots(setTest, cell);
                    // verticalMatches holds verticalLength - 1 entries, so the loop's last index
                    // goes one slot past them; the >= 0 test passes only slots that hold a cell
                    // index.
                    for (int k = 0; k < verticalLength; k++) {
                        if (verticalMatches[k] >= 0) {
                            IntSetUtil.addToSlots(setTest, verticalMatches[k]);
                        }
                    }
                }
                if (horizontalLength >= 3) {
                    IntSetUtil.addToSlots(setTest, cell);
                    for (int k = 0; k < horizontalLength; k++) {
                        if (horizontalMatches[k] >= 0) {
                            IntSetUtil.addToSlots(setTest, horizontalMatches[k]);
                        }
                    }
                }
                scanning = false;
            } else {
                scanning = true;
            }
        } while (scanning);
        // True if either line reached 3, in which case the cells of every such line are now in
        // setTest.
        return verticalLength >= 3 || horizontalLength >= 3;
    }

    /**
     * hides the message after 12 frames
     */
    static void updateMessage() {
        if (messageVisible) {
            if (++messageFrame >= 12) {
                messageVisible = false;
            }
        }
    }

    /**
     * set array index (cursor position)
     */
    static void control(int x, int y) {
        // cursorFrame restarts so the new cell's animation begins at frame 0.
        cursorX = x;
        cursorY = y;
        cursorFrame = 0;
        // Only (-1, -1) skips the lookup, so any other pair must be a valid cell. Marked values
        // above 9 match no branch and keep the previous limit; types 1 and 5 get 8 (frames 0 to 2)
        // and the others get 12 (frames 0 to 3).
        if (x != -1 || y != -1) {
            int m = gameBoard[x][y];
            if (m == 0) {
                cursorFrameLimit = 12;
            }
            if (m == 1) {
                cursorFrameLimit = 8;
            }
            if (m == 2) {
                cursorFrameLimit = 12;
            }
            if (m == 3) {
                cursorFrameLimit = 12;
            }
            if (m == 4) {
                cursorFrameLimit = 12;
            }
            if (m == 5) {
                cursorFrameLimit = 8;
            }
        }
    }

    /**
     * paint game board
     */
    static void paintBoard(Graphics g) {
        // Clipping from boardY down hides row 0, which the y - cellHeight term of every cell
        // places just above the board.
        g.setClip(0, ScreenConfig.boardY, ScreenConfig.screenWidth, ScreenConfig.screenHeight -
                ScreenConfig.boardY);
        int bonusIconOffsetX = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 9; y++) {
                int q = gameBoard[x][y];
                boolean darknessMode;
                // A value above 9 is a marked block: the mark is taken off to choose the sprite,
                // and the lock image is drawn over the icon.
                if (q > 9) {
                    q -= 10;
                    darknessMode = true;
                } else {
                    darknessMode = false;
                }
                if (q == 0) {
                    Resources.cellIconSprite = Resources.lifeIconSprite;
                    bonusIconOffsetX = bonusIconOffsetX0;
                }
                if (q == 1) {
                    Resources.cellIconSprite = Resources.shieldIconSprite;
                    bonusIconOffsetX = bonusIconOffsetX1;
                }
                if (q == 2) {
                    Resources.cellIconSprite = Resources.attackIconSprite;
                    bonusIconOffsetX = bonusIconOffsetX2;
                }
                if (q == 3) {
                    Resources.cellIconSprite = Resources.manaIconSprite;
                    bonusIconOffsetX = bonusIconOffsetX3;
                }
                if (q == 4) {
                    Resources.cellIconSprite = Resources.bookIconSprite;
                    bonusIconOffsetX = bonusIconOffsetX4;
                }
                if (q == 5) {
                    Resources.cellIconSprite = Resources.experienceIconSprite;
                    bonusIconOffsetX = bonusIconOffsetX5;
                }
                if (gameBoard[x][y] != -1979) {
                    // The cursor animation plays only on a block that is not falling; every other
                    // block shows frame 0.
                    if (x == cursorX && y == cursorY && marks[x][y] == 0) {
                        Resources.cellIconSprite.setFrame(cursorFrame >> 2);
                    } else {
                        Resources.cellIconSprite.setFrame(0);
                    }
                    // All falling blocks share one fallOffset, so every block still falling moves
                    // down in step.
                    if (marks[x][y] != 0) {
                        Resources.cellIconSprite.setPosition(ScreenConfig.boardX + cellWidth * x +
                                bonusIconOffsetX, ScreenConfig.boardY + cellHeight * y + fallOffset - cellHeight);
                    }
                    if (marks[x][y] == 0) {
                        // Outside a swap, and for cells outside the swapping pair, the block sits
                        // at its grid position; the two swapping cells add their swap offsets.
                        if (!swapping) {
                            Resources.cellIconSprite.setPosition(ScreenConfig.boardX + cellWidth * x +
                                    bonusIconOffsetX, ScreenConfig.boardY + cellHeight * y - cellHeight);
                        }
                        if (swapping) {
                            if ((swapX1 != x || swapY1 != y) && (swapX2 != x || swapY2 != y)) {
                                Resources.cellIconSprite.setPosition(ScreenConfig.boardX + cellWidth * x +
                                        bonusIconOffsetX, ScreenConfig.boardY + cellHeight * y - cellHeight);
                            }
                            if (swapX1 == x && swapY1 == y) {
                                Resources.cellIconSprite.setPosition(ScreenConfig.boardX + cellWidth * x +
                                        bonusIconOffsetX + swapOffsetX1, ScreenConfig.boardY + cellHeight * y -
                                        cellHeight + swapOffsetY1);
                            }
                            if (swapX2 == x && swapY2 == y) {
                                Resources.cellIconSprite.setPosition(ScreenConfig.boardX + cellWidth * x +
                                        bonusIconOffsetX + swapOffsetX2, ScreenConfig.boardY + cellHeight * y -
                                        cellHeight + swapOffsetY2);
                            }
                        }
                    }
                    Resources.cellIconSprite.paint(g);
                    // The lock image goes 1 pixel left of and 1 pixel below the icon and follows
                    // the same fall and swap offsets.
                    if (darknessMode) {
                        if (marks[x][y] != 0) {
                            g.drawImage(Resources.lockItemImage, ScreenConfig.boardX + cellWidth * x +
                                    bonusIconOffsetX - 1, ScreenConfig.boardY + cellHeight * y + fallOffset -
                                    cellHeight + 1, 0);
                        }
                        if (marks[x][y] == 0) {
                            if (!swapping) {
                                g.drawImage(Resources.lockItemImage, ScreenConfig.boardX + cellWidth * x +
                                        bonusIconOffsetX - 1, ScreenConfig.boardY + cellHeight * y - cellHeight + 1,
                                        0);
                            }
                            if (swapping) {
                                if ((swapX1 != x || swapY1 != y) && (swapX2 != x || swapY2 != y)) {
                                    g.drawImage(Resources.lockItemImage, ScreenConfig.boardX + cellWidth * x +
                                            bonusIconOffsetX - 1, ScreenConfig.boardY + cellHeight * y - cellHeight +
                                            1, 0);
                                }
                                if (swapX1 == x && swapY1 == y) {
                                    g.drawImage(Resources.lockItemImage, ScreenConfig.boardX + cellWidth * x +
                                            bonusIconOffsetX + swapOffsetX1 - 1, ScreenConfig.boardY + cellHeight * y -
                                            cellHeight + swapOffsetY1 + 1, 0);
                                }
                                if (swapX2 == x && swapY2 == y) {
                                    g.drawImage(Resources.lockItemImage, ScreenConfig.boardX + cellWidth * x +
                                            bonusIconOffsetX + swapOffsetX2 - 1, ScreenConfig.boardY + cellHeight * y -
                                            cellHeight + swapOffsetY2 + 1, 0);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each explosion shows frame counter / 3; update frees a slot once its counter passes 7,
        // so frames 0 to 2 are shown. Explosions use the cell position without the icon offset.
        if (Resources.explosionSprite != null) {
            for (int i = 0; i < explosionCount; i++) {
                if (clearTest[i][0] != -1979) {
                    Resources.explosionSprite.setFrame(clearTest[i][2] / 3);
                    Resources.explosionSprite.setPosition(ScreenConfig.boardX + clearTest[i][0] * cellWidth, ScreenConfig.boardY +
                            clearTest[i][1] * cellHeight - cellHeight);
                    Resources.explosionSprite.paint(g);
                }
            }
        }

        // Restores the full-screen clip for later painting.
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }

    /**
     * fills the board randomly from a pool of 72 blocks, 12 of each type
     */
    static void initBoard() {
        gridTest = new Grid();
        int n = 0;
        // Hands out 72 tokens round robin, 12 per type; the pool is at zero before this because
        // every deal draws all 72.
        for (int i = 72; i > 0; i--) {
            blockPool[n] += 1;
            n++;
            if (n > 5) {
                n = 0;
            }
        }
        // Here y runs over the first index (0 to 7) and x over the second (0 to 8). Each cell
        // draws random types until one has tokens left, so the board ends with 12 of each type; no
        // check for ready-made lines is done.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 9; x++) {
                int i;
                int[] plTest3 = gameBoard[y];
                do {
                    i = (RandomUtil.nextInt(6));
                } while (blockPool[i] == 0);
                blockPool[i] -= 1;
                plTest3[x] = i;
            }
        }
        // Frees every explosion slot by setting its x and y to -1979; the frame counters are not
        // touched here.
        for (int i = 0; i < 64; i++) {
            clearTest[i][0] = -1979;
            clearTest[i][1] = -1979;
        }
    }

    /**
     * removes one cell and lets the blocks above fall without checking for cascades
     */
    static void removeCell(int x, int y) {
        // No explosion or counters are updated here, and checkCascade false makes the fall that
        // follows end without a line scan.
        gameBoard[x][y] = -1979;
        checkCascade = false;
        updateFalls();
    }

    /**
     * Clear first empty rows of the columns
     */
    static void resetFirstEmpty() {
        IntSetUtil.clearSlots(firstEmptyRow);
    }

    /**
     * toggles the selection mark (+10) of a cell
     */
    static void toggleSelect(int origX, int origY) {
        // Values above 9 lose the mark, and plain types gain it and become the selected cell
        // reported to the grid; empty cells (-1979) match neither branch and are left alone.
        int q = gameBoard[origX][origY];
        if (q > 9) {
            gameBoard[origX][origY] -= 10;
        } else {
            if (q >= 0 && q < 9) {
                gameBoard[origX][origY] += 10;
                selectedX = origX;
                selectedY = origY;
                gridTest.placeCell(origX, origY, 1);
            }
        }
    }

    /**
     * reset swap and fall state
     */
    static void resetSwap() {
        // bigMatchCount returns to 0 so the next clear can raise bigMatch again, and
        // checkAfterSwap returns to true after the false left by a swap back.
        swapping = false;
        anyFalls = false;
        swapping = false;
        swapDone = false;
        checkAfterSwap = true;
        bigMatchCount = 0;
        clearCount = 0;
    }

    /**
     * one frame of swap, fall and explosion animation
     */
    static void update() {
        if (swapping) {
            // Example: with cellWidth 19 and swapSpeed 3 the progress runs 3, 6, ... 18, and the
            // swap is written on the seventh call at 21. Vertical swaps also finish at cellWidth.
            swapProgress += swapSpeed;
            if (swapProgress >= cellWidth) {
                // The exchange reaches gameBoard only here, and progress drops to 0 first, so the
                // offsets set below are 0 on this frame and both blocks are drawn at their new
                // cells.
                swapProgress = 0;
                int q = gameBoard[swapX1][swapY1];
                gameBoard[swapX1][swapY1] = gameBoard[swapX2][swapY2];
                gameBoard[swapX2][swapY2] = q;
                swapDone = true;
                swapping = false;
                boardState = 0;
            }
            if (swapDirection == 2) {
                swapOffsetX1 = swapProgress;
                swapOffsetX2 = -swapProgress;
            }
            if (swapDirection == 0) {
                swapOffsetX1 = -swapProgress;
                swapOffsetX2 = swapProgress;
            }
            if (swapDirection == 1) {
                swapOffsetY1 = -swapProgress;
                swapOffsetY2 = swapProgress;
            }
            if (swapDirection == 3) {
                swapOffsetY1 = swapProgress;
                swapOffsetY2 = -swapProgress;
            }
        }
        // The && order means fallOffset grows only while anyFalls is set; with cellHeight 18 and
        // fallSpeed 7 it reads 7, 14 and then 21, so blocks drop one row every third call.
        if (anyFalls && (fallOffset += fallSpeed) >= cellHeight) {
            fallOffset = 0;
            int falls = 0;
            // Rows are walked from the bottom, so the cell below has already moved out before a
            // block moves into it. A block with distance d moves one row and carries d - 1 with
            // it; its distance never exceeds the rows below it, so none moves past row 8.
            for (int x = 7; x >= 0; x--) {
                for (int i = 8; i >= 0; i--) {
                    if (marks[x][i] != 0) {
                        gridTest.shiftCell(x, i);
                        marks[x][i] -= 1;
                        marks[x][i + 1] = marks[x][i];
                        gameBoard[x][i + 1] = gameBoard[x][i];
                        gameBoard[x][i] = -1979;
                        marks[x][i] = 0;
                        if (x == selectedX && i == selectedY) {
                            selectedY++;
                        }
                        falls++;
                    }
                }
            }
            // A step that moves nothing ends the fall; this comes one full fall cycle after the
            // last block landed, because updateFalls never clears anyFalls.
            if (falls == 0) {
                anyFalls = false;
                boardState = 0;
                // Only cells from each column's lowest emptied row upward can have changed, so the
                // scan starts there; findMatch still looks both ways, so lines that reach lower
                // cells are found too.
                if (checkCascade) {
                    int[] plTest2 = firstEmptyRow;
                    boolean found = false;
                    for (int x = 0; x < 8; x++) {
                        int y = plTest2[x];
                        if (y != -1979) {
                            for (; y >= 1; y--) {
                                matchTest[0][0] = x;
                                matchTest[0][1] = y;
                                if (findMatch(matchTest, 0, gameBoard[x][y])) {
                                    found = true;
                                }
                            }
                        }
                    }
                    // Cascade clears pass false, so only clears caused by a swap can raise
                    // bigMatch; the updateFalls call below then starts the fall into the emptied
                    // cells.
                    if (found) {
                        clearMatches(false);
                    }
                    if (!found) {
                        // State 2 marks a board where the fall has ended and no further line was
                        // found.
                        boardState = 2;
                    }
                    IntSetUtil.clearSlots(firstEmptyRow);
                }
                checkCascade = true;
            }

            // Every fall step fills empty cells of the hidden row 0 with random types not drawn
            // from blockPool; updateFalls then recomputes the distances, and any empty cell sets
            // anyFalls and state 3 again.
            for (int x = 7; x >= 0; x--) {
                if (gameBoard[x][0] == -1979) {
                    gameBoard[x][0] = RandomUtil.nextInt(6);
                }
            }
            updateFalls();
        }
        for (int x = 0; x < explosionCount; x++) {
            // An explosion is painted with counters 0 to 7; the increment to 8 frees the slot for
            // reuse.
            if (clearTest[x][0] != -1979 && ++clearTest[x][2] > 7) {
                clearTest[x][0] = -1979;
                clearTest[x][1] = -1979;
                clearTest[x][2] = 0;
            }
        }
        int[][] cascadeTest = swapCells;
        if (swapDone && checkAfterSwap) {
            swapDone = false;
            // gameBoard already holds the exchanged blocks, so the type fields are swapped first
            // to match. Both findMatch calls run before their results are combined, so lines
            // through either cell reach setTest.
            int m = cascadeTest[0][2];
            cascadeTest[0][2] = cascadeTest[1][2];
            cascadeTest[1][2] = m;
            boolean update1 = findMatch(cascadeTest, 0, cascadeTest[0][2]);
            boolean update2 = findMatch(cascadeTest, 1, cascadeTest[1][2]);
            if (!update1 && !update2) {
                // no match: swap back
                startSwap(cascadeTest, false);
            } else {
                // A match starts a new move: the per-move counters are zeroed before clearMatches,
                // so they take in this clear and its cascades.
                for (int x = 0; x < 6; x++) {
                    firstPassBlocks[x] = 0;
                    clearPasses[x] = 0;
                }
                clearCount = 0;
                clearMatches(true);
                // fallOffset restarts so the new fall begins from the grid positions.
                fallOffset = 0;
                updateFalls();
            }
        }

        // The test comes before the increment, so cursorFrame holds the limit for one call before
        // wrapping to 0.
        if (cursorFrame++ >= cursorFrameLimit) {
            cursorFrame = 0;
        }
        if (hintTimerRunning) {
            hintTimer++;
        }
    }

    /**
     * removes the selection mark from the cells collected by the grid
     */
    static void unmarkCells() {
        // The grid fills up to six (x, y) pairs; slots left at -1979 are skipped, and only values
        // above 9 lose the mark.
        int[][] objPack = new int[6][2];
        for (int i = 0; i < 6; i++) {
            objPack[i][0] = -1979;
            objPack[i][1] = -1979;
        }
        gridTest.collectCells(objPack);
        for (int i = 5; i >= 0; i--) {
            if (objPack[i][0] != -1979) {
                if (objPack[i][1] != -1979) {
                    if (gameBoard[objPack[i][0]][objPack[i][1]] > 9) {
                        gameBoard[objPack[i][0]][objPack[i][1]] -= 10;
                    }
                }
            }
        }
    }

    /**
     * Obtain board states
     */
    static final int getState() {
        return boardState;
    }

    /**
     * compute next swap
     */
    static void computeMove() {
        // Runs once per requestMove, and only on a board in state 0.
        if (needsMove && boardState == 0) {
            int[] tRef = new int[6];
            int tO = 0;
            bestMoveValue = 0;
            bestMoveIndex = 0;
            chosenMove = 0;
            moveListSize = 0;
            // Each pass rebuilds the move list; if no type yields a move, initBoard deals a new
            // board and the search repeats until a move exists.
            do {
                moveCount = 0;
                // selectTest has 30 slots; scoring moves past the 30th are not listed.
                for (int i = 0; i < 30; i++) {
                    selectTest[i][0] = -1979;
                }
                System.out.println("cyklus");
                // For each block, a direction is tried only where the neighbour holds a different
                // value: the block is imagined at the neighbour's cell, and endRecursion counts
                // same-type cells beyond it in the three directions away from where it came. Only
                // the moving block's lines are scored; the neighbour's own move is listed
                // separately under its type.
                for (int type = 0; type < 6; type++) {
                    int left = 0;
                    int down = 0;
                    int up = 0;
                    int right = 0;
                    for (int x = 7; x >= 0; x--) {
                        for (int y = 8; y >= 1; y--) {
                            if (gameBoard[x][y] == type) {
                                // move the block to the right
                                if (x < 7 && gameBoard[x][y] != gameBoard[x + 1][y]) {
                                    right = endRecursion(1, type, x + 2, y, 1, 0);
                                    up = endRecursion(1, type, x + 1, y - 1, 0, -1);
                                    down = endRecursion(1, type, x + 1, y + 1, 0, 1);
                                    left = 0; // the cell the block leaves
                                    int cs = 0;
                                    // When the block lands between matches above and below, 1 + 1
                                    // already forms a vertical line, so cs = up + down, and right
                                    // adds only if it makes a line by itself (2 or more);
                                    // otherwise each side needs 2. Example: up 1, down 1, right -1
                                    // gives 2; up 2, down -1, right 1 gives 2; up 1, down -1 gives
                                    // 0 and no entry.
                                    if (up >= 1 && down >= 1) {
                                        cs = up + down;
                                        if (right > 1) {
                                            cs += right;
                                        }
                                    } else {
                                        if (right > 1) {
                                            cs = right;
                                        }
                                        if (up > 1) {
                                            cs += up;
                                        }
                                        if (down > 1) {
                                            cs += down;
                                        }
                                    }
                                    if (cs != 0 && moveCount < 30) {
                                        selectTest[moveCount][0] = type;
                                        selectTest[moveCount][1] = 2;
                                        selectTest[moveCount][2] = x;
                                        selectTest[moveCount][3] = y;
                                        selectTest[moveCount][4] = cs;
                                        selectTest[moveCount][5] = right;
                                        selectTest[moveCount][6] = left;
                                        selectTest[moveCount][7] = up;
                                        selectTest[moveCount][8] = down;
                                        // <= lets a later entry with an equal score take the best
                                        // slot.
                                        if (bestMoveValue <= cs) {
                                            bestMoveValue = cs;
                                            bestMoveIndex = moveCount;
                                        }
                                        moveListSize = moveCount + 1;
                                        moveCount++;
                                    }
                                }
                                // move the block to the left
                                if (x > 0 && gameBoard[x][y] != gameBoard[x - 1][y]) {
                                    left = endRecursion(1, type, x - 2, y, -1, 0);
                                    up = endRecursion(1, type, x - 1, y - 1, 0, -1);
                                    down = endRecursion(1, type, x - 1, y + 1, 0, 1);
                                    right = 0;
                                    int cs = 0;
                                    if (up >= 1 && down >= 1) {
                                        cs = up + down;
                                        if (left > 1) {
                                            cs += left;
                                        }
                                    } else {
                                        if (left > 1) {
                                            cs = left;
                                        }
                                        if (up > 1) {
                                            cs += up;
                                        }
                                        if (down > 1) {
                                            cs += down;
                                        }
                                    }
                                    if (cs >= 1 && moveCount < 30) {
                                        selectTest[moveCount][0] = type;
                                        selectTest[moveCount][1] = 0;
                                        selectTest[moveCount][2] = x;
                                        selectTest[moveCount][3] = y;
                                        selectTest[moveCount][4] = cs;
                                        selectTest[moveCount][5] = right;
                                        selectTest[moveCount][6] = left;
                                        selectTest[moveCount][7] = up;
                                        selectTest[moveCount][8] = down;
                                        if (bestMoveValue <= cs) {
                                            bestMoveValue = cs;
                                            bestMoveIndex = moveCount;
                                        }
                                        moveListSize = moveCount + 1;
                                        moveCount++;
                                    }
                                }
                                // move the block down
                                if (y < 8 && gameBoard[x][y] != gameBoard[x][y + 1]) {
                                    // Moving down, left and right are counted along the target row
                                    // y + 1, and the downward count starts at y + 2.
                                    left = endRecursion(1, type, x - 1, y + 1, -1, 0);
                                    right = endRecursion(1, type, x + 1, y + 1, 1, 0);
                                    down = endRecursion(1, type, x, y + 2, 0, 1);
                                    up = 0;
                                    int cs = 0;
                                    if (left >= 1 && right >= 1) {
                                        cs = left + right;
                                        if (down > 1) {
                                            cs += down;
                                        }
                                    } else {
                                        if (left > 1) {
                                            cs = left;
                                        }
                                        if (right > 1) {
                                            cs += right;
                                        }
                                        if (down > 1) {
                                            cs += down;
                                        }
                                    }
                                    if (cs != 0 && moveCount < 30) {
                                        selectTest[moveCount][0] = type;
                                        selectTest[moveCount][1] = 3;
                                        selectTest[moveCount][2] = x;
                                        selectTest[moveCount][3] = y;
                                        selectTest[moveCount][4] = cs;
                                        selectTest[moveCount][5] = right;
                                        selectTest[moveCount][6] = left;
                                        selectTest[moveCount][7] = up;
                                        selectTest[moveCount][8] = down;
                                        if (bestMoveValue <= cs) {
                                            bestMoveValue = cs;
                                            bestMoveIndex = moveCount;
                                        }
                                        moveListSize = moveCount + 1;
                                        moveCount++;
                                    }
                                }
                                // move the block up
                                if (y > 1 && gameBoard[x][y] != gameBoard[x][y - 1]) {
                                    left = endRecursion(1, type, x - 1, y - 1, -1, 0);
                                    right = endRecursion(1, type, x + 1, y - 1, 1, 0);
                                    up = endRecursion(1, type, x, y - 2, 0, -1);
                                    down = 0;
                                    int cs = 0;
                                    if (left >= 1 && right >= 1) {
                                        cs = left + right;
                                        if (up > 1) {
                                            cs += up;
                                        }
                                    } else {
                                        if (left > 1) {
                                            cs = left;
                                        }
                                        if (right > 1) {
                                            cs += right;
                                        }
                                        if (up > 1) {
                                            cs += up;
                                        }
                                    }
                                    if (cs != 0 && moveCount < 30) {
                                        selectTest[moveCount][0] = type;
                                        selectTest[moveCount][1] = 1;
                                        selectTest[moveCount][2] = x;
                                        selectTest[moveCount][3] = y;
                                        selectTest[moveCount][4] = cs;
                                        selectTest[moveCount][5] = right;
                                        selectTest[moveCount][6] = left;
                                        selectTest[moveCount][7] = up;
                                        selectTest[moveCount][8] = down;
                                        if (bestMoveValue <= cs) {
                                            bestMoveValue = cs;
                                            bestMoveIndex = moveCount;
                                        }
                                        moveListSize = moveCount + 1;
                                        moveCount++;
                                    }
                                }
                            }
                        }
                    }
                    // tRef records the moves found per type and tO the running total; a total of 0
                    // after all six types means no move exists.
                    tRef[type] = moveCount - tO;
                    tO = moveCount;
                }
                if (tO == 0) {
                    // no move possible: new board
                    initBoard();
                }
            } while (tO == 0);
            // Without strategy 6 or 3 below, the computer swaps, using the first listed move since
            // chosenMove is 0.
            needsMove = false;
            useSpecial = false;
            useSwap = true;
            boardState = 1;
            // Strategy 6 weighs actions by block type: oneTurnHealPart for type 0, oneTurnDefPart
            // for type 3, oneTurnManaPart for type 2, oneTurnCritPart for type 1, and type4Part
            // and type5Part for the last two. Bases 2, 1, 4 and 3 decide when nothing else adds,
            // and the 100-point terms lift a weight when its battle test holds.
            if (BattleScene.aiStrategy == 6) {
                int[][] storage = new int[6][2];
                int[] amass = new int[6];
                for (int i = 0; i < 6; i++) {
                    amass[i] = 0;
                }
                // storage[t][0] counts the listed moves of type t, and storage[t][1] keeps their
                // best score.
                for (int i = 0; i < moveListSize; i++) {
                    int j = selectTest[i][0];
                    storage[j][0]++;
                    if (storage[j][1] <= selectTest[i][4]) {
                        storage[j][1] = selectTest[i][4];
                    }
                }
                int bestValue = selectTest[bestMoveIndex][4];
                int playerActions = BattleScene.getMana();
                int playerHealth = BattleScene.getHp();
                int playerHealthProc = BattleScene.getHpPercent();
                int playerActionsProc = BattleScene.getManaPercent();
                int playerEnergy = BattleScene.getCharge();

                // Each best score gets + 1, counting the moved block as well, before it is turned
                // into damage and gain figures.
                int maxDamageAtk = BattleScene.calcAttackDamage(storage[2][1] + 1);
                int maxDamageMag = BattleScene.calcChargeGain(storage[1][1] + 1);
                int monsterHealth = Game.getFood();
                int monsterEnergy = Game.getBonus();

                int maxMonDamageAtk = Game.computeIncome(storage[2][1] + 1);
                int maxMonDamageMag = Game.getUpgradeCost(storage[1][1] + 1);

                int oneTurnManaPart = 4;
                int oneTurnCritPart = 3;

                // Example: with monsterHealth 10, maxDamageAtk 12 and monsterEnergy 40,
                // oneTurnManaPart becomes 104.
                if (monsterHealth <= maxDamageAtk && monsterEnergy < 100) {
                    oneTurnManaPart = 4 + 100;
                }
                if (playerHealth <= maxMonDamageAtk && playerEnergy < 100 && playerEnergy + maxDamageMag >= 100) {
                    oneTurnCritPart = 3 + 100;
                }
                int oneTurnHealPart;
                if (playerHealth <= maxMonDamageAtk && playerEnergy + maxMonDamageMag < 100) {
                    oneTurnHealPart = 2 + 100;
                } else {
                    oneTurnHealPart = 2;
                }
                int oneTurnDefPart;
                if (playerActions <= BattleScene.getLowMana()) {
                    oneTurnDefPart = 1 + 100;
                } else {
                    oneTurnDefPart = 1;
                }
                if (monsterEnergy >= 100) {
                    oneTurnManaPart += 50;
                }
                if (playerEnergy < 100 && playerEnergy + maxDamageMag >= 100) {
                    oneTurnCritPart += 50;
                }

                for (int i = 0; i < moveListSize; i++) {
                    amass[selectTest[i][0]]++;
                }
                useSpecial = false;
                useSwap = false;
                // Only when the best move scores more than 2 do the types whose own best equals it
                // get extra weight.
                if (bestValue > 2) {
                    if (amass[2] != 0) {
                        oneTurnManaPart += 25;
                    }
                    for (int i = 0; i < 6; i++) {
                        if (bestValue == storage[i][1]) {
                            if (i == 0 && playerHealthProc < 80) {
                                oneTurnHealPart += 25;
                            }
                            if (i == 1) {
                                oneTurnCritPart += 25;
                            }
                            if (i == 2) {
                                oneTurnManaPart += 10;
                            }
                            if (i == 3 && playerActionsProc < 80) {
                                oneTurnDefPart += 25;
                            }
                        }
                    }
                }
                if (playerActionsProc < 50) {
                    oneTurnDefPart += 15;
                }
                if (playerHealthProc < 50) {
                    oneTurnHealPart += 30;
                }

                // number of type 2 blocks on the board
                int e = 0;
                // Only rows 1 to 8 are counted; here y runs over the first index and x over the
                // second.
                for (int y = 7; y >= 0; y--) {
                    for (int x = 8; x >= 1; x--) {
                        if (gameBoard[y][x] == 2)
                            e++;
                    }
                }

                if (amass[0] != 0) {
                    oneTurnHealPart += 5;
                    if (playerHealthProc < 90) {
                        oneTurnHealPart += 15;
                    }
                }
                int specialPart;
                // specialPart is 90 when no type 2 move is listed, a spell can be cast,
                // monsterHealth is at most maxDamageAtk and monsterEnergy is below 100; otherwise
                // it is 0.
                if (amass[2] == 0 && BattleScene.canCastSpell() && monsterHealth <= maxDamageAtk) {
                    specialPart = monsterEnergy >= 100 ? 0 : 90;
                } else {
                    specialPart = 0;
                }

                int r = (RandomUtil.nextInt(100));

                // on low levels the computer sometimes plays at random
                boolean expert;
                // Example: at level 3 any r up to 60 takes this branch, at level 12 only r up to
                // 15 does because the lower-level tests fail, and from level 40 it never does. The
                // weights are then replaced by RandomUtil.nextInt(10), except oneTurnManaPart from
                // level 5 on.
                if (BattleScene.getLevel() < 5 && r <= 60 || BattleScene.getLevel() < 10 && r <= 40
                        || BattleScene.getLevel() < 20 && r <= 15 || BattleScene.getLevel() < 30 && r <= 5
                        || BattleScene.getLevel() < 40 && r <= 1) {
                    oneTurnManaPart = BattleScene.getLevel() < 5 ? RandomUtil.nextInt(10) : oneTurnManaPart;
                    oneTurnCritPart = RandomUtil.nextInt(10);
                    oneTurnHealPart = RandomUtil.nextInt(10);
                    oneTurnDefPart = RandomUtil.nextInt(10);
                    expert = true;
                } else {
                    expert = false;
                }

                int type4Part;
                int type5Part;
                if (!expert) {
                    if (amass[1] != 0) {
                        oneTurnCritPart += 15;
                    }
                    if (amass[2] != 0) {
                        oneTurnManaPart += 15;
                    }
                    if (amass[3] != 0) {
                        oneTurnDefPart += 5;
                    }
                    if (amass[4] != 0) {
                        type4Part = 5;
                    } else {
                        type4Part = 0;
                    }
                    if (amass[5] != 0) {
                        type5Part = 5;
                    } else {
                        type5Part = 0;
                    }
                } else {
                    if (amass[1] != 0) {
                        oneTurnCritPart += 5;
                    }
                    if (amass[2] != 0) {
                        oneTurnManaPart += 5;
                    }
                    if (amass[3] != 0) {
                        oneTurnDefPart += 5;
                    }
                    if (amass[4] != 0) {
                        type4Part = 5;
                    } else {
                        type4Part = 0;
                    }
                    if (amass[5] != 0) {
                        type5Part = 5;
                    } else {
                        type5Part = 0;
                    }
                }

                // pick the block type with the highest value; type5Part ends up holding the maximum
                int b;
                int tecID;
                // Example: with weights 2 for type 0, 1 for type 3, 4 for type 2, 3 for type 1 and
                // 0 for types 4 and 5, type 0 is taken first, type 2 beats it with 4, type 1 does
                // not, and neither 4 nor 5 reaches 4, so tecID is 2. Ties go to the later test, in
                // the order 0, 3, 2, 1, 4, 5.
                if (-1 <= oneTurnHealPart) {
                    tecID = 0;
                    b = oneTurnHealPart;
                } else {
                    b = -1;
                    tecID = -1;
                }
                if (b <= oneTurnDefPart) {
                    tecID = 3;
                    b = oneTurnDefPart;
                }
                if (b <= oneTurnManaPart) {
                    tecID = 2;
                    b = oneTurnManaPart;
                }
                if (b <= oneTurnCritPart) {
                    tecID = 1;
                    b = oneTurnCritPart;
                }
                if (b <= type4Part) {
                    tecID = 4;
                } else {
                    type4Part = b;
                }
                if (type4Part <= type5Part) {
                    tecID = 5;
                } else {
                    type5Part = type4Part;
                }

                int ji = 0;
                int jo = 0;

                // Picks the highest scoring listed move of type tecID, ties to the later entry; if
                // no move of that type is listed, jo stays 0 and the first listed move is used.
                for (int i = 0; i < moveListSize; i++) {
                    if (selectTest[i][0] == tecID && ji <= selectTest[i][4]) {
                        ji = selectTest[i][4];
                        jo = i;
                    }
                }

                // The special action is considered here only when all four weights stay small, and
                // then only if e found type 2 blocks in rows 1 to 8.
                if (oneTurnManaPart <= 4 && oneTurnHealPart <= 15 && oneTurnCritPart <= 50 && oneTurnDefPart <= 20) {
                    if (e != 0) {
                        useSpecial = true;
                        useSwap = false;
                    }
                    if (e == 0) {
                        useSpecial = false;
                        useSwap = true;
                    }
                } else {
                    useSpecial = false;
                    useSwap = true;
                }

                // The later tests override in order: specialPart above the highest weight forces
                // the special action, and then a level below 5, no castable spell or a disabled AI
                // forces a swap.
                if (specialPart > type5Part) {
                    useSpecial = true;
                    useSwap = false;
                }

                if (useSpecial && BattleScene.getLevel() < 5) {
                    useSpecial = false;
                    useSwap = true;
                }

                if (!BattleScene.canCastSpell()) {
                    useSpecial = false;
                    useSwap = true;
                }

                if (!aiEnabled) {
                    useSpecial = false;
                    useSwap = true;
                }

                chosenMove = jo;
            }


            // Strategy 3 gives each listed move a point rating and picks the highest, with ties
            // going to the later entry.
            if (BattleScene.aiStrategy == 3) {
                int nullCount = 1;

                int[][] arr = new int[moveListSize][2]; // move index + rating

                int g = BattleScene.getHpPercent();
                int fx = Game.getFoodPercent();

                int c = 0;
                int r = 0;
                boolean run = false;

                // find runs of equal blocks in each column
                for (int y = 0; y < 8; y++) {
                    markTest[y][0] = 0;
                    markTest[y][1] = 0;
                    markTest[y][2] = 0;
                    markTest[y][3] = 0;

                    for (int x = 7; x >= 1; x--) {
                        if (gameBoard[y][x] == gameBoard[y][x - 1]) {
                            r += 1;
                        } else {
                            if (r >= 2) {
                                markTest[y][1] += r;
                                markTest[y][2] = gameBoard[y][x + 1];
                                markTest[y][3] = r + x;
                                c += 1;
                                run = true;
                            }

                            r = 0;
                        }
                    }
                    // A run still open after the loop ends at row 0, so its end is r + 0 and its
                    // type is read from row 1.
                    if (r >= 2) {
                        markTest[y][1] += r;
                        markTest[y][2] = gameBoard[y][1];
                        markTest[y][3] = r;
                        c += 1;
                        run = true;
                    }
                    markTest[y][0] = c;
                    c = 0;
                    r = 0;
                }
                // nullCount (type 0 bonus) is 1, becomes 3 when the hp percent is below 50 and 0
                // when it is above 75; fruitTurns (type 2) and timeMoreCount (type 1) start at 2
                // when fx is below 101, else at 1, and fruitTurns gains 2 more when fx is below
                // 50.
                if (g < 50) {
                    nullCount = 3;
                }

                byte fruitTurns;
                int timeMoreCount;
                if (fx < 101) {
                    fruitTurns = 2;
                    timeMoreCount = 2;
                } else {
                    fruitTurns = 1;
                    timeMoreCount = 1;
                }
                if (fx < 50) {
                    fruitTurns += 2;
                }
                if (g > 75) {
                    nullCount = 0;
                }

                byte bonusAddCount = 1;
                // Game.buy is called for each j from 2 to 6, and each true result adds a bonus: 5
                // to fruitTurns for j = 3, otherwise 1 to bonusAddCount (type 3).
                for (int j = 2; j < 7; j++) {
                    if (j == 2 && Game.buy(j)) {
                        bonusAddCount += 1;
                    }
                    if (j == 3 && Game.buy(j)) {
                        fruitTurns += 5;
                    }
                    if (j == 4 && Game.buy(j)) {
                        bonusAddCount += 1;
                    }
                    if (j == 5 && Game.buy(j)) {
                        bonusAddCount += 1;
                    }
                    if (j == 6 && Game.buy(j)) {
                        bonusAddCount += 1;
                    }
                }

                int cx1 = 0;
                int cx2 = 0;
                int cy1 = 0;
                int cy2 = 0;
                int bal = 0;
                int jo = 0;

                // Each move starts at 5 if it scores above 2, else 2, plus the bonus for its type;
                // types 4 and 5 get none.
                for (int i = 0; i < moveListSize; i++) {

                    arr[i][0] = i;

                    if (selectTest[i][4] > 2) {
                        arr[i][1] += 5;
                    } else {
                        arr[i][1] += 2;
                    }

                    if (selectTest[i][0] == 0) {
                        arr[i][1] += nullCount;
                    }

                    if (selectTest[i][0] == 1) {
                        arr[i][1] += timeMoreCount;
                    }

                    if (selectTest[i][0] == 2) {
                        arr[i][1] += fruitTurns;
                    }

                    if (selectTest[i][0] == 3) {
                        arr[i][1] += bonusAddCount;
                    }

                    int bx1 = selectTest[i][5];
                    int bx2 = selectTest[i][6];
                    int by1 = selectTest[i][7];
                    int by2 = selectTest[i][8];

                    // Counts of -1 become 0, and a horizontal or vertical pair summing below 2 is
                    // dropped because it makes no line.
                    if (bx1 == -1) bx1 = 0;
                    if (bx2 == -1) bx2 = 0;
                    if (by1 == -1) by1 = 0;
                    if (by2 == -1) by2 = 0;

                    int by = by1 + by2;

                    if (bx1 + bx2 < 2) {
                        bx1 = 0;
                        bx2 = 0;
                    }

                    if (by < 2) {
                        by1 = 0;
                        by2 = 0;
                    }

                    // From the move's target cell (x or y shifted by the direction), cy1 and cy2
                    // span x minus right to x plus left, and cx1 and cx2 span y minus up to y plus
                    // down, as absolute values. A move with both spans wider than one cell gets 5
                    // points, and one with only a horizontal span gets 1.
                    if (selectTest[i][1] == 0) {
                        cy1 = Math.abs((selectTest[i][2] - 1) - bx1);
                        cy2 = Math.abs((selectTest[i][2] - 1) + bx2);
                        cx1 = Math.abs((selectTest[i][3]) - by1);
                        cx2 = Math.abs((selectTest[i][3]) + by2);
                    }

                    if (selectTest[i][1] == 1) {
                        cy1 = Math.abs((selectTest[i][2]) - bx1);
                        cy2 = Math.abs((selectTest[i][2]) + bx2);
                        cx1 = Math.abs((selectTest[i][3] - 1) - by1);
                        cx2 = Math.abs((selectTest[i][3] - 1) + by2);
                    }

                    if (selectTest[i][1] == 2) {
                        cy1 = Math.abs((selectTest[i][2] + 1) - bx1);
                        cy2 = Math.abs((selectTest[i][2] + 1) + bx2);
                        cx1 = Math.abs((selectTest[i][3]) - by1);
                        cx2 = Math.abs((selectTest[i][3]) + by2);
                    }

                    if (selectTest[i][1] == 3) {
                        cy1 = Math.abs((selectTest[i][2]) - bx1);
                        cy2 = Math.abs((selectTest[i][2]) + bx2);
                        cx1 = Math.abs((selectTest[i][3] + 1) - by1);
                        cx2 = Math.abs((selectTest[i][3] + 1) + by2);
                    }

                    if (cy1 != cy2 && cx1 != cx2) {
                        arr[i][1] += 5;
                    }
                    if (cy1 != cy2 && cx1 == cx2) {
                        arr[i][1] += 1;
                    }

                    // If any column holds a run, each column inside the move's cy span whose run
                    // ends above cx1 replaces the rating with a type factor times that column's
                    // run total, and a later column overrides an earlier one. Example: a run of
                    // type 1 with total 2 rates 3 * 2 = 6.
                    if (run) { // there is an already good line
                        for (int y = 0; y < 8; y++) {
                            if (markTest[y][0] != 0 && y >= cy1 && y <= cy2 && markTest[y][3] < cx1) {
                                int type = 0;
                                if (markTest[y][2] == 0) type = 2;
                                if (markTest[y][2] == 1) type = 3;
                                if (markTest[y][2] == 2) type = 3;
                                if (markTest[y][2] == 3) type = 2;
                                if (markTest[y][2] == 4) type = 1;
                                if (markTest[y][2] == 5) type = 1;
                                arr[i][1] = type * markTest[y][1];
                            }
                        }
                    }

                    if (bal <= arr[i][1]) {
                        bal = arr[i][1];
                        jo = i;
                    }
                }
                chosenMove = jo;
            }

            // The hint shows the chosen move's cell and starts the timer that isIdleTimeout reads.
            PlayScreen.hintX = selectTest[chosenMove][2];
            PlayScreen.hintY = selectTest[chosenMove][3];
            hintTimerRunning = true;
        }
    }

    /**
     * performs the chosen move
     */
    static void applyBestMove() {
        // Runs only if the chosen entry was filled by the last search. The second cell is the
        // neighbour in the move's direction (0 left, 2 right, 1 up, 3 down), and both types are
        // read from the board as it is now.
        if (selectTest[chosenMove][0] != -1979) {
            PlayScreen.hintX = -1;
            PlayScreen.hintY = -1;

            int x0 = selectTest[chosenMove][2];
            int y0 = selectTest[chosenMove][3];
            int direction = selectTest[chosenMove][1];
            int[][] gameObjects = new int[2][3];
            gameObjects[0][0] = x0;
            gameObjects[0][1] = y0;
            gameObjects[0][2] = gameBoard[gameObjects[0][0]][gameObjects[0][1]];
            if (direction == 0) {
                gameObjects[1][0] = x0 - 1;
                gameObjects[1][1] = y0;
            }
            if (direction == 2) {
                gameObjects[1][0] = x0 + 1;
                gameObjects[1][1] = y0;
            }
            if (direction == 1) {
                gameObjects[1][0] = x0;
                gameObjects[1][1] = y0 - 1;
            }
            if (direction == 3) {
                gameObjects[1][0] = x0;
                gameObjects[1][1] = y0 + 1;
            }

            gameObjects[1][2] = gameBoard[gameObjects[1][0]][gameObjects[1][1]];
            // true makes update test for lines once the swap is written and swap back if none
            // appear.
            startSwap(gameObjects, true);
        }
    }

    /**
     * the computer swaps blocks
     */
    static boolean isFirstHint() {
        // After computeMove finishes, exactly one of this and isSecondHint is true; before the
        // first search both are false.
        return !useSpecial && useSwap;
    }

    /**
     * the computer uses its special action
     */
    static boolean isSecondHint() {
        return useSpecial && !useSwap;
    }

    /**
     * true once the hint has been shown for more than 10 frames
     */
    static boolean isIdleTimeout() {
        // With the timer at 0 when it starts, this returns true on the first check after 11 update
        // calls; it then stops and zeroes the timer, so each hint times out once.
        boolean b = false;
        if (hintTimer > 10) {
            hintTimer = 0;
            hintTimerRunning = false;
            b = true;
        }
        return b;
    }

    /**
     * Disable the special action of the AI
     */
    static void disableAi() {
        // Only strategy 6 reads aiEnabled, where false forces a swap.
        aiEnabled = false;
    }

    /**
     * Enable the special action of the AI again
     */
    static void enableAi() {
        aiEnabled = true;
    }

    /**
     * removes all type 2 blocks and returns their number
     */
    static int removeSpecial() {
        // Only rows 1 to 8 are searched, so type 2 blocks in the hidden row 0 stay. Removed cells
        // get no explosions and no clearedBlocks counts, and the fall that follows ends without a
        // line scan.
        int n = 0;
        for (int x = 7; x >= 0; x--) {
            for (int y = 8; y >= 1; y--) {
                if (gameBoard[x][y] == 2) {
                    gameBoard[x][y] = -1979;
                    n++;
                }
            }
        }
        checkCascade = false;
        updateFalls();
        return n;
    }

    /**
     * computes how far each block has to fall and remembers the first empty cell of each column
     */
    private static void updateFalls()
    {
        // Walks each column from the bottom: d counts the empty cells seen so far, and each block
        // gets d as its fall distance. Example: with rows 8 and 7 filled, 6 empty, 5 filled, 4
        // empty and 3 to 0 filled, rows 8 and 7 get 0, row 5 gets 1 and rows 3 to 0 get 2; the
        // distances of empty cells are left as they are.
        for (int objectId = 0; objectId < 8; objectId++) {
            int d = 0; //distance to empty cell
            for (int y = 8; y >= 0; y--) {
                if (gameBoard[objectId][y] != -1979) {
                    marks[objectId][y] = d;
                } else {
                    // Only the first empty cell met from the bottom is stored, and only while the
                    // slot holds -1979, so the column keeps its lowest empty row until the slot is
                    // cleared.
                    if (firstEmptyRow[objectId] == -1979)
                        firstEmptyRow[objectId] = y;
                    d++;
                    // Any empty cell starts the fall animation; nothing here clears anyFalls,
                    // which update does when a step moves nothing.
                    anyFalls = true;
                    boardState = 3;
                }
            }
        }

    }
}
