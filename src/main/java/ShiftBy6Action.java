/**
 * Callback that sends key code -6, with first argument 1, to the screen's key handler.
 */
public final class ShiftBy6Action implements Callback {
  private final BaseScreen screen;

  ShiftBy6Action(BaseScreen screen) {
    this.screen = screen;
  }

  public final void invoke(Object arg) {
    screen.handleKey(1, -6);
  }
}
