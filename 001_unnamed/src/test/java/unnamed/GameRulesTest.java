package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannonia.droidbridge.app.MIDLetManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.lannonia.droidbridge.J2meRunner;

/**
 * The rules of the board, of the battle and of the saves, through the game's own classes.
 */
@RunWith(J2meRunner.class)
public class GameRulesTest {
    /**
     * Values from 100 up never fall in the block range 0 to 5 that swap() tests for, and the
     * counter keeps rising across calls, so no two fillers are ever equal.
     */
    private static int filler;

    /** A dealt board whose cells then get distinct non-block values, so only the blocks a test places can line up. */
    private static int[][] board() {
        GameBoard.applyScreenSize(320, 480);
        GameBoard.initBoard();
        filler = 100;
        for (int[] column : GameBoard.gameBoard) {
            // Each column has 9 rows, row 0 being the hidden top row.
            for (int y = 0; y < 9; y++) {
                column[y] = filler++;
            }
        }
        return GameBoard.gameBoard;
    }

    /** Plays a move out as the battle does; blocks dropped into the hidden top row become fillers, so chance makes no line. */
    private static void swap(int x1, int y1, int x2, int y2) {
        int[][] b = GameBoard.gameBoard;
        GameBoard.resetSwap();
        Arrays.fill(GameBoard.clearedBlocks, 0);
        GameBoard.startSwap(new int[][] {{x1, y1, b[x1][y1]}, {x2, y2, b[x2][y2]}}, true);
        // State 3 lasts while the move plays out; the 1000-update bound makes a move that never
        // settles fail the assertions instead of hanging the test.
        for (int i = 0; i < 1000 && GameBoard.getState() == 3; i++) {
            GameBoard.update();
            for (int[] column : b) {
                // Only block kinds 0 to 5 are replaced; fillers already there are left alone.
                if (column[0] >= 0 && column[0] < 6) {
                    column[0] = filler++;
                }
            }
        }
    }

    @Test
    public void swapThatMakesNoLineSlidesBack() {
        int[][] b = board();
        // A 0 and a 1 among distinct fillers make no line from either side, so the swap has to
        // slide back.
        b[3][4] = 0;
        b[4][4] = 1;
        String before = Arrays.deepToString(b);
        swap(3, 4, 4, 4);
        assertEquals(before, Arrays.deepToString(b));
        assertEquals(0, GameBoard.getState());
    }

    @Test
    public void lineClearsBlocksFallRefillAndCascadesCount() {
        int[][] b = board();
        // Swapping (0, 8) and (1, 8) puts a 0 under the 0s of column 0: a line of three. The 2
        // above them then falls to (0, 8), next to the 2s at (1, 8) and (2, 8): a cascade.
        b[0][5] = 2;
        b[0][6] = 0;
        b[0][7] = 0;
        b[0][8] = 2;
        b[1][8] = 0;
        b[2][8] = 2;
        // Copies are taken first because the move rewrites the columns in place.
        int[][] before = {b[0].clone(), b[1].clone()};
        swap(0, 8, 1, 8);
        assertEquals(2, GameBoard.getState());
        // clearedBlocks is indexed by block kind: three 0s in the first line, three 2s in the
        // cascade.
        assertEquals(3, GameBoard.clearedBlocks[0]);
        assertEquals(3, GameBoard.clearedBlocks[2]);
        assertEquals(1, GameBoard.clearPasses[2]);
        // Column 0 lost four blocks and column 1 one: the rest fell that far, and the top refilled.
        assertEquals(before[0][4], b[0][8]);
        assertEquals(before[0][0], b[0][4]);
        assertEquals(before[1][7], b[1][8]);
        for (int[] column : b) {
            for (int cell : column) {
                assertNotEquals(-1979, cell);
            }
        }
    }

