/*
 * Callback that closes the FarmScreen popup and then queues action code 93 for the stored index,
 * with the task's score and -1 as the last argument.
 */
package app.game;

public final class ItemPurchaseHandler
        implements Callback {

    ItemPurchaseHandler(FarmScreen farmscreen, int i, TimedTask task) {
        screen = farmscreen;
        index = i;
        stats = task;
    }

    public final void invoke(Object obj) {
        screen.closePopup();
        FarmScreen.queueAction(screen, index, (byte) 93, stats.score, -1);
    }

    private final FarmScreen screen;
    private final int index;
    private final TimedTask stats;
}
