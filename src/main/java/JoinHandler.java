
/**
 * Callback that calls NetworkSender2.kickPlayer with the target slot's quantity, at the room and
 * table held by the context table; the invoke argument is not used.
 */
public final class JoinHandler implements Callback {

    private final SlotBar target;
    private final TienLenTable context;

    JoinHandler(TienLenTable context, SlotBar target) {
        this.context = context;
        this.target = target;
    }

    public final void invoke(Object param) {
        NetworkSender2.kickPlayer(context.roomId, context.tableId, target.quantity);
    }

}
