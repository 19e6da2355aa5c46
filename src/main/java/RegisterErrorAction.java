/**
 * Callback that shows a cannotRegister message panel with a single OK menu item bound to the menu
 * screen.
 */
public final class RegisterErrorAction implements Callback {
    private final GameMenuScreen screen;

    RegisterErrorAction(GameMenuScreen screen) {
        this.screen = screen;
    }

    public final void invoke(Object arg) {
        new MessagePanel(Strings.get("cannotRegister"), null, new MenuItem2(0, Strings.get("OK"), this.screen), null, 0).show(true);
    }
}
