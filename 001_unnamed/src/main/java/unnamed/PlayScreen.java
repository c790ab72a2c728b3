package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle on the board: the player (Game) and the enemy (BattleScene) take turns. States: 0
 * loading, 1 the player's input, 2 a move running on the board, 3 waiting for the animations, 4
 * the enemy's hint, 5 the end (any key or tap returns to the map).
 */
public final class PlayScreen implements Scene {
    /** message bar colour: red when true, blue otherwise */
    static boolean highlight = false;
    /** board cell height for the screen size */
    static int rowScale = 18;
    /** column and row of the enemy's chosen move, -1 once applied */
    static int hintX = -1;
    static int hintY = -1;
    /**
     * Board cell width in pixels for the screen size.
     */
    private static int colScale = 19;
    private Canvas canvas;
    /**
     * The map node of this battle. A win updates the record whose id equals it.
     */
    private int node;
    int state = 0;
    private boolean playerTurn = true;
    /**
     * A pick waiting for update. In state 5 it means leave.
     */
    private boolean picked = false;
    /**
     * The cursor stays in columns 0 to 7 and rows 1 to 8, because row 0 is hidden.
     */
    private int curX = 3;
    private int curY = 4;
    /**
     * -1 means no block is marked. selY is then meaningless.
     */
    private int selX = -1;
    private int selY = -1;
    private int tick = 0;
    /** the shop row (5 or 6) whose spell a soft key or tap asks for, 0 none */
    private int cast = 0;
    /** the kind of the spell cast last, shown at the player while its message shows; 0 none */
    private int spell = 0;

    PlayScreen(Canvas canvas, int node) {
        this.canvas = canvas;
        this.node = node;
    }

    /**
     * The cell sizes match GameBoard.applyScreenSize; other sizes keep the defaults.
     */
    public static void applyScreenSize(int w, int h) {
        if (w == 176 && h == 220) {
            colScale = 19;
            rowScale = 18;
        }
        if (w == 240 && (h == 320 || h == 400)) {
            colScale = 27;
            rowScale = 25;
        }
        if (w == 320 && h == 240) {
            colScale = 20;
            rowScale = 20;
        }
        if (w == 320 && h == 480) {
            colScale = 36;
            rowScale = 36;
        }
        if (w == 360 && h == 640) {
            colScale = 40;
            rowScale = 40;
        }
        if (w == 480 && (h == 640 || h == 800 || h == 854)) {
            colScale = 54;
            rowScale = 54;
        }
    }

    /**
     * Keys and taps only move the cursor and raise picked; update makes the move, so blocks are
     * only changed by the game thread.
     */
    @Override
    public final void onKeyPressed() {
        // While paused, the first key only resumes and is otherwise dropped.
        if (Game.isPaused()) {
            Game.resume();
            return;
        }
        if (state == 1) {
            if (KeyHandler.leftDown && curX > 0) {
                curX--;
            }
            if (KeyHandler.rightDown && curX < 7) {
                curX++;
            }
            if (KeyHandler.upDown && curY > 1) {
                curY--;
            }
            if (KeyHandler.downDown && curY < 8) {
                curY++;
            }
            GameBoard.control(curX, curY);
            // Stays raised until step consumes it, so a fire pressed between updates is not lost.
            picked = picked || KeyHandler.fireDown;
            if (KeyHandler.softLeftDown || KeyHandler.softRightDown) {
                // Soft left asks for shop row 5, soft right for row 6.
                cast = KeyHandler.softLeftDown ? 5 : 6;
            }
        }
        if (state == 5) {
            picked = true;
        }
    }

    @Override
    public final void onPointerReleased(int x) {
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        if (Game.isPaused()) {
            Game.resume();
            return;
        }
        // Board rows 1 to 8 are drawn from boardY down, row 0 is hidden above them.
        int col = (x - ScreenConfig.boardX) / colScale;
        int row = (y - ScreenConfig.boardY) / rowScale + 1;
        if (state == 1 && (Resources.isLeftButtonArea(x, y) || Resources.isRightButtonArea(x, y))) {
            cast = Resources.isLeftButtonArea(x, y) ? 5 : 6;
        } else if (state == 1 && x >= ScreenConfig.boardX && y >= ScreenConfig.boardY && col < 8 && row < 9) {
            curX = col;
            curY = row;
            GameBoard.control(curX, curY);
            picked = true;
        }
        if (state == 5) {
            picked = true;
        }
    }

