/*
 * Turns MIDP key events into shared static state. keyPressed and keyReleased store the key's game
 * action, rebuild the boolean direction, fire and soft-key flags that other classes read, and set
 * or clear bits in keyMask. A key matches either by numeric-pad code (KEY_NUM2, 4, 5, 6, 8) or by
 * Canvas game action, so keypad and navigation keys both count. The flags describe only the latest
 * key, and any release clears them all.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyHandler {

    /**
     * Written by updateKeyFlags from the latest key alone, so they reflect one key at a time
     * rather than every held key; SplashScreen also writes fireDown directly for taps.
     */
    static boolean softLeftDown, softRightDown, fireDown, leftDown, rightDown, upDown, downDown;
    static int softLeftCode, softRightCode;
    /**
     * 9999 matches none of the game-action values tested below, so it stands for no action, as for
     * the soft keys.
     */
    private static int gameAction = 9999;
    private static int keyMask = 0;
    static boolean anyKeyDown = false;
    private static int lastKeyCode = 0;
    private Canvas canvas;

    /**
     * All this state is static, so constructing a handler resets state shared by every instance
     * and starts with no key down.
     */
    KeyHandler(Canvas canvas) {
        this.canvas = canvas;
        gameAction = 9999;
        keyMask = 0;
        anyKeyDown = false;
        lastKeyCode = 0;
        softLeftCode = -6;
        softRightCode = -7;
        softLeftCode = Integer.parseInt("-6");
        softRightCode = Integer.parseInt("-7");
    }

    private static void updateKeyFlags(int keyCode) {
        // Each flag needs anyKeyDown, so after keyReleased sets it false every flag comes out
        // false whatever key was released. Codes 53, 52, 54, 50, 56 are KEY_NUM5, 4, 6, 2, 8; game
        // actions 8, 2, 5, 1, 6 are FIRE, LEFT, RIGHT, UP, DOWN.
        softLeftDown = anyKeyDown && softLeftCode == keyCode;
        softRightDown = anyKeyDown && softRightCode == keyCode;
        fireDown = anyKeyDown && (keyCode == 53 || gameAction == 8);
        leftDown = anyKeyDown && (keyCode == 52 || gameAction == 2);
        rightDown = anyKeyDown && (keyCode == 54 || gameAction == 5);
        upDown = anyKeyDown && (keyCode == 50 || gameAction == 1);
        downDown = anyKeyDown && (keyCode == 56 || gameAction == 6);
    }

    public final void keyPressed(int keyCode) {
        anyKeyDown = true;
        lastKeyCode = keyCode;
        gameAction = 9999;
        // getGameAction is not asked about the soft-key codes, leaving gameAction at 9999 so they
        // match no direction or fire test.
        if(lastKeyCode != softLeftCode && lastKeyCode != softRightCode) {
            gameAction = this.canvas.getGameAction(lastKeyCode);
        }

        updateKeyFlags(keyCode);
        // keyMask bits: 2 up, 4 left, 32 right, 64 down, 256 fire, 512 and 1024 the soft keys.
        // KEY_NUM9, 3, 7 and 1 press two directions at once, e.g. 57 sets down and right (96) and
        // clears up and left (6).
        if(keyCode == 57) {
            keyMask |= 64;
            keyMask |= 32;
            keyMask &= ~6;
        } else if(keyCode == 51) {
            keyMask |= 2;
            keyMask |= 32;
            keyMask &= ~68;
        } else if(keyCode == 55) {
            keyMask |= 64;
            keyMask |= 4;
            keyMask &= ~34;
        } else if(keyCode == 49) {
            keyMask |= 2;
            keyMask |= 4;
            keyMask &= ~96;
        } else if(keyCode != 56 && gameAction != 6) {
            if(keyCode != 50 && gameAction != 1) {
                if(keyCode != 52 && gameAction != 2) {
                    if(keyCode != 54 && gameAction != 5) {
                        if(keyCode != 53 && gameAction != 8) {
                            if(keyCode == softLeftCode) {
                                keyMask = keyMask | 512;
                            } else if(keyCode == softRightCode) {
                                keyMask = keyMask | 1024;
                            }
                        } else {
                            keyMask += 256;
                        }
                    } else {
                        // Right clears left here, and the left branch below clears right.
                        keyMask = keyMask | 32;
                        keyMask &= ~4;
                    }
                } else {
                    keyMask = keyMask | 4;
                    keyMask &= ~32;
                }
            } else {
                keyMask = keyMask | 2;
            }
        } else {
            keyMask = keyMask | 64;
        }

    }

    public final void keyReleased(int keyCode) {
        // Recomputed for the released key as in keyPressed, so release takes the same branch that
        // set the bits.
        gameAction = 9999;
        if(softLeftCode != keyCode && softRightCode != keyCode) {
            gameAction = this.canvas.getGameAction(keyCode);
        }

        // Each diagonal release clears both its directions; e.g. 57 clears 96, the down and right
        // bits it set.
        if(keyCode == 57) {
            keyMask &= ~96;
        } else if(keyCode == 51) {
            keyMask &= ~34;
        } else if(keyCode == 55) {
            keyMask &= ~68;
        } else if(keyCode == 49) {
            keyMask &= ~6;
        } else if(keyCode != 56 && gameAction != 6) {
            if(keyCode != 50 && gameAction != 1) {
                if(keyCode != 52 && gameAction != 2) {
                    if(keyCode != 54 && gameAction != 5) {
                        if(keyCode == 53 || gameAction == 8) {
                            keyMask &= ~256;
                        }
                    } else {
                        keyMask &= ~32;
                    }
                } else {
                    keyMask &= ~4;
                }
            } else {
                keyMask &= ~2;
            }
        } else {
            keyMask &= ~64;
        }

        // Cleared before updateKeyFlags so every flag drops, even if other keys are still held.
        anyKeyDown = false;
        updateKeyFlags(keyCode);
    }

}
