/*
 * Menu item whose background fills the whole screen with RGB 237,239,244. The profile screen
 * argument is unused.
 */
import javax.microedition.lcdui.Graphics;

public final class TintedScreen
        extends MenuItem {

    TintedScreen(ProfileScreen iScreen, String name) {
        super(name);
    }

    public final void paintBackground() {
        Graphics g = Display2.graphics;
        g.setColor(237 << 16 | 239 << 8 | 244);
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
    }
}
