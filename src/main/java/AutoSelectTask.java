/**
 * Keeps the profile screen's chat input image in step with a resource: the one for
 * ProfileScreen.lastRequestId when set, otherwise the one for the game canvas count.
 */
final public class AutoSelectTask extends  MenuItem
{
	private final ProfileScreen screen;

	AutoSelectTask(ProfileScreen screen)
	{
		this.screen = screen;
	}

	public final void animatePosition()
	{
		super.animatePosition();
		// -1 means no request id. A missing resource leaves the image as it is, with no fallback
		// to the count.
		if (ProfileScreen.lastRequestId != -1)
		{
			if (Resources.get(ProfileScreen.lastRequestId) != null && ProfileScreen.getChatInput(screen).image != Resources.get(ProfileScreen.lastRequestId))
			{
				ProfileScreen.getChatInput(screen).setImage(Resources.get(ProfileScreen.lastRequestId));
			}
		}
		else if (Resources.get(GameMenuScreen.gameCanvas.count) != null && ProfileScreen.getChatInput(screen).image != Resources.get(GameMenuScreen.gameCanvas.count))
		{
			ProfileScreen.getChatInput(screen).setImage(Resources.get(GameMenuScreen.gameCanvas.count));
		}
	}
}
