/**
 * Callback that sends key code -5, with first argument 1, to the screen's key handler.
 */
public final class ShiftBy5Action implements Callback {
  private final BaseScreen screen;

  ShiftBy5Action(BaseScreen screen) {
    this.screen = screen;
  }

  public final void invoke(Object arg) {
    screen.handleKey(1, -5);
  }
}
