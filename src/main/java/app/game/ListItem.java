package app.game;

import javax.microedition.lcdui.Image;

public final class ListItem implements ItemIcon {
	/**
	 * Selects how {@link #getSubtitle()} composes the text.
	 */
	public byte kind;
	public byte priority;
	private String text;
	public String recipient;
	public String label;
	public String prefix;
	/**
	 * @param type selects how {@link #getSubtitle()} composes the text
	 */
	public ListItem(byte type) {
		priority = -1;
		kind = type;
	}
/* (non-Javadoc)
 * @see app.game.ItemIcon#getIcon()
 */
	public final Image getIcon() {
		return Assets.messageIcon;
	}
	/* (non-Javadoc)
	 * @see app.game.ItemIcon#getScoreIcon()
	 */
	public final Image getScoreIcon() {
		return null;
	}
	/* (non-Javadoc)
	 * @see app.game.ItemIcon#getLabel()
	 */
	public final String getLabel() {
		return label;
	}
	/* (non-Javadoc)
	 * @see app.game.ItemIcon#getSubtitle()
	 */
	public final String getSubtitle() {
		if(text == null)
			switch(kind) {
			case 0:
				StringBuffer sb = new StringBuffer(Strings.get("orSendMsg"));
				sb.append(prefix);
				if(MainMenu.display == null) sb.append("nick ");
				else sb.append(MainMenu.display.nickname).append(" ");
				text = sb.append(GameController.appName)
					.append(Strings.get("sendTo"))
					.append(recipient).toString();
				break;
			case 1:
				text = Strings.get("idTwoCard"); break;
			}
		return text;
	}

	/* (non-Javadoc)
	 * @see app.game.ItemIcon#getKey()
	 */
	public final String getKey() {
		return null;
	}
}
