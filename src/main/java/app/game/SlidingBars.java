package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Transition effect: black bands 30 pixels high, every other one shifted
 * right by 30, slide to the left until they leave the screen.
 */
public final class SlidingBars extends Effect
{
	private int	scrollOffset;

	public final void paint(Graphics g)
	{
		Display2.graphics.setColor(0);
		// Integer division drops a partial band, so one extra band is drawn: height 100 gives 3
		// plus 1, covering 120 pixels.
		int bandHeight = Display2.height / 30;
		for (int i = 0; i < (bandHeight + 1); i++)
		{
			Display2.graphics.fillRect(scrollOffset + 30 * (i % 2), i * 30, Display2.width * 3 / 2, 30);
		} // end for(i < bandHeight + 1)
	}

	public final void update(long now)
	{
		// Moves a quarter of the screen width per frame.
		scrollOffset -= Display2.width >> 2;
		// Stops at minus the band width: at width 240 the step is 60 and the bands are 360 wide,
		// so six updates.
		if (scrollOffset <= -(Display2.width * 3) / 2)
		{
			active = false;
		}
	} // end void update(long)
} // end class SlidingBars
