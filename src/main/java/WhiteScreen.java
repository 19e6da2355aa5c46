/*
 * Layout panel whose background fills the whole screen white. The constructor ignores its profile
 * screen argument.
 */
import javax.microedition.lcdui.Graphics;

public final class WhiteScreen
        extends LayoutPanel {

    WhiteScreen(ProfileScreen iScreen) {
    }

    public final void paintBackground() {
        Graphics g = Display2.graphics;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
    }
}
