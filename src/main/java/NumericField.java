// Lớp trường số, kế thừa NameInputScreen
public final class NumericField extends NameInputScreen {
	public final int getIntValue() {
		// Empty or non-numeric text yields 0.
		int value = 0;

		try {
			value = Integer.parseInt(getText());
		} catch (Exception e) {
		}

		return value;
	}

	public final void setIntValue(int value) {
		setText(Integer.toString(value));
	}

	// Hàm khởi tạo
	public NumericField(int x, int y, int w, int h) {
		super(x, y, w, h);
		// Starts at 1, not 0.
		setText("1");
		inputMode = 1;
	}
}
