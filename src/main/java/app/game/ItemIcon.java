package app.game;

import javax.microedition.lcdui.Image;

/**
 * An icon descriptor with a label and optional subtitle.
 */
public interface ItemIcon
{
	Image getIcon();
	Image getScoreIcon();
	String getLabel();
	/**
	 * May return null for an entry with no subtitle, as ScoreBadge does.
	 */
	String getSubtitle();
	// Key for detecting identical entries.
	String getKey();
} // end interface ItemIcon