    @Override
    public final void update(long time) {
        if (state == 0) {
            Resources.loadGameResources();
            GameMidlet.sound.play(GameMidlet.stateGame, -1);
            Game.resetBonus();
            Game.resetPending();
            Game.resetMultiplier();
            GameBoard.enableAi();
            // Goes to state 3, not 1, so the turn message and checks run first.
            state = 3;
        } else if (!Game.isPaused()) {
            tick++;
            Game.update();
            BattleScene.update();
            GameBoard.update();
            // The end message stays up until the player leaves.
            if (state != 5) {
                GameBoard.updateMessage();
            }
            if (!GameBoard.isMessageVisible()) {
                spell = 0;
            }
            step();
        }
        canvas.repaint();
        // Waits for the paint to finish before the next update changes the state.
        canvas.serviceRepaints();
    }

    private void step() {
        switch (state) {
            case 1:
                // After a spell removed a block, casts and picks wait for the blocks above it to land.
                if (GameBoard.getState() == 3) {
                    break;
                }
                // A spell request goes before a pick. A raised picked waits for the next update.
                if (cast != 0) {
                    castSpell();
                } else if (picked) {
                    picked = false;
                    pick();
                }
                break;
            case 2:
                // The board ends in state 2 once a match and its cascades have settled, and in
                // state 0 when the swap made no line and slid back.
                if (GameBoard.getState() == 2) {
                    applyMatches();
                    // A big match lets the side that moved keep the turn.
                    if (!GameBoard.bigMatch) {
                        playerTurn = !playerTurn;
                    }
                    state = 3;
                } else if (GameBoard.getState() == 0) {
                    // A swap that slides back hands the turn to the player, whoever moved.
                    playerTurn = true;
                    state = 3;
                }
                break;
            case 3:
                // Waits until the player side, the enemy and the falling blocks are all idle.
                if (Game.getPhase() == 0 && BattleScene.getState() == 0 && GameBoard.getState() != 3) {
                    if (BattleScene.isDead() || Game.isStarved()) {
                        // If the enemy is dead, the battle counts as won even when starvation
                        // holds too.
                        finish(BattleScene.isDead());
                    } else if (playerTurn) {
                        highlight = false;
                        GameBoard.showMessage("YOUR_TURN");
                        GameBoard.enableAi();
                        GameBoard.control(curX, curY);
                        state = 1;
                    } else {
                        highlight = true;
                        GameBoard.showMessage("ENEMY_TURN");
                        Game.resetMultiplier();
                        // Hides the player's cursor during the enemy's turn.
                        GameBoard.control(-1, -1);
                        GameBoard.setState(0);
                        GameBoard.requestMove();
                        GameBoard.computeMove();
                        state = 4;
                    }
                }
                break;
            case 4:
                // The enemy's move is shown as a hint for a few frames before it is made.
                if (GameBoard.isIdleTimeout()) {
                    beginMove();
                    if (GameBoard.isSecondHint() && BattleScene.canCastSpell()) {
                        // The spell removes every attack block and strikes with their number.
                        BattleScene.castSpell();
                        BattleScene.setMatchSize(GameBoard.removeSpecial());
                        BattleScene.setState(0);
                        // With hintX at -1, the selector stops drawing the hint.
                        hintX = -1;
                        hintY = -1;
                        GameBoard.showMessage("ENEMY_SPELL");
                        playerTurn = true;
                        state = 3;
                    } else {
                        GameBoard.applyBestMove();
                        state = 2;
                    }
                }
                break;
            case 5:
                if (picked) {
                    // The map is told whether the battle was won. Resources are released only
                    // after this screen is replaced.
                    MainCanvas.currentState = MainCanvas.levelSelectState = new LevelMapScreen(canvas, BattleScene.isDead());
                    MainCanvas.playState = null;
                    Resources.releaseGameResources();
                }
                break;
        }
    }

    /**
     * The first pick marks a block, a pick on a neighbour swaps the two, a pick elsewhere moves
     * the mark.
     */
    private void pick() {
        // Any old mark is unmarked first. The last branch marks the new one.
        if (selX != -1) {
            GameBoard.toggleSelect(selX, selY);
        }
        // Neighbours are one step apart, such as (3,4) and (3,5). Diagonals do not count.
        if (selX != -1 && Math.abs(curX - selX) + Math.abs(curY - selY) == 1) {
            beginMove();
            // Each entry holds a cell's column, row and current block.
            GameBoard.startSwap(new int[][] {{selX, selY, GameBoard.gameBoard[selX][selY]},
                    {curX, curY, GameBoard.gameBoard[curX][curY]}}, true);
            selX = -1;
            state = 2;
        } else if (curX == selX && curY == selY) {
            selX = -1;
        } else {
            selX = curX;
            selY = curY;
            GameBoard.toggleSelect(selX, selY);
        }
    }

