package app.game;

/**
 * Refreshes the screen when its page has content.
 */
public final class CheckPendingAction implements Callback
{

	private final HarvestScreen	game;

	CheckPendingAction(final HarvestScreen game)
	{
		this.game = game;
	}

	public final void execute(final Object param)
	{
		// A page length of zero or less leaves the screen as it is.
		if (PageStore.getPageLength(this.game.pageIndex) > 0)
		{
			this.game.refresh();
		}
	}

}
