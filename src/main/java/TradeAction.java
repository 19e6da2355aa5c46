/**
 * Callback that calls goBack on the farm screen, then queues action code 93 for the stored slot
 * with the plot's id and -1 as the last value.
 */
public final class TradeAction implements Callback {
    private final int slot;
    private final PlayerStats stats;
    private final FarmScreen owner;

    TradeAction(FarmScreen owner, int s, PlayerStats playerstats) {
        this.owner = owner;
        slot = s;
        stats = playerstats;
    }

    public final void invoke(Object arg) {
        owner.goBack();
        FarmScreen.queueActionFor(owner, slot, (byte) 93, stats.id, -1);
    }
}
