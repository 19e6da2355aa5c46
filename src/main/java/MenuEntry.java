import javax.microedition.lcdui.Image;

// Lớp mục menu, implement Displayable2
public final class MenuEntry implements Displayable2 {
	public int icon; // Icon

	/**
	 * Returned as the label, not as the subtitle.
	 */
	public String subtitle; // Trả về qua getLabel()

	/**
	 * Returned as the subtitle.
	 */
	public String text; // Trả về qua getSubtitle()

	public byte kind = 0; // Loại

	public boolean active; // Đang hoạt động

	public boolean visited; // Đã ghé thăm

	// Phương thức lấy hình ảnh lớn
	public final Image getLargeImage() {
		// Active wins over visited: active uses image 1, visited uses 2, otherwise 0.
		return Resources.menuIcons[active ? 1 : visited ? 2 : 0]; // Chọn theo trạng thái
	}

	// Phương thức lấy hình ảnh nhỏ
	public final Image getSmallImage() {
		return null; // Luôn trả về null
	}

	// Phương thức lấy nhãn
	public final String getLabel() {
		return subtitle;
	}

	// Phương thức lấy phụ đề
	public final String getSubtitle() {
		return text;
	}

	// Phương thức lấy khóa
	public final String getKey() {
		return null; // Luôn trả về null
	}
}
