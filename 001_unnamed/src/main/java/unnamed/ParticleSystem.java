/*
 * Keeps up to 500 particles in parallel static arrays indexed by slot, with used marking live
 * slots. spawn fills the slot under a ring cursor, update ages and moves each live particle once
 * per call, and draw fills a colored square per live slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ParticleSystem {

    /**
     * Ring cursor; advances on every spawn call and wraps from 499 to 0.
     */
    private static int nextSlot;
    private static boolean[] used;
    private static int[] x;
    private static int[] y;
    private static int[] targetY;
    private static int[] velX;
    private static int[] velY;
    private static int[] accelX;
    private static int[] accelY;
    private static int[] color;
    private static int[] size;
    private static int[] life;
    private static int[] age;
    private static int halfSize = 0;

    static {
        used = new boolean[500];
        x = new int[500];
        y = new int[500];
        targetY = new int[500];
        velX = new int[500];
        velY = new int[500];
        accelX = new int[500];
        accelY = new int[500];
        color = new int[500];
        size = new int[500];
        life = new int[500];
        age = new int[500];
        nextSlot = 0;
    }

    /**
     * Only the used flags and the cursor are reset; the other arrays keep old values until spawn
     * overwrites them.
     */
    static final void reset() {
        used = new boolean[500];
        nextSlot = 0;
        int[] palette = {13771266, 16768768, 4903426, 176594, 13763249, 4736249};
    }

    static final void spawn(int startX, int startY, int endY, int velocityX, int velocityY, int accelerationX, int accelerationY, int particleSize, int particleColor) {
        // If the slot is still live the new particle is dropped, yet the cursor still advances.
        if(!used[nextSlot]) {
            used[nextSlot] = true;
            x[nextSlot] = startX;
            y[nextSlot] = startY;
            targetY[nextSlot] = endY;
            velX[nextSlot] = velocityX;
            velY[nextSlot] = velocityY;
            accelX[nextSlot] = accelerationX;
            accelY[nextSlot] = accelerationY;
            size[nextSlot] = particleSize;
            color[nextSlot] = particleColor;
            age[nextSlot] = 0;
            // Twenty updates count life down to 0 and the next one frees the slot.
            life[nextSlot] = 20;
        }

        if(++nextSlot >= 500) {
            nextSlot = 0;
        }

    }

    static final void draw(Graphics g) {
        for(int i = 0; i < 500; ++i) {
            if(used[i]) {
                // Centers the square on x, y: size 5 gives halfSize 2 and spans x-2 to x+2.
                halfSize = size[i] >> 1;
                g.setColor(color[i]);
                g.fillRect(x[i] - halfSize, y[i] - halfSize, size[i], size[i]);
            }
        }
    }

    static final void update() {
        for(int i = 0; i < 500; ++i) {
            if(used[i]) {
                if(life[i] <= 0) {
                    used[i] = false;
                } else {
                    --life[i];
                    // Movement stops once y reaches targetY, then y is pinned there. Velocities
                    // are in tenths of a pixel: velY 25 moves 2 pixels per update, since integer
                    // division truncates.
                    if(y[i] < targetY[i]) {
                        x[i] += velX[i] / 10;
                        y[i] += velY[i] / 10;
                        velX[i] += accelX[i];
                        velY[i] += accelY[i];
                    } else {
                        y[i] = targetY[i];
                    }
                }
            }
        }

    }

}
