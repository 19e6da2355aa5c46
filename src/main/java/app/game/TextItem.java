/*
 * Adapts a label and text pair to ItemIcon with no key or score icon. The icon comes from
 * Assets.statusIcons at index 1 when selected, otherwise 2 when highlighted, otherwise 0, so
 * selected wins when both flags are set.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class TextItem implements ItemIcon {
	public String label;
	public String text;
	public int imageIndex;
	public byte unused = 0;
	public boolean selected;
	public boolean highlighted;
	public TextItem() {}
	/* (non-Javadoc)
	 * @see app.game.ItemIcon#getIcon()
	 */
	public final Image getIcon() { return Assets.statusIcons[selected ? 1
			: (highlighted ? 2 : 0)]; }
	/* (non-Javadoc)
	 * @see app.game.ItemIcon#getScoreIcon()
	 */
	public final Image getScoreIcon() { return null; }
	/* (non-Javadoc)
	 * @see app.game.ItemIcon#getLabel()
	 */
	public final String getLabel() { return label; }
	/* (non-Javadoc)
	 * @see app.game.ItemIcon#getSubtitle()
	 */
	public final String getSubtitle() { return text; }
	/* (non-Javadoc)
	 * @see app.game.ItemIcon#getKey()
	 */
	public final String getKey() { return null; }
}
