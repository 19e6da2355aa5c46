/*
 * Paints the full screen white (16777215 is 0xFFFFFF); the constructor ignores its screen
 * argument.
 */
package app.game;

public final class BackgroundScene extends Container {
    BackgroundScene(ProfileScreen screen) {
    }

    public final void paintBackground() {
        Display2.graphics.setColor(16777215);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
    }
}
