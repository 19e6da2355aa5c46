
/**
 * Declares the lifecycle, per-frame update, key, drag and pointer callbacks that a game screen
 * must provide.
 */
public interface GameScreen2 {
    void start();

    void stop();

    void pause();

    void update();

    boolean handleDrag(int direction, int distance);

    boolean keyPressed(int keyCode);

    boolean keyReleased(int keyCode);

    void reset();

    void pointerPressed(int x, int y);

    void pointerDragged(int x, int y);

    void pointerReleased(int x, int y);
}