    /**
     * Casts the spell of the asked shop row when Game.buy pays its mana price; the player keeps
     * the move. Its kind (Game.upgrades[row][0]) picks the effect.
     */
    private void castSpell() {
        // The kind is read before buy, which could change the row.
        int kind = Game.upgrades[cast][0];
        if (Game.buy(cast)) {
            spell = kind;
            GameBoard.showMessage("YOUR_SPELL");
            switch (kind) {
                case 1:
                    Game.activateShield();
                    break;
                case 2:
                    Game.requestHealOnHit();
                    break;
                case 3:
                    Game.doubleMultiplier();
                    break;
                case 4:
                    GameBoard.disableAi();
                    break;
                case 5:
                    BattleScene.resetShield();
                    break;
                case 6:
                    // The mark goes first: the falling blocks would carry it away from selX, selY.
                    if (selX != -1) {
                        GameBoard.toggleSelect(selX, selY);
                        selX = -1;
                    }
                    GameBoard.removeCell(curX, curY);
                    break;
            }
        }
        // The request is cleared even when buy fails, so an unpaid spell is not retried every
        // update.
        cast = 0;
    }

    private static void beginMove() {
        GameBoard.resetSwap();
        GameBoard.bigMatch = false;
        for (int i = 0; i < 6; i++) {
            GameBoard.clearedBlocks[i] = 0;
        }
    }

    /**
     * Each block type cleared by the move, cascades included, acts for the side that moved: 0
     * life, 1 shield, 2 attack, 3 mana; for the player also 4 energy and 5 experience.
     */
    private void applyMatches() {
        int[] n = GameBoard.clearedBlocks;
        if (playerTurn) {
            if (n[0] > 0) {
                Game.feed(n[0]);
            }
            if (n[1] > 0) {
                Game.addBonus(n[1]);
            }
            if (n[2] > 0) {
                Game.setTier(n[2]);
                Game.setMode(1);
            }
            if (n[3] > 0) {
                Game.addWater(n[3]);
            }
            Game.addEnergy(n[4]);
            // Energy and experience are added even at 0. Two experience blocks at enemy level 3
            // give 2 * 50 * 3 = 300.
            Game.addExp(n[5] * 50 * BattleScene.getLevel());
        } else {
            if (n[0] > 0) {
                BattleScene.heal(n[0]);
            }
            if (n[1] > 0) {
                BattleScene.addCharge(n[1]);
            }
            if (n[2] > 0) {
                BattleScene.setMatchSize(n[2]);
                BattleScene.setState(0);
            }
            if (n[3] > 0) {
                BattleScene.restoreMana(n[3]);
            }
        }
    }

    private void finish(boolean won) {
        if (won) {
            Game.addFrag();
            for (int i = 0; i < 2; i++) {
                // Only a record whose id is this node takes the new frag count.
                if (node == Game.getRecordId(i)) {
                    Game.setRecord(i, Game.getFrags());
                }
            }
        }
        Resources.loadGameOverImage(!won);
        GameMidlet.sound.stopAll();
        GameMidlet.sound.play(won ? GameMidlet.stateWin : GameMidlet.stateFailed, 1);
        highlight = !won;
        GameBoard.showMessage(won ? "VICTORY" : "DEFEAT");
        // The result is saved at once, before the player leaves the end screen.
        SaveManager.savePlayerSlot(Game.getSelection());
        picked = false;
        state = 5;
    }

