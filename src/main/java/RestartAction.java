/**
 * When invoked, returns the screen to its previous view and shows its context's waiting indicator.
 * It then sends the config's imageId and the stored id array through NetworkSender, calling
 * getInstance first and discarding the result.
 */
public final class RestartAction implements Callback {
    private final ImageTile config;
    private final int[] ids;
    private final FriendListScreen game;

    RestartAction(FriendListScreen game, ImageTile config, int[] ids) {
        this.game = game;
        this.config = config;
        this.ids = ids;
    }

    @Override
    public final void invoke(Object o) {
        this.game.goBack();
        FriendListScreen.getContext(this.game).showWaiting();
        NetworkSender.getInstance();
        NetworkSender.sendArray(this.config.imageId, this.ids);
    }
}
