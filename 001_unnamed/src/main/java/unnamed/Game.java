/*
 * Holds the player's stats, upgrade table, level and experience, and runs a small attack animation
 * against BattleScene. currentStats is indexed as the getters read it: 0 food, 1 water, 2 energy,
 * 3 experience, 4 bonus, 5 gold. setVariant picks the formulas used later by the capacity and
 * price updates, and initVariant resets stats and upgrades. setMode starts an animation, which
 * update advances each tick. When a launched sphere reaches BattleScene's base, update computes
 * damage and passes it to BattleScene. paint draws at the offsets chosen by applyScreenSize, and
 * also sets the Resources sprites that showMessage reads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Game {

    /**
     * Shield animation counter. update bounces it between 0 and 16, and paint shows frame value/3,
     * so frames 0 to 5.
     */
    private static int spritePositionR;
    private static int xButton = 0;
    static int yButton = 0;
    private static int holeOffsetX = 0;
    private static int holeY = 0;
    private static int phase = 0;
    static int foodCapacity = 0;
    static int waterCapacity = 0;
    static int level = 1;
    private static int mode = 0;
    private static int spritePosition = 0;
    private static int spriteDirection = 1;
    private static int xOffset = 0;
    private static int yOffset = 0;
    /**
     * Tick counter cycling 0 to 15. frameP>>2 gives hole and idle sphere frames 0 to 3, and
     * frameP>>3 gives flight frames 0 to 1.
     */
    private static int frameP = 0;
    private static int xOffset1 = 0;
    private static int yOffset1 = 0;
    private static int xPos = 0;
    private static int yPos = 0;
    /**
     * Price percentages indexed by costStats[5] or costStats[6]. Both tables have four entries, so
     * those flags must stay in 0 to 3.
     */
    private static int[] upgradePrices0 = {13, 23, 33, 33};
    private static int[] costs = {33, 50, 66, 66};
    static int[] prices = new int[7];
    static int[] currentStats = new int[7];
    static int[] extraStats = new int[7];
    static int[] costStats = new int[7];
    /**
     * Per-upgrade rows of three columns. Column 0 is a type code read by isAvailable, column 1 is
     * the upgrade level, and column 2 mirrors column 1 for ids 2 and 3 and feeds the damage
     * formula.
     */
    static int[][] upgrades = new int[7][3];
    /**
     * Each entry is a pair: the first value is returned by getRecordId, the second is set by
     * setRecord.
     */
    public static int[][] recordFrags = {{67, 0}, {59, 0}};
    public static int frags = 0;
    private static int entries = 0;
    private static boolean healOnNextHit = false;
    private static boolean attackedByPlayer = false;
    private static boolean paused = false;
    private static String messageText = "";
    private static boolean messageVisible = false;
    private static int messageY = 200;
    private static int xJump = 0;
    private static int yJump = 0;
    private static int bonus = 0;
    private static int rotation = 0;
    /**
     * Experience needed to leave each level, indexed by level - 1. There are 40 entries, so level
     * must stay in 1 to 40.
     */
    private static int[] thresholds = {2000, 3100, 4750, 6950, 9700, 13000, 16850, 21250, 26200, 31700,
            37750, 44350, 51500, 59200, 67450, 76250, 85600, 95500, 105950, 116950,
            128500, 140600, 153250, 166450, 180200, 194500, 209350, 224750, 240700, 257200,
            274250, 291850, 310000, 328700, 347950, 367750, 388100, 409000, 430450, 452450};
    private static boolean moving = false;
    private static int xAnimation = 0;
    private static int tier = 1;
    private static int initMode = 0;
    private static boolean shieldActive = false;
    private static boolean hitting = false;
    private static int shieldDirection = 1;
    private static int fill = 0;
    private static int extra = 0;
    private static int position = -1;
    /**
     * Damage from a sphere hit is multiplied by this value and food gained in feed is divided by
     * it. doubleMultiplier doubles it and resetMultiplier sets it back to 1.
     */
    private static int multiplier = 1;
    private static String text = "EMPTY";

    /**
     * Unlike reaching 100 in addBonus, this also restarts the shield animation from frame 0 moving
     * upward.
     */
    static void activateShield() {
        currentStats[4] = 100;
        spritePositionR = 0;
        shieldActive = true;
        shieldDirection = 1;
    }

    /**
     * Level is reset to 1 first, so the capacity formulas reduce to constants. For typ 0 food is
     * (9+3)/2+20 = 26 and water is (15+5)/2+30 = 40; typ 1 swaps them; typ 2 gives (12+4)/2+25 =
     * 33 for both. This method does not set initMode, and later capacity and price updates follow
     * initMode, so setVariant should be given the same value. Rows 5 and 6 keep 0 in columns 1 and
     * 2.
     */
    static void initVariant(int typ) {
        level = 1;
        for (int i = 0; i < 7; i++) {
            currentStats[i] = 0;
            extraStats[i] = 0;
            costStats[i] = 0;
            for (int j = 0; j < 3; j++) {
                upgrades[i][j] = 0;
            }

        }
        upgrades[0][0] = 7;
        upgrades[1][0] = 8;
        upgrades[2][0] = 9;
        upgrades[3][0] = 10;
        upgrades[4][0] = 0;

        upgrades[0][1] = 1;
        upgrades[1][1] = 1;
        upgrades[2][1] = 1;
        upgrades[3][1] = 1;
        upgrades[4][1] = 0;

        upgrades[0][2] = 1;
        upgrades[1][2] = 1;
        upgrades[2][2] = 1;
        upgrades[3][2] = 1;
        upgrades[4][2] = 0;

        if (typ == 0) {
            upgrades[5][0] = 4;
            upgrades[6][0] = 6;
            foodCapacity = (level * 3 * 3 + level * 3 * level) / 2 + 20;
            waterCapacity = (level * 3 * 5 + level * 5 * level) / 2 + 30;
        }

        if (typ == 1) {
            upgrades[5][0] = 3;
            upgrades[6][0] = 2;
            foodCapacity = (level * 3 * 5 + level * 5 * level) / 2 + 30;
            waterCapacity = (level * 3 * 3 + level * 3 * level) / 2 + 20;
        }

        if (typ == 2) {
            upgrades[5][0] = 5;
            upgrades[6][0] = 1;
            foodCapacity = ((level * 3 << 2) + level * 4 * level) / 2 + 25;
            waterCapacity = ((level * 3 << 2) + level * 4 * level) / 2 + 25;
        }
    }

    static void requestHealOnHit() {
        healOnNextHit = true;
    }

    /**
     * A live shield forces the shown value to 0. Positive values get a "+ " prefix. The text
     * starts just above the player sprite's lower edge; update lifts it 2 pixels per tick and
     * hides it once it passes -20. currentPlayerSprite must already be set, which paint does.
     */
    private static void showMessage(int frag) {
        if (shieldActive) frag = 0;
        if (frag <= 0) {
            messageText = Integer.toString(frag);
        }
        else
            messageText = new StringBuffer().append("+ ").append(Integer.toString(frag)).toString();
        messageVisible = true;
        messageY = yButton + Resources.currentPlayerSprite.getHeight() - 15;
    }

    static boolean isLocked() {
        return false;
    }

    static void clearWaiting() {
        if (entries == 0)
            attackedByPlayer = false;
    }

    static void resetPending() {
        entries = 0;
        attackedByPlayer = false;
        healOnNextHit = false;
    }

    static void resetEnergy() {
        currentStats[2] = 0;

    }

    static void resetBonus() {

        currentStats[4] = 0;
        shieldActive = false;
    }

    static int getSelection() {
        return position;
    }

    static int getUpgrade3Level() {
        return upgrades[3][2];
    }

    static void hideMessage() {
        messageVisible = false;

    }

    static void doubleMultiplier() {
        multiplier <<= 1;
    }

    static void resetMultiplier() {
        multiplier = 1;
    }

    static String getLabel() {
        return text;
    }

    /**
     * Food capacity is the variant's base plus upgrades[0][1] percent, multiplied before dividing.
     * For variant 0 at level 2 with upgrade level 2, base = (18+12)/2+20 = 35 and capacity = 35 +
     * 70/100 = 35.
     */
    private static void updateCapacity0() {
        if (initMode == 0) {
            int base = (level * 3 * 3 + level * 3 * level) / 2 + 20;
            foodCapacity = base + upgrades[0][1] * base / 100;
        }

        if (initMode == 1) {
            int base = (level * 3 * 5 + level * 5 * level) / 2 + 30;
            foodCapacity = base + upgrades[0][1] * base / 100;
        }

        if (initMode == 2) {
            int base = ((level * 3 << 2) + level * 4 * level) / 2 + 25;
            foodCapacity = base + upgrades[0][1] * base / 100;
        }
    }

    private static void updateCapacity1() {
        if (initMode == 0) {
            int base = (level * 3 * 5 + level * 5 * level) / 2 + 30;
            waterCapacity = base + upgrades[1][1] * base / 100;
        }
        if (initMode == 1) {
            int base = (level * 3 * 3 + level * 3 * level) / 2 + 20;
            waterCapacity = base + upgrades[1][1] * base / 100;
        }
        if (initMode == 2) {
            int base = ((level * 3 << 2) + level * 4 * level) / 2 + 25;
            waterCapacity = base + upgrades[1][1] * base / 100;
        }
    }

    /**
     * The base is the variant's unupgraded water capacity, which is the stat buy pays from. For
     * variant 0 at level 1, base 40: with costStats[5] = 0, prices[5] = 13*40/100 = 5, and
     * prices[6] = 40*33/100 = 13. Only prices 5 and 6 are set here.
     */
    private static void updateCosts() {
        if (initMode == 0) {
            int base = (level * 3 * 5 + level * 5 * level) / 2 + 30;
            prices[5] = upgradePrices0[costStats[5]] * base / 100;
            prices[6] = base * costs[costStats[6]] / 100;
        }
        if (initMode == 1) {
            int base = (level * 3 * 3 + level * 3 * level) / 2 + 20;
            prices[5] = costs[costStats[5]] * base / 100;
            prices[6] = base * upgradePrices0[costStats[6]] / 100;
        }
        if (initMode == 2) {
            int base = ((level * 3 << 2) + level * 4 * level) / 2 + 25;
            prices[5] = upgradePrices0[costStats[5]] * base / 100;
            prices[6] = base * costs[costStats[6]] / 100;
        }
    }

    static void refillStats() {
        currentStats[0] = foodCapacity;
        currentStats[1] = waterCapacity;
        updateCosts();
    }

    /**
     * Mode 1 starts the attack swing at position 0, and mode 2 starts its sequence at position 10;
     * both set phase to 1. Mode 0 leaves spritePosition and spriteDirection as they were, so the
     * idle bounce continues from where the previous mode stopped.
     */
    static void setMode(int newMode) {
        if (newMode == 0) {
            xPos = 0;
            yPos = 0;
            xOffset1 = 0;
            yOffset1 = 0;
            mode = 0;
        }
        if (newMode == 1) {
            spritePosition = 0;
            spriteDirection = 1;
            xPos = -2;
            yPos = 1;
            phase = 1;
            mode = 1;
        }
        if (newMode == 2) {
            spritePosition = 10;
            spriteDirection = 1;
            xPos = 0;
            yPos = 0;
            xOffset1 = 0;
            yOffset1 = 0;
            phase = 1;
            mode = 2;
        }
    }

    /**
     * Sets the player anchor and hole offsets for each exact screen size. Unmatched sizes keep the
     * previous values, which start at 0.
     */
    static void applyScreenSize(int w, int h) {
        if (w == 176 && h == 220) {
            xButton = 35;
            yButton = 12;
            holeOffsetX = 14;
            holeY = 22;
        }

        if (w == 240 && h == 320) {
            xButton = 45;
            yButton = 12;
            holeOffsetX = 14;
            holeY = 22;
        }

        if (w == 240 && h == 400) {
            xButton = 45;
            yButton = 67;
            holeOffsetX = 14;
            holeY = 77;
        }
        if (w == 320 && h == 240) {
            xButton = 108;
            yButton = 12;
            holeOffsetX = 14;
            holeY = 22;
        }

        if (w == 320 && h == 480) {
            xButton = 60;
            yButton = 30;
            holeOffsetX = 20;
            holeY = 45;
        }
        if (w == 360 && h == 640) {
            xButton = 70;
            yButton = 70;
            holeOffsetX = 18;
            holeY = 95;
        }
        if (w == 480 && h == 640) {
            xButton = 100;
            yButton = 50;
            holeOffsetX = 26;
            holeY = 80;
        }

        if (w == 480 && h == 800) {
            xButton = 100;
            yButton = 70;
            holeOffsetX = 26;
            holeY = 100;
        }

        if (w == 480 && h == 854) {
            xButton = 100;
            yButton = 70;
            holeOffsetX = 26;
            holeY = 100;
        }
    }

    static void setLabel(String str) {
        text = str;
    }

    /**
     * Mode 1 selects the attack sprite, and modes 0 and 2 the hit sprite. The order of drawing the
     * hole, then the player, then the sphere decides overlap. A flying sphere uses xAnimation,
     * with frames 4 to 5 in flight and fill (6 or 7) near the target.
     */
    static void paint(Graphics g, boolean enabled) {

        if (mode == 0) {

            Resources.currentPlayerSprite = Resources.playerHitSprite;
            Resources.currentHoleSprite = Resources.holeSprite;
            Resources.currentSphereSprite = Resources.sphereSprite;

        }

        if (mode == 1) {

            Resources.currentPlayerSprite = Resources.playerAttackSprite;
            Resources.currentHoleSprite = Resources.holeSprite;
            Resources.currentSphereSprite = Resources.sphereSprite;
        }

        if (mode == 2) {

            Resources.currentPlayerSprite = Resources.playerHitSprite;
            Resources.currentHoleSprite = Resources.holeSprite;
            Resources.currentSphereSprite = Resources.sphereSprite;
        }

        if (enabled) {
            g.setColor(0xffff00);
            // A 330-degree arc under the player, started at the angle that update advances by 10
            // each tick, so the gap circles.
            g.drawArc(xButton - 4, yButton + Resources.currentPlayerSprite.getHeight() - 6, Resources.currentPlayerSprite.getWidth(), 11, rotation, 330);
        }

        Resources.currentHoleSprite.setFrame(frameP >> 2);
        Resources.currentHoleSprite.setPosition(xButton + Resources.currentPlayerSprite.getWidth() - holeOffsetX + xOffset, holeY + yOffset);
        Resources.currentHoleSprite.paint(g);

        Resources.currentPlayerSprite.setFrame(spritePosition >> 2);
        Resources.currentPlayerSprite.setPosition(xButton + xPos, yButton + yPos);
        Resources.currentPlayerSprite.paint(g);

        if (!moving) {
            Resources.currentSphereSprite.setFrame(frameP >> 2);
            Resources.currentSphereSprite.setPosition(xButton + 6 + xOffset1, yButton + 18 + yOffset1);
            Resources.currentSphereSprite.paint(g);

        }
        if (moving) {
            if (!hitting) {
                Resources.currentSphereSprite.setFrame((frameP >> 3) + 4);
                Resources.currentSphereSprite.setPosition(xButton + 6 + xAnimation, yButton + 18 + yOffset1);
                Resources.currentSphereSprite.paint(g);

            }
            if (hitting) {
                Resources.currentSphereSprite.setFrame(fill);
                Resources.currentSphereSprite.setPosition(xButton + 6 + xAnimation, yButton + 18 + yOffset1);
                Resources.currentSphereSprite.paint(g);

            }

        }

        if (shieldActive) {

            Resources.shieldSprite.setFrame(spritePositionR / 3);
            Resources.shieldSprite.setPosition(xButton + Resources.currentPlayerSprite.getWidth() + 5, yButton + 10);
            Resources.shieldSprite.paint(g);

        }
        if (messageVisible) {
            g.setColor(0xffffff);

            g.drawString(messageText, xButton + 20, messageY, 0);

        }
    }

    /**
     * Damage per hit. base = (level-1)*3+10. It adds half the base per tier step from 3, a 1/50
     * share of the base per upgrades[2][2] level, and a fifth of the base per level above
     * BattleScene's level, then subtracts a 1/200 share of the base per shield bonus point.
     * Example at level 1, id 3, upgrade 1, equal levels, bonus 0: 10 + 0 + 10/50 (0) + 0 - 0 = 10.
     * Id 4 gives 15, and id 1 always gives 0.
     */
    static int computeIncome(int id) {
        int income;

        if (id == 1) {
            income = 0;
        } else {
            int baseMordo = (level - 1) * 3 + 10;
            income = baseMordo + (baseMordo >> 1) * (id - 3) + upgrades[2][2] * baseMordo / 50 + (level - BattleScene.getLevel()) * baseMordo / 5 - BattleScene.getShieldBonus() * baseMordo / 200;
        }
        return income;
    }

    /**
     * The level parameter hides the field. Only the base, the upgrade term and the shield term are
     * used, without the tier or level-difference terms.
     */
    static int computeIncomeAt(int id, int level) {
        int baseMordo = (level - 1) * 3 + 10;
        return baseMordo + upgrades[2][2] * baseMordo / 50 - BattleScene.getShieldBonus() * baseMordo / 200;
    }

    /**
     * Each mode bounces spritePosition by spriteDirection and sets hole and sphere offsets from
     * spritePosition>>2.
     */
    static void update() {
        if (mode == 0) {
            if ((spritePosition += spriteDirection) > 10) {
                spriteDirection = -spriteDirection;
            }
            if (spritePosition < 1) {
                spriteDirection = -spriteDirection;
            }
            // Post-increment: at 15 the test is true, so frameP reaches 16 and is reset, and paint
            // only sees 0 to 15.
            if (frameP++ > 14) {
                frameP = 0;
            }
            if (spritePosition >> 2 == 0) {
                xOffset = 0;
                yOffset = 0;
            }
            if (spritePosition >> 2 == 1) {
                xOffset = 1;
                yOffset = 1;
            }
            if (spritePosition >> 2 == 2) {
                xOffset = 1;
                yOffset = 2;
            }
        }
        if (mode == 1) {
            // From position 0 the swing steps 1 to 7. Positions 4 to 7 place the sphere 45 pixels
            // out and start xAnimation there. At 7 the sphere is launched and mode 0 takes over,
            // while phase stays 1 until the hit resolves.
            if ((spritePosition += spriteDirection) > 6) {
                spriteDirection = -spriteDirection;
            }
            if (spritePosition < 1) {
                spriteDirection = -spriteDirection;
            }
            if (frameP++ > 14) {
                frameP = 0;
            }
            if (spritePosition >> 2 == 0) {
                xOffset = -8;
                yOffset = -1;
                xOffset1 = -15;
                yOffset1 = -3;
            }
            if (spritePosition >> 2 == 1) {
                xOffset = -6;
                yOffset = 0;
                xOffset1 = 45;
                yOffset1 = 1;
                xAnimation = xOffset1;
            }
            if (spritePosition > 6) {
                moving = true;
                setMode(0);
            }
        }
        if (mode == 2) {
            if ((spritePosition += spriteDirection) > 14) {
                spriteDirection = -spriteDirection;
            }
            if (spritePosition < 1) {
                spriteDirection = -spriteDirection;
            }
            if (frameP++ > 14) {
                frameP = 0;
            }
            if (spritePosition >> 2 == 0) {
                xOffset = 0;
                yOffset = 0;
            }
            if (spritePosition >> 2 == 1) {
                xOffset = 1;
                yOffset = 1;
            }
            if (spritePosition >> 2 == 2) {
                xOffset = 1;
                yOffset = 2;
            }
            if (spritePosition >> 2 == 3) {
                xOffset = -2;
                yOffset = -3;
            }
            // From 10 the sequence climbs to 15, turns, and ends on the way back at 10, ten ticks
            // in all. The direction test stops it from ending on the first pass through 10.
            if (spritePosition == 10 && spriteDirection < 0) {
                phase = 0;
                setMode(0);
            }
        }
        if (moving) {
            // The sphere moves 10 pixels per tick toward the enemy's left edge,
            // BattleScene.getBaseX() minus the enemy width. Within 30 pixels it shows frame 6,
            // within 20 frame 7.
            if ((xAnimation += 10) >= BattleScene.getBaseX() - Resources.currentEnemySprite.getWidth() - 30) {
                hitting = true;
                fill = 6;
            }
            if (xAnimation >= BattleScene.getBaseX() - Resources.currentEnemySprite.getWidth() - 20) {
                hitting = true;
                fill = 7;
            }
            // the sphere reached the target: deal the damage
            if (xAnimation >= BattleScene.getBaseX() - Resources.currentEnemySprite.getWidth()) {
                xAnimation = 0;
                moving = false;
                hitting = false;
                phase = 0;
                int baseMordo = (level - 1) * 3 + 10;
                // Same formula as computeIncome, using tier in place of id and then multiplied by
                // multiplier.
                int income = (baseMordo + (baseMordo >> 1) * (tier - 3) + upgrades[2][2] * baseMordo / 50 + (level - BattleScene.getLevel()) * baseMordo / 5 - BattleScene.getShieldBonus() * baseMordo / 200) * multiplier;
                BattleScene.decayCharge();
                BattleScene.setState(1);
                BattleScene.takeDamage(income);
                // The heal passes the damage as feed's food argument. feed scales its gain from
                // the amount set by setAmount, using the damage only in its second term.
                if (healOnNextHit) {
                    feed(income);
                    healOnNextHit = false;
                }
            }
        }
        if (shieldActive) {
            // The counter turns after reaching 16 and again at 0. Starting from activateShield at
            // 0, the first tick moves it to 1, so the turn at 0 is not triggered at the start.
            if ((spritePositionR += shieldDirection) > 15) {
                shieldDirection = -shieldDirection;
            }
            if (spritePositionR == 0) {
                shieldDirection = -shieldDirection;
            }
        }
        // Values run 10 to 360; 360 is kept, and 370 wraps to 10.
        if ((rotation += 10) > 360) {
            rotation -= 360;
        }
        if (messageVisible && (messageY -= 2) < -20) {
            messageVisible = false;
        }
    }

    static int getRecordId(int id) {
        return recordFrags[id][0];
    }

    static void addFrag() {
        frags++;
    }

    static void setRecord(int id, int value) {
        recordFrags[id][1] = value;
    }

    static int getFrags() {
        return frags;
    }

    static int getRecord(int id) {
        return recordFrags[id][1];
    }

    /**
     * Non-positive input is a loss. A live shield absorbs it completely and is used up, showing 0.
     * Otherwise food drops, floored at 0. Positive input gives a gain of basova = bonus*8/10 plus
     * per-point and upgrade shares.
     */
    static void feed(int food)
    {

        if (food <= 0) {

            if (shieldActive) showMessage(0);
            if (!shieldActive) showMessage(food);

            if (shieldActive) {
                shieldActive = false;
                currentStats[4] = 0;
                food = 0;
            }

            if (!shieldActive) {

                currentStats[0] = currentStats[0] + food;

                if (currentStats[0] <= 0) currentStats[0] = 0;

            }

        }
        if (food > 0) {
            int basova = (bonus * 8)/10;

            // Example: bonus 50 gives basova 40. With food 10 and upgrades[0][1] = 1: 40 + 7*40/20
            // (14) + 40/250 (0) = 54 is shown, and 54/multiplier is added, capped at foodCapacity.
            int additional = (basova + (food - 3) * (basova) / 20 + (basova * upgrades[0][1]) / 250);

            showMessage(additional);
            if ( (currentStats[0] = currentStats[0] + additional/multiplier) >= foodCapacity) currentStats[0] = foodCapacity;
        }
    }

    static int getGold() {

        return  currentStats[5];
    }

    static void addWater(int waterSpeed) {
        int value = 0;

        if (waterSpeed >= 0) {
            // Example with capacity 40, speed 3 and upgrade 1: 4 + 0 + 0 = 4. Speeds below 3 lower
            // the value; speed 0 gives 4 - 6 + 0 = -2, and only the upper bound is clamped.
            value = waterCapacity/10 + waterCapacity * (waterSpeed - 3) / 20 + upgrades[1][1] * waterCapacity / 250 ;
            if ( ( currentStats[1] = currentStats[1] + value ) >= waterCapacity)
                currentStats[1] = waterCapacity;
        }
    }

    static int getCurrentThreshold() {

        return thresholds[level - 1] ;
    }

    static void addBonus(int boosterSpeed) {
        int value = 0;

        if (boosterSpeed >= 0) {
            // Example with speed 3 and upgrades[3][1] = 1: 10 + 0 + 100/250 (0) = 10. Reaching 100
            // clamps the value and raises the shield without restarting its animation.
            value = 10 + (boosterSpeed - 3) * (100) / 20 + (100 * upgrades[3][1]) / 250;

            if ( ( currentStats[4] = currentStats[4] + value ) >= 100) {
                currentStats[4] = 100;
                shieldActive = true;

            }
        }
    }

    static int getExp() {

        return currentStats[3];
    }

    /**
     * A purchase needs enough water for prices[id] and a nonzero costStats[id]. Only then is the
     * water deducted and true returned.
     */
    static boolean buy(int id) {
        boolean retVal = false;

        if ((currentStats[1] - prices[id] >= 0) && isFlagSet(id)) {
            currentStats[1] -= prices[id];
            retVal = true;
        }

        return retVal;
    }

    static int getCost(int id) {
        return prices[id];
    }

    static boolean isStarved() {
            return currentStats[0] <= 0;
    }

    static int getVariant() {
        return initMode;
    }

    static void addEnergy(int val) {

            currentStats[2] += val;
            if (currentStats[2] <= 0) currentStats[2] = 0;

    }

    static int getFood() {


        return currentStats[0];

    }

    static void addGold(int gold) {

        currentStats[5] += gold;
        if (currentStats[5] <= 0) currentStats[5] = 0;

    }

    static String getFoodText() {

        return Integer.toString(currentStats[0]);
    }

    /**
     * At most one level is gained per call; any surplus stays as experience toward the next
     * threshold. Example: at level 1 with 1900, adding 300 gives 2200 ≥ 2000, so experience
     * becomes 200 and level becomes 2. Each level-up raises two upgrade levels chosen by variant,
     * mirroring column 2 for ids 2 and 3. It then recomputes both capacities without refilling the
     * current stats, and adds 2 to gold.
     */
    static void addExp(int exp) {
        if (level >= 40) currentStats[3] = thresholds[39];
        else {
            currentStats[3] += exp;

            if (thresholds[level - 1] <= currentStats[3]) {
                currentStats[3] = currentStats[3]  - thresholds[level - 1];
                level++;

                if (level > 40) level = 40;
                else {
                    if (level == 40) currentStats[3] = thresholds[39];

                    if (initMode == 0) {
                        ++upgrades[0][1];
                        ++upgrades[1][1];
                    }
                    if (initMode == 1) {
                        ++upgrades[2][1];
                        ++upgrades[3][1];
                        upgrades[2][2] = upgrades[2][1];
                        upgrades[3][2] = upgrades[3][1];

                    }
                    if (initMode == 2) {
                        ++upgrades[0][1];
                        ++upgrades[2][1];
                        upgrades[2][2] = upgrades[2][1];

                    }
                    updateCapacity0();
                    updateCapacity1();

                    currentStats[5] += 2;

                }

            }

        }
    }

    static int getWater() {

        return currentStats[1];

    }

    static void setVariant(int i) {

        initMode = i;
    }

    static int getUpgradeLevel(int id) {

        int level0 = upgrades[id][1];

        return level0;

    }

    static String getWaterText() {

        return Integer.toString(currentStats[1]);
    }

    static int getPhase() {
        return phase;
    }

    static void setPhase(int i) {
        phase = i;
    }

    static int getEnergy() {
        return currentStats[2];
    }

    /**
     * Same formula as the addBonus step, with id as the speed. With id 3 and upgrade 1 it is 10.
     * Id 1 gives 0.
     */
    static int getUpgradeCost(int id) {
        int retVal = 0;
        if (id == 1) retVal = 0;
        else
        {
            retVal = (10 + (id - 3) * (100)/20 + (100 * upgrades[3][1])/250);
        }
        return retVal;
    }

    static int getBonus() {

        return currentStats[4];
    }

    static void setTier(int t) {
        tier = t;
    }

    static int getFlag(int id) {
        return costStats[id];
    }

    static void pause() {
        paused = true;

    }

    static void resume() {
        paused = false;

    }

    /**
     * Only type codes 3, 4 and 6 make an upgrade unavailable. After initVariant rows 0 to 4 are
     * available. Row 5 is available only for typ 2, and row 6 only for typ 1 and typ 2, because
     * typ 0 sets 6 there.
     */
    static boolean isAvailable(int id) {

        boolean retVal;

        if (upgrades[id][0] == 1)
            retVal = true;
        else if (upgrades[id][0] == 2)
            retVal = true;
        else if (upgrades[id][0] == 3)
            retVal = false;
        else if (upgrades[id][0] == 4)
            retVal = false;
        else if (upgrades[id][0] == 5)
            retVal = true;
        else
            retVal = upgrades[id][0] != 6;

        return retVal;
    }

    static boolean isPaused() {
        return paused;
    }

    static boolean isFlagSet(int id) {
        return costStats[id] != 0;
    }

    static int getLevel() {
        return level;

    }

    static void addExtra(int amount) {
        extra += amount;
    }

    static int getExtra() {
        return extra;
    }

    static void setExtra(int amount) {
        extra = amount;
    }

    static int getUpgrade2Level() {
        return upgrades[2][2];
    }

    /**
     * Ids 0 to 3 cap at upgrade level 50, higher ids at 100; addUpgrade clamps to the same limits.
     */
    static boolean canUpgrade(int id) {
        boolean retVal = false;

        if (id < 4)
            if (upgrades[id][1] < 50)
                retVal = true;

        if (id > 3) {
            if (upgrades[id][1] < 100)
                retVal = true;

        }
        return retVal;
    }

    /**
     * After clamping, ids 0 and 1 recompute their capacity. Ids 2 and 3 copy the new level into
     * column 2, which the damage formula and getUpgrade3Level read.
     */
    static void addUpgrade(int id, int value) {

        if (id < 4) {

            upgrades[id][1] += value;
            if (upgrades[id][1] > 50)
                upgrades[id][1] = 50;
        }

        if (id > 3) {
            upgrades[id][1] += value;
            if (upgrades[id][1] > 100)
                upgrades[id][1] = 100;
        }

        if (id == 0)
            updateCapacity0();

        if (id == 1)
            updateCapacity1();

        if (id == 2) {
            upgrades[2][2] = upgrades[2][1];
        }

        if (id == 3) {
            upgrades[3][2] = upgrades[3][1];

        }

    }

    static int getFoodPercent() {
        return currentStats[0] * 100 / foodCapacity;
    }

    /**
     * Gives the fill in pixels of a bar Resources.hitPointHeight tall. Example: food 13 of 26
     * gives 50 percent, then 50*height/100. Ids other than 0 and 1 give 0. Capacities must be
     * nonzero, which initVariant ensures.
     */
    static int getStatPercent(int id) {


        int retVal = 0;

        if (id == 0) {
            retVal = currentStats[id] * 100/foodCapacity;
        }
        if (id == 1) {
            retVal = currentStats[id] * 100/waterCapacity;
        }

        return retVal * Resources.hitPointHeight/100;

    }

    /**
     * The value becomes an index into the four-entry price tables for ids 5 and 6, so it must be 0
     * to 3. Prices are recomputed at once.
     */
    static void setFlag(int id, int value) {

        costStats[id] = value;

        updateCosts();
    }

    /**
     * Unlike getCurrentThreshold, this clamps level to 40 first, so the index cannot pass the
     * table's end.
     */
    static int getLevelThreshold() {
        if (level > 40) {
            level = 40;
        }
        return thresholds[level - 1];
    }

    static int getFoodCapacity() {
        return foodCapacity;
    }

    static void setSelection(int i) {
        position = i;

    }

    static int getWaterCapacity() {
        return waterCapacity;
    }

    static void setAmount(int i) {
        bonus = i;
    }

}