    @Test
    public void boardWithNoMoveIsDealtAgain() {
        board();
        // The dealt board is all distinct fillers, so it offers no move at all.
        GameBoard.setState(0);
        GameBoard.requestMove();
        GameBoard.computeMove();
        // After a new deal, every cell holds a block kind, or count[cell] would overflow the
        // array: 8 columns of 9 rows give 72 cells, 12 of each of the 6 kinds.
        int[] count = new int[6];
        for (int[] column : GameBoard.gameBoard) {
            for (int cell : column) {
                count[cell]++;
            }
        }
        assertArrayEquals(new int[] {12, 12, 12, 12, 12, 12}, count);
        assertEquals(1, GameBoard.getState());

        // a checkerboard offers far more moves than the list's 30 rows; the enemy that weighs the
        // player's food (26 at level 1) still picks one
        newBattle();
        BattleScene.aiStrategy = 3;
        // Row 0, the hidden top row, keeps its fillers; only rows 1 to 8 form the checkerboard.
        for (int x = 0; x < 8; x++) {
            for (int y = 1; y < 9; y++) {
                GameBoard.gameBoard[x][y] = (x + y) % 2;
            }
        }
        GameBoard.setState(0);
        GameBoard.requestMove();
        GameBoard.computeMove();
        assertEquals(1, GameBoard.getState());
    }

    /** A battle as the map starts one: character 0 at level 1 against a level 1 enemy of kind 1. */
    private static void newBattle() {
        Game.setVariant(0);
        Game.initVariant(0);
        Game.resetBonus();
        Resources.enemyX = 100;
        Resources.enemyFrameCount = 6;
        Resources.enemyHitFrames = 10;
        Resources.enemyAttackSpeed = 5;
        Resources.enemyKind = 1;
        // The two fighters' body sprites; only their sizes are read here.
        Resources.currentPlayerSprite = Resources.currentEnemySprite = new Sprite(null, 20, 20);
        // Setup comes before the heal base and damage, which are set for the level it chose; stats
        // are refilled last.
        BattleScene.setup(1, 0, 0);
        BattleScene.setHealBase(Game.computeIncomeAt(3, 1));
        Game.setAmount(BattleScene.calcDamage(3, Game.getLevel()));
        Game.refillStats();
    }

    @Test
    public void playerBlocksHealRestoreManaRaiseShieldAndLevelUp() {
        newBattle();
        Game.currentStats[0] = 10;
        // 10 food plus three blocks gives 18, so three blocks feed 8.
        Game.feed(3);
        assertEquals(18, Game.getFood());
        // Feeding past capacity stops at capacity.
        Game.feed(30);
        assertEquals(Game.getFoodCapacity(), Game.getFood());
        Game.currentStats[1] = 0;
        Game.addWater(3);
        assertEquals(Game.getWaterCapacity() / 10, Game.getWater());
        Game.addBonus(21);
        assertEquals(100, Game.getBonus());
        int capacity = Game.getFoodCapacity();
        // 1999 experience keeps level 1; 3 more pass the threshold, and the 2 left over carry into
        // level 2.
        Game.addExp(1999);
        assertEquals(1, Game.getLevel());
        Game.addExp(3);
        assertEquals(2, Game.getLevel());
        assertEquals(2, Game.getExp());
        assertEquals(2, Game.getGold());
        assertTrue(Game.getFoodCapacity() > capacity);
    }

    /**
     * 40 updates let the tier-3 attack play out before the test reads the result.
     */
    private static void playerAttacks() {
        Game.setTier(3);
        Game.setMode(1);
        for (int i = 0; i < 40; i++) {
            Game.update();
        }
    }

    private static void enemyAttacks() {
        BattleScene.setMatchSize(3);
        BattleScene.setState(0);
        for (int i = 0; i < 40; i++) {
            BattleScene.update();
        }
    }

    @Test
    public void attacksHurtTheOtherSideUnlessItsShieldTakesTheHit() {
        newBattle();
        int hp = BattleScene.getHp();
        playerAttacks();
        assertEquals(hp - Game.computeIncome(3), BattleScene.getHp());
        // The enemy's charge gives it a shield, so this second attack leaves its life where the
        // first one left it.
        BattleScene.addCharge(23);
        playerAttacks();
        assertEquals(hp - Game.computeIncome(3), BattleScene.getHp());
        int food = Game.getFood();
        // The player's bonus shield takes the first enemy attack; the second one costs food.
        Game.addBonus(21);
        enemyAttacks();
        assertEquals(food, Game.getFood());
        enemyAttacks();
        assertEquals(food - BattleScene.calcAttackDamage(3), Game.getFood());
    }

