/**
 * Callback that shows the game's waiting state, sends a disable request through the protocol
 * singleton and then closes the dialog.
 */
public final class ExitAction2 implements Callback {

  private final Dialog dialog;
  private final FarmScreen farm;

  ExitAction2(FarmScreen owner, Dialog dialog) {
    farm = owner;
    this.dialog = dialog;
  }

  public final void invoke(Object arg) {
    farm.game.showWaiting();
    Protocol.getInstance().sendDisable();
    dialog.close();
  }
}
