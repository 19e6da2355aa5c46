/*
 * On activation, stores the source row's own source as the shared selected board, shows the
 * gettingBoardList confirm text and requests that board's list by its x.
 */
package app.game;

public final class BoardListListener implements Callback {
	private final ContactRow source;

	BoardListListener(LobbyList list, ContactRow source) {
		this.source = source;
	}

	public final void handleAction(Object args) {
		BoardListScreen.selectedBoard = (ScoreBadge) this.source.source;
		MainMenu.showConfirm(Strings.get("gettingBoardList"));
		GameController.requestBoardList(BoardListScreen.selectedBoard.x);
	}
}