    @Test
    public void enemyHealsRestoresManaAndCastsFromTwoThirdsMana() {
        newBattle();
        BattleScene.takeDamage(20);
        BattleScene.heal(3);
        // 35 life at level 1; three blocks heal 8 at the speed the map set.
        assertEquals(35 - 20 + 8, BattleScene.getHp());
        // 26 mana at level 1; the spell costs 66% of it, 17.
        assertTrue(BattleScene.canCastSpell());
        BattleScene.castSpell();
        // 26 minus the 17 the spell costs leaves 9.
        assertEquals(9, BattleScene.getMana());
        BattleScene.restoreMana(13);
        assertEquals(16, BattleScene.getMana());
        // 16 is still below the 17 the spell costs.
        assertFalse(BattleScene.canCastSpell());
        BattleScene.restoreMana(3);
        assertTrue(BattleScene.canCastSpell());
    }

    /**
     * One string holding every field the player slot saves, so a single comparison covers them
     * all.
     */
    private static String player() {
        return Arrays.toString(Game.currentStats) + Arrays.toString(Game.extraStats) + Arrays.toString(Game.costStats)
                + Arrays.toString(Game.prices) + Arrays.deepToString(Game.upgrades) + Arrays.deepToString(Game.recordFrags)
                + Game.foodCapacity + " " + Game.waterCapacity + " " + Game.getExtra() + " " + Game.getVariant() + " "
                + Game.level + " " + Game.getLabel() + " " + Game.frags;
    }

    private static String map() throws Exception {
        StringBuilder s = new StringBuilder();
        for (String name : new String[] {"nodeStates", "nodeStars", "pathNodes", "currentNode", "pathLength", "selectedLevel",
                "maxLevel"}) {
            Field field = LevelMapScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            // int arrays are printed by content, since their own toString shows only identity.
            s.append(value instanceof int[] ? Arrays.toString((int[]) value) : value).append(' ');
        }
        return s.toString();
    }

    @Test
    public void playerSlotAndMapAreReadBackUnchanged() throws Exception {
        // The record stores live in the files of the bridge's activity.
        Constructor<MIDLetManager> bridge = MIDLetManager.class.getDeclaredConstructor(Activity.class, Properties.class, List.class);
        // The constructor is not public; building the bridge sets up the record stores the saves
        // use.
        bridge.setAccessible(true);
        bridge.newInstance(Robolectric.buildActivity(Activity.class).get(), new Properties(), Collections.singletonList(""));

        Game.initVariant(1);
        for (int i = 0; i < 7; i++) {
            Game.currentStats[i] = 10 + i;
            Game.extraStats[i] = 20 + i;
            // Costs cycle through 0 to 3.
            Game.costStats[i] = i % 4;
            Game.prices[i] = 30 + i;
            Game.upgrades[i][1] = 40 + i;
        }
        Game.setExtra(5);
        // A variant without character art, so that loading the slot reads no images.
        Game.setVariant(3);
        Game.level = 7;
        Game.setLabel("ANNA");
        Game.setRecord(1, 4);
        Game.frags = 9;
        String saved = player();
        SaveManager.savePlayerSlot(2);
        // Each saved field is overwritten before loading, so the comparison only passes if the
        // load restores it.
        Game.initVariant(0);
        Game.setVariant(0);
        Game.setLabel("EMPTY");
        Game.setRecord(1, 0);
        Game.frags = 0;
        SaveManager.loadPlayerSlot(2);
        assertEquals(saved, player());

        // The map after winning node 0, saved as the map saves on leaving.
        Game.setSelection(4);
        // Deleting the slot first makes the map start fresh rather than from an earlier run's
        // progress.
        LevelMapScreen.deleteSlot(4);
        new LevelMapScreen(null, true);
        Method save = LevelMapScreen.class.getDeclaredMethod("saveProgress", int.class);
        save.setAccessible(true);
        // saveProgress is private and static, hence the null receiver.
        save.invoke(null, 4);
        String map = map();
        // A fresh slot 3 has to differ; otherwise the final comparison would prove nothing.
        Game.setSelection(3);
        LevelMapScreen.deleteSlot(3);
        new LevelMapScreen(null, false);
        assertNotEquals(map, map());
        Game.setSelection(4);
        new LevelMapScreen(null, false);
        assertEquals(map, map());
    }
}
