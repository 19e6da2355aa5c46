/**
 * Fills the whole display with white (RGB 16777215); the screen argument is ignored.
 */
final public class BackgroundPanel extends LayoutPanel
{
	BackgroundPanel(ProfileScreen screen)
	{
		super();
	}

	@Override
	public final void paintBackground()
	{
		Display2.graphics.setColor(16777215);
		Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
	}
}
