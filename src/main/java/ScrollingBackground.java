/*
 * Transition effect that paints black 30 px stripes, with every odd row shifted 30 px. The stripes
 * slide left each update and the effect deactivates after moving 1.5 screen widths.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollingBackground extends Effect {
    private int offset;

    public final void paint(Graphics g) {
        Display2.graphics.setColor(0);

        for (int row = 0; row < Display2.screenHeight / 30 + 1; ++row) {
            Display2.graphics.fillRect(this.offset + 30 * (row % 2), row * 30, Display2.screenWidth * 3 / 2, 30);
        }

    }

    public final void update(long now) {
        this.offset -= Display2.screenWidth >> 2;
        // With a 240 px screen, offset drops by 60 per update and reaches -360 after 6 updates.
        if (this.offset <= -(Display2.screenWidth * 3 / 2)) {
            this.active = false;
        }

    }
}
