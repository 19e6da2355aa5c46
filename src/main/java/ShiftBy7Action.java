/**
 * Callback that sends key code -7, with first argument 1, to the screen's key handler.
 */
public final class ShiftBy7Action implements Callback {
    private final BaseScreen screen;

    ShiftBy7Action(BaseScreen screen) {
      this.screen = screen;
    }

    public final void invoke(Object arg) {
      screen.handleKey(1, -7);
    }
  }
