/*
 * Effect that draws ten animated 14-pixel sprites spreading out from a random point toward random
 * targets over ten steps, then restarts from a new point. It deactivates once the sixth burst
 * completes. start must run before paint, because it creates the random source and the arrays.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Sparkle extends Effect {
    private int x;
    private int y;
    private int count;
    private int step;
    private int xs[];
    private int ys[];
    private Random random;
    private long startTime;
    private long lastFrameTime;
    private int frame;

    public Sparkle() {
        frame = 0;
    }

    public final void start() {
        super.start();
        count = 0;
        random = new Random(System.currentTimeMillis());
        reset();
    }

    private void reset() {
        step = 0;
        xs = new int[10];
        ys = new int[10];
        // Random.nextInt can be negative, so the remainder falls on either side. The point lands
        // within centerX - 21 pixels of the center horizontally, and likewise for y.
        x = (random.nextInt() % (Display2.centerX - 20)) + Display2.centerX;
        y = (random.nextInt() % (Display2.centerY - 20)) + Display2.centerY;
        for (int i = 0; i < 10; i++) {
            // Each target lies up to 49 pixels on either side of the point.
            xs[i] = (random.nextInt() % 50) + x;
            ys[i] = (random.nextInt() % 50) + y;
        }

    }

    public final void paint(Graphics g) {
        for (int i = 0; i < 10; i++) {
            // Linear interpolation between the point and the target. For example, at step 5 a
            // sprite moving from x 100 to a target of 140 is drawn at 120.
            int j = x + ((xs[i] - x) * step) / 10;
            int k = y + ((ys[i] - y) * step) / 10;
            // The frame selects a 14-pixel-wide column of the effect sheet.
            g.drawRegion(Resources.effectSheet, frame * 14, 0, 14, 14, 0, j, k, 0);
        }

    }

    public final void update(long timeMs) {
        // The sprite frame advances every 100 ms and cycles through 0 to 4.
        if (timeMs - lastFrameTime > 100L) {
            frame = (frame + 1) % 5;
            lastFrameTime = timeMs;
        }
        // startTime is set to the latest time on each call, so this returns early only if time
        // goes backwards. Otherwise step advances on every update.
        if (timeMs - startTime < 0L) {
            return;
        }
        startTime = timeMs;
        step++;
        // Step 11 starts a new burst, and count tracks how many have finished.
        if (step > 10) {
            reset();
            count++;
            if (count > 5) {
                active = false;
            }
        }
    }
}
