package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Coin marker: draws the coin image with the player's coin count and an
 * optional shared caption.
 */
public final class ScoreLabel extends BobbingSprite
{
	private String	countText;	// cached text of the coin count
	public static String ROI99_PREFIX;
	static 	
	{
		Static.regClass(12);
		cinitclone();
	}
	public Image	coinImage	= Assets.coin;
	public boolean	labelHidden	= false;

	public final void onScoresLoaded(final int[] bounds)
	{
		bounds[2] = coinImage.getWidth();
		bounds[3] = coinImage.getHeight();
		// Anchored at bottom centre: x is the horizontal middle and y the bottom edge.
		bounds[0] = x - (bounds[2] >> 1);
		bounds[1] = y - bounds[3];
	}

	public final void onScoreChanged(final int x1, final int y1)
	{
		Display2.graphics.drawImage(coinImage, x - x1 - (coinImage.getWidth() >> 1), y - y1, 0);
		if (labelHidden)
		{
			return;
		}
		// The text is cached on first paint, so later changes to power are not shown.
		if (countText == null)
		{
			countText = String.valueOf(MainMenu.display.power);
		}
		// Count and caption share a centre 20 pixels right of the coin's left edge; the count sits
		// 31 pixels below the top, the caption 7.
		Assets.getFont().drawString(Display2.graphics, countText, x - x1 + 20 - (coinImage.getWidth() >> 1), y - y1 + 31, Graphics.TOP | Graphics.HCENTER);
		// clears() sets null to hide the caption; after cinitclone() it is still drawn.
		if (ROI99_PREFIX != null)
		{
			Fonts.small.drawString(Display2.graphics, ROI99_PREFIX, x - x1 + 20 - (coinImage.getWidth() >> 1), y - y1 + 7, Graphics.TOP | Graphics.HCENTER);
		}
	} // end onScoreChanged(int, int)

	public final void onScoreAdded(final int x1, final int y1)
	{
		// The parent draws first, so the coin and text end up on top.
		super.onScoreAdded(x1, y1);
		onScoreChanged(x1, y1);
	}
	/** Resets the caption to empty. */
	public static void cinitclone()  { ROI99_PREFIX = ""; }
	/** Clears the caption. */
	public static void clears() { ROI99_PREFIX = null; }	
} // end class ScoreLabel
