final public class BackgroundPanel extends LayoutPanel
{
	BackgroundPanel(ProfileScreen screen)
	{
		super();
	}

	@Override
	public final void paintBackground()
	{
		Display.graphics.setColor(16777215);
		Display.graphics.fillRect(0, 0, Display.width, Display.height);
	}
}
