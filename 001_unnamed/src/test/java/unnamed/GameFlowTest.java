package unnamed;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.lannonia.droidbridge.J2meRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The game past the menu, from the launcher's start, played by keys: new game, profiles, map, battle, shop, saves.
 * Native graphics: the legacy mode's bitmaps record every draw as text, and the game's frames slow down as that grows.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFlowTest {
    private GameRun run;
    /**
     * The cursor is tracked here, not read back from the game, so the keys that swap sends assume
     * nothing else moves it.
     */
    private int cx, cy; // the battle cursor, where PlayScreen puts it and the keys move it

    /**
     * Sets a static field only, since the receiver is null.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static int state(Object scene) {
        // LevelMapScreen keeps its state under another field name than the other scenes.
        return (int) GameRun.field(scene, scene instanceof LevelMapScreen ? "screenState" : "state");
    }

    private static int node() {
        return (int) GameRun.field(LevelMapScreen.class, "currentNode");
    }

    private static int[] nodeStates() {
        return (int[]) GameRun.field(LevelMapScreen.class, "nodeStates");
    }

    private static Bitmap bitmap(Image image) {
        return (Bitmap) GameRun.field(image, "bitmap");
    }

    /**
     * Opening without create throws when the store is missing, and any failure counts as not
     * stored.
     */
    private static boolean stored(String name) {
        try {
            RecordStore.openRecordStore(name, false).closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Waits until the scene of that type is current and has loaded (past its state 0). */
    private <T> T ready(Class<T> type) throws InterruptedException {
        // Waits for state 0 to end, because a scene made current is not yet loaded while in it.
        run.until(type.getSimpleName(), () -> type.isInstance(MainCanvas.currentState) && state(MainCanvas.currentState) != 0);
        return type.cast(MainCanvas.currentState);
    }

    /** A new process's start: no profile chosen yet. */
    private void start() throws Exception {
        // These statics outlive a GameRun within a test, so each start sets them as a fresh
        // process would have them.
        MenuScreen.savedSlot = MenuScreen.savedCharacter = -1;
        run = new GameRun();
    }

    /** Past both logos (fire) and the sound question (right soft: off) to the menu. */
    private void toMenu() throws Exception {
        toMenu(KEYCODE_BACK);
    }

    private void toMenu(int soundAnswer) throws Exception {
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_DPAD_CENTER);
        // Right soft (back) answers sound off. Left soft (menu) answers on, which battle needs for
        // its music.
        run.key(soundAnswer);
        ready(MenuScreen.class);
    }

    /** New game from the menu: an empty name (right soft at once), the second character, fire. */
    private void newGame() throws Exception {
        run.key(KEYCODE_DPAD_CENTER);
        ready(GameScreen.class);
        // Right soft at once leaves the name empty, and right then fire picks the second
        // character.
        run.key(KEYCODE_BACK);
        run.key(KEYCODE_DPAD_RIGHT);
        run.key(KEYCODE_DPAD_CENTER);
        ready(LevelMapScreen.class);
    }

    @Test
    public void newGameProfilesAndContinue() throws Exception {
        start();
        toMenu();
        run.key(KEYCODE_DPAD_CENTER);
        GameScreen screen = ready(GameScreen.class);
        // The name: fire takes the wheel's letter, right turns the wheel one letter on, fire takes that one.
        char first = LetterWheel.currentLetter();
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_DPAD_RIGHT);
        // The wheel turns over several frames, so the letter is read only once it stops.
        run.until("the wheel to stop", () -> !(boolean) GameRun.field(screen, "scrollRight"));
        char second = LetterWheel.currentLetter();
        // The wheel wraps from Z to A.
        assertEquals(first == 'Z' ? 'A' : first + 1, second);
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_BACK);
        run.key(KEYCODE_DPAD_RIGHT);
        run.key(KEYCODE_DPAD_CENTER);
        ready(LevelMapScreen.class);
        String name = "" + first + second;
        assertEquals(name, Game.getLabel());
        assertEquals(1, Game.getVariant());
        assertEquals(0, MenuScreen.savedSlot);
        assertTrue(stored("PLAYER_SLOT_1") && stored("PROFILE"));
        assertEquals(0, node());
        // Node states as these tests use them: -1 hidden, 99 shown, 100 won.
        assertEquals(99, nodeStates()[0]);
        assertEquals(-1, nodeStates()[1]);

        // Continue (the menu's first item now) reads the profile back.
        run.key(KEYCODE_MENU);
        ready(MenuScreen.class);
        // The label and variant are overwritten so that only the stored profile can bring them
        // back.
        Game.setLabel("X");
        Game.setVariant(0);
        run.key(KEYCODE_DPAD_CENTER);
        ready(LevelMapScreen.class);
        assertEquals(name, Game.getLabel());
        assertEquals(1, Game.getVariant());

        // Profiles lists the five slots; fire on the first free one makes a profile there, and an empty name becomes "EMPTY".
        run.key(KEYCODE_MENU);
        ready(MenuScreen.class);
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_CENTER);
        GameScreen profiles = ready(GameScreen.class);
        assertArrayEquals(new String[] {name, null, null, null, null}, (String[]) GameRun.field(profiles, "names"));
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_BACK);
        run.key(KEYCODE_DPAD_CENTER);
        ready(LevelMapScreen.class);
        assertEquals("EMPTY", Game.getLabel());
        assertEquals(1, MenuScreen.savedSlot);
        assertTrue(stored("PLAYER_SLOT_2"));

        // Right soft deletes a slot (here the current profile), fire picks another.
        run.key(KEYCODE_MENU);
        ready(MenuScreen.class);
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_CENTER);
        profiles = ready(GameScreen.class);
        assertArrayEquals(new String[] {name, "EMPTY", null, null, null}, (String[]) GameRun.field(profiles, "names"));
        run.key(KEYCODE_DPAD_UP);
        run.key(KEYCODE_BACK);
        // Deleting the current profile also clears the chosen slot.
        assertEquals(null, ((String[]) GameRun.field(profiles, "names"))[1]);
        assertFalse(stored("PLAYER_SLOT_2"));
        assertEquals(-1, MenuScreen.savedSlot);
        run.key(KEYCODE_DPAD_UP);
        run.key(KEYCODE_DPAD_CENTER);
        ready(LevelMapScreen.class);
        assertEquals(name, Game.getLabel());
        assertEquals(0, MenuScreen.savedSlot);
    }

    @Test
    public void worldMap() throws Exception {
        start();
        toMenu();
        newGame();
        // Only node 0 shows: a direction toward a hidden node keeps the cursor.
        run.key(KEYCODE_DPAD_RIGHT);
        assertEquals(0, node());
        // Nodes 1 and 3 shown, as winning node 0 shows its branches.
        nodeStates()[1] = nodeStates()[3] = 99;
        run.key(KEYCODE_DPAD_RIGHT);
        assertEquals(3, node());
        run.key(KEYCODE_DPAD_RIGHT); // node 3's right link, node 4, is hidden
        assertEquals(3, node());
        run.key(KEYCODE_DPAD_LEFT);
        assertEquals(0, node());
        run.key(KEYCODE_DPAD_UP);
        assertEquals(1, node());

        // Left soft saves and returns to the menu: Continue reads the cursor back from the store.
        run.key(KEYCODE_MENU);
        ready(MenuScreen.class);
        set(LevelMapScreen.class, "currentNode", 0);
        run.key(KEYCODE_DPAD_CENTER);
        ready(LevelMapScreen.class);
        assertEquals(1, node());

        // Right soft opens the shop; its right soft comes back.
        run.key(KEYCODE_BACK);
        ready(SpellScreen.class);
        run.key(KEYCODE_BACK);
        ready(LevelMapScreen.class);

        // Fire on node 1: its enemy (5, four frames) and background (8) are loaded and the battle starts.
        run.key(KEYCODE_DPAD_CENTER);
        assertTrue(MainCanvas.currentState instanceof PlayScreen);
        // The enemy's strip holds four frames side by side, so one frame is a quarter of its
        // width.
        assertEquals(ImageLoader.loadImage("/enemy_glutinous_stand.png").getWidth() / 4, Resources.enemyStandSprite.getWidth());
        assertTrue(bitmap(Resources.levelBackgroundImage).sameAs(bitmap(ImageLoader.loadImage("/background_9.png"))));
        run.until("the player's turn", () -> ((PlayScreen) MainCanvas.currentState).state == 1);
    }

    /** Blocks in the lines of three or more through (x, y), counted as the board counts them (rows 1 to 8). */
    private static int line(int[][] b, int x, int y) {
        // Counts as the game counts: columns 0 to 7, rows 1 to 8, and only runs of three or more.
        // A cross shares its middle cell, so 3 across and 3 down give 5.
        int h = 1, v = 1;
        for (int i = x - 1; i >= 0 && b[i][y] == b[x][y]; i--) h++;
        for (int i = x + 1; i < 8 && b[i][y] == b[x][y]; i++) h++;
        for (int j = y - 1; j >= 1 && b[x][j] == b[x][y]; j--) v++;
        for (int j = y + 1; j < 9 && b[x][j] == b[x][y]; j++) v++;
        return (h >= 3 ? h : 0) + (v >= 3 ? v : 0) - (h >= 3 && v >= 3 ? 1 : 0);
    }

    /** The swap nearest the cursor that makes one line of exactly three blocks of the type (type -1: no line at all). */
    private int[] find(int type) {
        int[] best = null;
        for (int x = 0; x < 8; x++) {
            for (int y = 1; y < 9; y++) {
                for (int d = 0; d < 2; d++) {
                    // d 0 pairs a cell with its right neighbour and d 1 with the one below, so
                    // each pair is tried once.
                    int x2 = x + 1 - d, y2 = y + d;
                    // The trial swap runs on cloned columns, so the real board is never changed.
                    int[][] b = new int[8][];
                    for (int i = 0; i < 8; i++) {
                        b[i] = GameBoard.gameBoard[i].clone();
                    }
                    // Off the board, or two blocks of one type where the swap would change
                    // nothing.
                    if (x2 > 7 || y2 > 8 || b[x][y] == b[x2][y2]) {
                        continue;
                    }
                    b[x][y] = b[x2][y2];
                    b[x2][y2] = GameBoard.gameBoard[x][y];
                    int one = line(b, x, y), two = line(b, x2, y2);
                    boolean fits = type == -1 ? one + two == 0
                            : one + two == 3 && b[one == 3 ? x : x2][one == 3 ? y : y2] == type;
                    // Closest by steps to the cursor; a tie keeps the swap found first.
                    if (fits && (best == null || Math.abs(x - cx) + Math.abs(y - cy) < Math.abs(best[0] - cx) + Math.abs(best[1] - cy))) {
                        best = new int[] {x, y, x2, y2};
                    }
                }
            }
        }
        return best;
    }

    /** A swap that makes a line of three blocks of the type; a board without one is dealt anew, as the game deals a board without a move. */
    private int[] lineOf(int type) {
        int[] s;
        while ((s = find(type)) == null) {
            GameBoard.initBoard();
        }
        return s;
    }

    /** A swap that makes a line of three attack blocks. */
    private int[] attack() {
        // Type 2 is attack blocks; lineOf(3) gives mana blocks.
        return lineOf(2);
    }

    /** Plays a swap by keys: the cursor to each cell in turn, fire on each. */
    private void swap(int[] s) throws InterruptedException {
        // Two cells in turn: across first, then up or down, then fire.
        for (int i = 0; i < 4; i += 2) {
            for (; cx < s[i]; cx++) run.key(KEYCODE_DPAD_RIGHT);
            for (; cx > s[i]; cx--) run.key(KEYCODE_DPAD_LEFT);
            for (; cy < s[i + 1]; cy++) run.key(KEYCODE_DPAD_DOWN);
            for (; cy > s[i + 1]; cy--) run.key(KEYCODE_DPAD_UP);
            run.key(KEYCODE_DPAD_CENTER);
        }
    }

    /** Fire on the map's node: the battle, once it waits for the player; its enemy's life outlasts the hits that cascades add. */
    private PlayScreen fight() throws Exception {
        run.key(KEYCODE_DPAD_CENTER);
        PlayScreen ps = (PlayScreen) MainCanvas.currentState;
        run.until("the player's turn", () -> ps.state == 1);
        set(BattleScene.class, "maxHp", 1000);
        set(BattleScene.class, "hp", 1000);
        // Where PlayScreen puts the cursor when a battle starts.
        cx = 3;
        cy = 4;
        return ps;
    }

    /** The player wins: the enemy's life is set low as the player's hits set it, then an attack line strikes. */
    private void win(PlayScreen ps) throws InterruptedException {
        // Leaves the enemy 1 life, so the next hit kills it.
        BattleScene.takeDamage(BattleScene.getHp() - 1);
        swap(attack());
        run.until("the end of the battle", () -> ps.state == 5);
        assertTrue(BattleScene.isDead());
        run.key(KEYCODE_DPAD_CENTER); // any key leaves the end
    }

    /** Plays until the enemy's turn, with a line of mana blocks each time a cascade of four gives the player one more move. */
    private void enemyTurn(PlayScreen ps) throws InterruptedException {
        while (true) {
            // State 1 is the player's turn, 4 the enemy's and 5 the end. A return to 1 without 4
            // is an extra move.
            run.until("a turn", () -> ps.state == 4 || ps.state == 1);
            if (ps.state == 4) {
                return;
            }
            swap(lineOf(3));
            run.until("the move", () -> ps.state != 1);
        }
    }

    @Test
    public void battle() throws Exception {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        start();
        // Sound answered on, so the battle has music to pause.
        toMenu(KEYCODE_MENU);
        newGame();
        PlayScreen ps = fight();

        // Pause hides the battle (the game pauses) and stops its music, game.mid (the second sound loaded); resume plays it again.
        MediaPlayer music = players.get(1);
        run.until("the battle music", music::isPlaying);
        run.controller.pause();
        assertTrue(Game.isPaused());
        assertFalse(music.isPlaying());
        run.controller.resume();
        assertTrue(music.isPlaying());
        run.key(KEYCODE_DPAD_CENTER); // a key goes on with the battle
        assertFalse(Game.isPaused());

        // A swap that makes no line slides back, and the player moves again.
        String before = Arrays.deepToString(GameBoard.gameBoard);
        swap(find(-1));
        run.until("the swap back", () -> ps.state == 1);
        assertEquals(before, Arrays.deepToString(GameBoard.gameBoard));

        // A line of attack blocks is cleared, the board refilled, and the player's attack strikes the enemy.
        int hp = BattleScene.getHp();
        swap(attack());
        run.until("the attack", () -> BattleScene.getHp() < hp);
        assertTrue(GameBoard.clearedBlocks[2] >= 3);
        // After the refill, every cell holds a block type from 0 to 5.
        for (int[] column : GameBoard.gameBoard) {
            assertFalse(Arrays.toString(column), Arrays.stream(column).anyMatch(b -> b < 0 || b > 5));
        }

        // The enemy's turn: its move (or its spell) changes the board, then the player's turn comes back.
        enemyTurn(ps);
        assertTrue(PlayScreen.highlight);
        String shown = Arrays.deepToString(GameBoard.gameBoard);
        run.until("the player's turn", () -> ps.state == 1);
        assertNotEquals(shown, Arrays.deepToString(GameBoard.gameBoard));

        // The enemy dies: the map shows node 0 completed and its branches 1 and 3.
        win(ps);
        ready(LevelMapScreen.class);
        assertEquals(100, nodeStates()[0]);
        assertEquals(99, nodeStates()[1]);
        assertEquals(99, nodeStates()[3]);
        // The process ends on the map, unannounced: a new one's Continue finds the win.
        Arrays.fill(nodeStates(), -1);
        start();
        toMenu();
        run.key(KEYCODE_DPAD_CENTER);
        ready(LevelMapScreen.class);
        assertEquals(99, nodeStates()[3]);

        // The player starves (life emptied as the enemy's hits empty it): defeat, and the map comes back unchanged.
        int[] map = nodeStates().clone();
        PlayScreen lost = fight();
        // Life at zero, so the enemy's next hit ends the battle in defeat.
        Game.feed(-Game.getFood());
        // A swap that makes no line hands the turn to the enemy.
        swap(find(-1));
        run.until("the end of the battle", () -> lost.state == 5);
        assertFalse(BattleScene.isDead());
        run.key(KEYCODE_DPAD_CENTER);
        ready(LevelMapScreen.class);
        assertArrayEquals(map, nodeStates());

        // Boss node 67 won, with boss 59's record already set (as its win sets it): its record is set, and the end text shows.
        set(LevelMapScreen.class, "currentNode", 67); // the cursor on it, where the directions would bring it
        // Record 1 is boss 59's. Once it is set, the win on node 67 sets record 0 to the frags and
        // brings the map to its end state, 2.
        Game.setRecord(1, 1);
        win(fight());
        assertEquals(Game.getFrags(), Game.getRecord(0));
        assertEquals(2, state(ready(LevelMapScreen.class)));
    }

    @Test
    public void shop() throws Exception {
        start();
        toMenu();
        newGame();
        run.key(KEYCODE_BACK);
        ready(SpellScreen.class);
        // Starts from row 0, whatever row the shop opened on.
        while ((int) GameRun.field(SpellScreen.class, "selW") != 0) {
            run.key(KEYCODE_DPAD_DOWN);
        }
        // a tap on the right half above the list picks no row
        run.tap(240, 20);
        assertEquals(0, (int) GameRun.field(SpellScreen.class, "selW"));
        // No gold: life is refused.
        run.key(KEYCODE_DPAD_CENTER);
        assertEquals(1, Game.getUpgradeLevel(0));
        // Two gold (what a level gained brings) and 15 energy (as energy blocks bring it).
        Game.addGold(2);
        Game.addEnergy(15);
        run.key(KEYCODE_DPAD_CENTER);
        assertEquals(2, Game.getUpgradeLevel(0));
        assertEquals(1, Game.getGold());
        // Shield at its top (50, as bought 49 times) is refused though gold is left.
        Game.upgrades[3][1] = 50;
        run.key(KEYCODE_DPAD_UP);
        run.key(KEYCODE_DPAD_UP);
        run.key(KEYCODE_DPAD_UP);
        run.key(KEYCODE_DPAD_UP);
        // Four ups from row 0 go 6, 5, 4, 3.
        assertEquals(3, (int) GameRun.field(SpellScreen.class, "selW")); // up wraps from row 0 to row 6
        run.key(KEYCODE_DPAD_CENTER);
        assertEquals(50, Game.getUpgradeLevel(3));
        assertEquals(1, Game.getGold());
        // The character's spell: 15 energy buys four levels, then it is refused; at 100 it is refused with energy left.
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_DPAD_CENTER);
        // The first purchase costs 15 and gives four levels. The second is refused, as no energy
        // is left.
        assertEquals(4, Game.getUpgradeLevel(4));
        assertEquals(0, Game.getEnergy());
        Game.upgrades[5][1] = 100;
        Game.addEnergy(15);
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_CENTER);
        assertEquals(100, Game.getUpgradeLevel(5));
        assertEquals(15, Game.getEnergy());

        // Right soft keeps the purchases; in the shop again, left soft drops what was bought there.
        run.key(KEYCODE_BACK);
        ready(LevelMapScreen.class);
        run.key(KEYCODE_BACK);
        ready(SpellScreen.class);
        run.key(KEYCODE_DPAD_DOWN);
        run.key(KEYCODE_DPAD_CENTER);
        assertEquals(4, Game.getUpgradeLevel(6));
        run.key(KEYCODE_MENU);
        ready(LevelMapScreen.class);
        assertEquals(0, Game.getUpgradeLevel(6));
        assertEquals(2, Game.getUpgradeLevel(0));
        assertEquals(4, Game.getUpgradeLevel(4));
        assertEquals(15, Game.getEnergy());
    }

    @Test
    public void spellBoughtInTheShopIsCastInBattle() throws Exception {
        start();
        toMenu();
        newGame(); // the second character: row 5 (left soft) doubles its hits, row 6 (right soft) heals by its next hit
        run.key(KEYCODE_BACK);
        ready(SpellScreen.class);
        run.key(KEYCODE_DPAD_UP); // up wraps from row 0 to row 6
        run.key(KEYCODE_DPAD_UP);
        // 9 × 15 = 135 energy, and 9 × 4 = 36 levels.
        Game.addEnergy(135); // as energy blocks bring it: nine purchases of 4 levels
        for (int i = 0; i < 9; i++) {
            run.key(KEYCODE_DPAD_CENTER);
        }
        assertEquals(1, Game.getFlag(5)); // level 36, the first star
        run.key(KEYCODE_BACK);
        ready(LevelMapScreen.class);
        PlayScreen ps = fight();
        int mana = Game.getWater();
        // Row 6 has no star: its key is refused.
        run.key(KEYCODE_BACK);
        assertEquals(mana, Game.getWater());
        // Spell 0 is none.
        assertEquals(0, GameRun.field(ps, "spell"));
        // Row 5's key pays its price; its icon shows at the player, whose hits strike twice as hard.
        run.key(KEYCODE_MENU);
        assertEquals(mana - Game.getCost(5), Game.getWater());
        assertEquals(3, GameRun.field(ps, "spell"));
        assertEquals(2, GameRun.field(Game.class, "multiplier"));
        // A tap on the bottom bar's left casts it again; the player still has the move.
        run.tap(40, 470);
        assertEquals(mana - 2 * Game.getCost(5), Game.getWater());
        assertEquals(4, GameRun.field(Game.class, "multiplier"));
        assertEquals(1, ps.state);
    }

    /** Row 5's spell as the given kind, its star bought and the mana full, cast by the left soft key. */
    private void cast(int kind) throws InterruptedException {
        // Index 0 of an upgrade row is its spell kind; stat 1 is mana, filled to capacity.
        Game.upgrades[5][0] = kind;
        Game.setFlag(5, 1);
        Game.currentStats[1] = Game.getWaterCapacity();
        run.key(KEYCODE_MENU);
    }

    @Test
    public void spellKinds() throws Exception {
        start();
        toMenu();
        newGame();
        // A battle starts clean of an earlier battle's spells.
        Game.requestHealOnHit();
        Game.doubleMultiplier();
        GameBoard.disableAi();
        PlayScreen ps = fight();
        assertFalse((boolean) GameRun.field(Game.class, "healOnNextHit"));
        assertEquals(1, GameRun.field(Game.class, "multiplier"));
        assertTrue((boolean) GameRun.field(GameBoard.class, "aiEnabled"));

        // Too little mana: refused, the mana kept.
        Game.setFlag(5, 1);
        // One mana short of the cost.
        Game.currentStats[1] = Game.getCost(5) - 1;
        run.key(KEYCODE_MENU);
        assertEquals(Game.getCost(5) - 1, Game.getWater());
        assertEquals(1, GameRun.field(Game.class, "multiplier"));

        // 5: the enemy's shield and its charge are gone.
        BattleScene.addCharge(30);
        assertTrue((boolean) GameRun.field(BattleScene.class, "shieldUp"));
        cast(5);
        assertFalse((boolean) GameRun.field(BattleScene.class, "shieldUp"));
        assertEquals(0, BattleScene.getCharge());

        // 1: the enemy's next hit (as its attack feeds the player a loss) is absorbed.
        cast(1);
        int life = Game.getFood();
        Game.feed(-10);
        assertEquals(life, Game.getFood());

        // 6: the block at the cursor goes and those above fall a row; the player moves again once they have landed.
        int[] column = GameBoard.gameBoard[cx].clone();
        cast(6);
        run.until("the blocks to land", () -> GameBoard.getState() != 3);
        for (int y = 1; y < 9; y++) {
            assertEquals(column[y <= cy ? y - 1 : y], GameBoard.gameBoard[cx][y]);
        }
        assertEquals(1, ps.state);

        // 2 and 4 before a hit: it heals the player; the enemy's spell is back once the player's turn is.
        Game.feed(-10);
        int food = Game.getFood();
        cast(2);
        cast(4);
        // Kind 4 turns off the enemy's spell until the player's next turn.
        assertFalse((boolean) GameRun.field(GameBoard.class, "aiEnabled"));
        swap(attack());
        run.until("the hit to heal", () -> Game.getFood() > food);
        enemyTurn(ps);
        run.until("the player's turn", () -> ps.state == 1);
        assertTrue((boolean) GameRun.field(GameBoard.class, "aiEnabled"));

        // 3: the player's hits strike twice as hard until the enemy's turn begins.
        cast(3);
        assertEquals(2, GameRun.field(Game.class, "multiplier"));
        swap(lineOf(3));
        enemyTurn(ps);
        assertEquals(1, GameRun.field(Game.class, "multiplier"));
    }

    @Test
    public void savesOutliveTheActivity() throws Exception {
        start();
        toMenu(); // sound answered off
        // A profile named with the wheel's letter, the second character; the cursor moved to node 3 (shown as a win
        // on node 0 shows it); left soft saves.
        run.key(KEYCODE_DPAD_CENTER);
        ready(GameScreen.class);
        char letter = LetterWheel.currentLetter();
        run.key(KEYCODE_DPAD_CENTER);
        run.key(KEYCODE_BACK);
        run.key(KEYCODE_DPAD_RIGHT);
        run.key(KEYCODE_DPAD_CENTER);
        ready(LevelMapScreen.class);
        nodeStates()[3] = 99;
        run.key(KEYCODE_DPAD_RIGHT);
        run.key(KEYCODE_MENU);
        ready(MenuScreen.class);
        // The activity's lifecycle to its end, as when the process leaves.
        run.controller.pause().stop().destroy();

        // What a new process holds before it reads the stores.
        SettingsStore.sfxOn = true;
        SettingsStore.vibrationOn = false;
        Game.setLabel("EMPTY");
        Game.setVariant(0);
        Game.setSelection(-1);
        Arrays.fill(nodeStates(), -1);
        set(LevelMapScreen.class, "currentNode", 0);
        start();
        assertFalse(SettingsStore.sfxOn);
        assertTrue(SettingsStore.vibrationOn);
        toMenu();
        assertEquals(0, MenuScreen.savedSlot);
        run.key(KEYCODE_DPAD_CENTER); // Continue
        ready(LevelMapScreen.class);
        assertEquals("" + letter, Game.getLabel());
        assertEquals(1, Game.getVariant());
        assertEquals(3, node());
        assertEquals(99, nodeStates()[3]);
    }
}