    @Override
    public final void paint(Graphics g) {
        if (state == 0) {
            return;
        }
        g.drawImage(Resources.levelBackgroundImage, ScreenConfig.screenWidth - Resources.levelBackgroundImage.getWidth() >> 1, 0, 0);
        if (Resources.boardImage != null) {
            g.drawImage(Resources.boardImage, ScreenConfig.screenWidth - Resources.boardImage.getWidth() >> 1, ScreenConfig.boardY, 0);
        }
        Game.paint(g, playerTurn);
        BattleScene.paint(g, !playerTurn);
        GameBoard.paintBoard(g);
        // The selector shows the cursor on the player's turn and the enemy's chosen block on its.
        if (state == 1 || hintX != -1) {
            // The frame changes every 2 updates and cycles through 0 to 3.
            Resources.playerSelectorSprite.setFrame(tick >> 1 & 3);
            Resources.playerSelectorSprite.setPosition(ScreenConfig.boardX + colScale * (state == 1 ? curX : hintX),
                    ScreenConfig.boardY + rowScale * ((state == 1 ? curY : hintY) - 1));
            Resources.playerSelectorSprite.paint(g);
        }
        // Player's life and mana at the left, the enemy's at the right, each number below its bar.
        int top = ScreenConfig.boardY - Resources.hitPointHeight - Resources.glyphHeight - 4;
        int right = ScreenConfig.screenWidth - 2 - Resources.hitPointWidth;
        paintBar(g, Resources.hitPointLeftImage, 2, top, Resources.hitPointHeight - Game.getStatPercent(0), Game.getFoodText());
        paintBar(g, Resources.hitPointLeftImage, Resources.hitPointWidth + 4, top, Resources.hitPointHeight - Game.getStatPercent(1), Game.getWaterText());
        paintBar(g, Resources.hitPointRightImage, right, top, BattleScene.getHpBarOffset(), BattleScene.getHpText());
        paintBar(g, Resources.hitPointRightImage, right - 2 - Resources.hitPointWidth, top, BattleScene.getManaBarOffset(), BattleScene.getManaText());
        if (Resources.gameBottomBarImage != null) {
            g.drawImage(Resources.gameBottomBarImage, ScreenConfig.screenWidth - Resources.gameBottomBarWidth >> 1, ScreenConfig.screenHeight - Resources.gameBottomBarHeight, 0);
        }
        // The spells of shop rows 5 and 6 at the bar's left and right, locked until a star is bought.
        for (int row = 5; row < 7; row++) {
            // Row 5 is drawn one icon width in from the left, and row 6 two icon widths in from
            // the right.
            int x = row == 5 ? Resources.kuzlaWidth : ScreenConfig.screenWidth - 2 * Resources.kuzlaWidth;
            // Centres the icon in the bottom bar. Height 320, bar 40 and icon 30 give y = 285, so
            // the icon spans 285 to 315 inside the bar's 280 to 320.
            int y = ScreenConfig.screenHeight - (Resources.gameBottomBarHeight + Resources.kuzlaHeight >> 1);
            Resources.kuzlaSprite.setFrame(Game.upgrades[row][0]);
            Resources.kuzlaSprite.setPosition(x, y);
            Resources.kuzlaSprite.paint(g);
            if (!Game.isFlagSet(row)) {
                g.drawImage(Resources.lockItemImage, x + (Resources.kuzlaWidth - Resources.lockItemImage.getWidth() >> 1),
                        y + (Resources.kuzlaHeight - Resources.lockItemImage.getHeight() >> 1), 0);
            }
        }
        if (spell != 0) {
            Resources.spellsSprite.setFrame(spell);
            Resources.spellsSprite.setPosition(Resources.currentPlayerSprite.getX() + (Resources.currentPlayerSprite.getWidth() - Resources.spellsSprite.getWidth() >> 1),
                    Resources.currentPlayerSprite.getY() + (Resources.currentPlayerSprite.getHeight() - Resources.spellsSprite.getHeight() >> 1));
            Resources.spellsSprite.paint(g);
        }
        String exp = Game.getExp() + "/" + Game.getLevelThreshold();
        Resources.paintBitmapText(ScreenConfig.screenWidth - Resources.glyphWidth * exp.length() >> 1,
                ScreenConfig.screenHeight - (Resources.gameBottomBarHeight + Resources.glyphHeight >> 1), exp, 0, 1, g);
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        // The game over image shows only on a loss.
        if (state == 5 && !BattleScene.isDead() && Resources.gameOverImage != null) {
            g.drawImage(Resources.gameOverImage, ScreenConfig.screenWidth - Resources.gameOverImage.getWidth() >> 1,
                    ScreenConfig.screenHeight - Resources.gameOverImage.getHeight() >> 1, 0);
        }
        GameBoard.paintMessage(g);
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }

    /**
     * Draws the part of a bar below its empty height, then its value in the bitmap digits.
     */
    private static void paintBar(Graphics g, Image bar, int x, int y, int empty, String value) {
        // Only the rows below the empty height show. With height 40 and empty 10, the lower 30 px
        // are drawn; empty 0 shows the whole bar.
        g.setClip(x, y + empty, Resources.hitPointWidth, Resources.hitPointHeight - empty);
        g.drawImage(bar, x, y, 0);
        // The value's digits are centred under the bar, 2 px below it.
        Resources.paintBitmapText(x + (Resources.hitPointWidth - Resources.glyphWidth * value.length() >> 1),
                y + Resources.hitPointHeight + 2, value, 0, 1, g);
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }

    /**
     * Hiding the game pauses the battle; the next key or tap resumes it.
     */
    @Override
    public final void onHide() {
        // The end screen is not paused, so its key or tap still leaves.
        if (state != 5) {
            Game.pause();
            GameBoard.showMessage("PAUSED");
        }
    }

    @Override
    public final void onKeyReleased() {
    }
}
