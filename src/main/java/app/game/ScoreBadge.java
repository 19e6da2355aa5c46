package app.game;

import javax.microedition.lcdui.Image;

/**
 * Icon entry holding a score and a level; the score selects one of four
 * score icons.
 */
public final class ScoreBadge implements ItemIcon
{
	public int		id;
	public int		score;
	public int		level;
	public int		imageIndex;		// index into Assets.badgeIcons
	public String	label;
	private String key;				// cached "score-level" key

	/**
	 * Returns the badge image selected by [imageIndex].
	 */
	public final Image getIcon()
	{
		// imageIndex must lie within Assets.badgeIcons, or the lookup throws.
		return (Assets.badgeIcons[imageIndex]);
	}

	/**
	 * Maps [score] to one of four score icons by bracket.
	 */
	public final Image getScoreIcon()
	{
		// Brackets are 0 to 4, 5 to 49, 50 to 124 and 125 up; negative scores get the first icon.
		if (score < 5)
		{
			return (Assets.scoreIcons[0]);
		}
		if (score < 50)
		{
			return (Assets.scoreIcons[1]);
		}
		if (score < 125)
		{
			return (Assets.scoreIcons[2]);
		}
		return (Assets.scoreIcons[3]);
	}

	public final String getLabel()
	{
		return (label);
	}

	// This entry has no subtitle.
	public final String getSubtitle()
	{
		return (null);
	}

	/**
	 * Builds and caches the key `score` + "-" + `level`.
	 */
	public final String getKey()
	{
		// The key is built once, so changing score or level afterwards leaves the old key in
		// place.
		if (key == null)
		{
			key = new StringBuffer().append(score).append("-").append(level).toString();
		}
		return (key);
	}
} // end class ScoreBadge
