package app.game;

public final class NumberField extends NameInputScreen {
	public final int getValue() {
		int value;
		try {
			// Empty or non-numeric text reads as 0.
			value = Integer.parseInt(getText());
		} catch(Exception e) {
			value = 0;
		}
		return value;
	}
	public final void setValue(int value) {
		setText(Integer.toString(value));
	}
	/**
	 * Creates a field holding the value 1.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public NumberField(int x, int y, int width, int height) {
		super(x, y, width, height);
		setText("1");
		// Caret sits after the single digit.
		caretPosition = 1;
	}
}
