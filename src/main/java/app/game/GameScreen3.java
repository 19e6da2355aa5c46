/*
 * Contract for a screen: show and hide, per-frame tick, update and flush, key presses and
 * releases, and pointer press, drag, move and release.
 */
package app.game;

public interface GameScreen3 {
    void show();

    void hide();

    void tick();

    void update();

    boolean onPointerPressed(int x, int y);

    boolean onKeyPressed(int keyCode);

    boolean onKeyReleased(int keyCode);

    void flush();

    void onPointerDragged(int x, int y);

    void onPointerMoved(int x, int y);

    void onPointerReleased(int x, int y);
}
