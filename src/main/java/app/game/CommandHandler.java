/*
 * Callback that ends the game when invoked and ignores its argument.
 */
package app.game;

public final class CommandHandler implements Callback {
    CommandHandler(PacketHandler p_pc) {}

    public final void invoke(Object p_res) {
        GameController.endGame();
    }
}
