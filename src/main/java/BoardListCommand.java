/**
 * Callback that stores the panel's source Icon in BoardListScreen.selectedBoard, shows a
 * cancelable loading notice, then requests the board list for that icon's x.
 */
public final class BoardListCommand implements Callback {
    private final ItemPanel panel;
    
    BoardListCommand(final RoomListScreen list, final ItemPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void invoke(final Object o) {
        BoardListScreen.selectedBoard = (Icon) this.panel.source;
        GameMenuScreen.showCancelableInfo(Strings.get("gettingBoardList"));
        NetworkSender2.requestBoardList(BoardListScreen.selectedBoard.x);
    }
}
