// Lớp item có thể mở rộng, kế thừa LayoutPanel, implement Callback
public class ExpandableItem extends LayoutPanel implements Callback {

	public ItemPanel itemPanel; // Item panel
	public LayoutPanel expandPanel; // Panel mở rộng
	public boolean expanded = true; // true khi panel mở rộng đang bị ẩn
	private int minHeight = -1; // Chiều cao tối thiểu

	// Hàm khởi tạo
	public ExpandableItem(Displayable2 item, int x, int y, int w, int h, byte mode) {
		super(x, y, w, h);
		padding = 1;
		scrollableX = false;
		scrollableY = false;
		// The item row is always 40 px high, because ItemPanel ignores the height passed in.
		itemPanel = new ItemPanel(item, 0, 0, w, 40);
		itemPanel.setBounds(x, y, w, itemPanel.height);
		// Mode 0 opens and closes on fire; any other mode uses the right command.
		if (mode == 0) {
			itemPanel.fireCommand = new MenuItem2(0, "", this);
		} else {
			itemPanel.rightCommand = new MenuItem2(0, "", this);
		}

		// Starts detached, so the item begins collapsed.
		expandPanel = new LayoutPanel(1);
		expandPanel.setBounds(0, 0, w, 0);
		addChild(itemPanel, false);
		autoSize = true;
		setLayoutMode(1);
		expandPanel.scrollableY = true;
	}

	// Thêm widget vào panel mở rộng
	public final void addChild(Widget widget) {
		expandPanel.addChild(widget, true);
		// A minHeight of -1 means no cap, so the panel grows to fit its content.
		if (minHeight == -1 || expandPanel.contentSize.y < minHeight) {
			expandPanel.height = expandPanel.contentSize.y;
			parent.layoutChildren();
		}
	}

	// Phương thức invoke: bật/tắt panel mở rộng
	public void invoke(Object arg) {
		// Starts collapsed with expanded true. The first toggle adds the panel and sets expanded
		// to false.
		boolean hide = !expanded;
		if (expanded != hide) {
			if (hide) {
				removeChild(expandPanel);
			} else {
				addChild(expandPanel, true);
			}

			expanded = hide;
			parent.layoutChildren();
		}
	}
}
