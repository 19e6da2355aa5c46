/*
 * start seeds a random source from the clock and spawns a burst of ten particles. Each update
 * advances step by one, and paint draws each sparkle moved from the burst centre toward its target
 * by step tenths. When step passes 10, a new burst spawns at another point, and after the sixth
 * respawn active becomes false. Sprite frames cycle through five 14-pixel cells every 100 ms,
 * separately from step.
 */
package app.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

// Effect: bursts of particles spreading out from random points on the screen
public final class ParticleBurst extends Effect {

    public final void start() {
        super.start();
        count = 0;
        rand = new Random(System.currentTimeMillis());
        spawnParticles();
    }

    private void spawnParticles() {
        step = 0;
        xs = new int[10];
        ys = new int[10];
        // Random.nextInt can be negative, so the remainder ranges from -(centerX-21) to
        // centerX-21. The centre x therefore lands between 21 and 2*centerX-21, and y works the
        // same way.
        x = rand.nextInt() % (Display2.centerX - 20) + Display2.centerX;
        y = rand.nextInt() % (Display2.centerY - 20) + Display2.centerY;
        for (int i = 0; i < 10; i++) {
            // Each target lies within 49 pixels of the centre in either direction.
            xs[i] = rand.nextInt() % 50 + x;
            ys[i] = rand.nextInt() % 50 + y;
        }
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < 10; i++) {
            // Linear interpolation: step 0 is the centre and step 10 is the target. For example,
            // centre 100, target 140 and step 5 give 120.
            int _x = x + (xs[i] - x) * step / 10;
            int _y = y + (ys[i] - y) * step / 10;
            g.drawRegion(Assets.sparkle, frame * 14, 0, 14, 14, 0, _x, _y, 0);
        }
    }

    public final void update(long curTime) {
        if (curTime - lastFrameTime > 100L) {
            frame = (frame + 1) % 5;
            lastFrameTime = curTime;
        }
        // startTime is reset to curTime each time, so this passes on every call whose time is not
        // earlier than the last. step therefore advances once per update, not at a fixed interval.
        if (curTime - startTime >= 0L) {
            startTime = curTime;
            step++;
            if (step > 10) {
                spawnParticles();
                count++;
                if (count > 5) {
                    active = false;
                }
            }
        }
    }

    private int x;
    private int y;
    private int count;
    private Random rand;
    private int xs[];
    private int ys[];
    private int step;
    private long lastFrameTime;
    private int frame;
    private long startTime;

    public ParticleBurst() {
        frame = 0;
    }
}
