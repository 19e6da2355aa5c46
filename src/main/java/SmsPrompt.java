import javax.microedition.lcdui.Image;

// Lớp hiển thị prompt SMS, implement interface Displayable2
public final class SmsPrompt implements Displayable2 {
	public byte promptType; // Loại prompt (0 hoặc 1)

	public String contentHeader; // Tiêu đề nội dung
	public String userPortal; // Tên cổng người dùng
	public String phoneNumber; // Số điện thoại
	public byte state; // Trạng thái, mặc định -1
	private String subtitle; // Phụ đề

	// Hàm khởi tạo
	public SmsPrompt(byte type) {
		state = -1;
		promptType = type;
	}

	// Trả về hình ảnh lớn
	public final Image getLargeImage() {
		return Resources.smsIcon;
	}

	// Trả về hình ảnh nhỏ
	public final Image getSmallImage() {
		return null;
	}

	// Trả về nhãn (tiêu đề)
	public final String getLabel() {
		return contentHeader;
	}

	// Trả về phụ đề dựa vào loại, tạo một lần rồi giữ lại
	public final String getSubtitle() {
		// Built once and cached, so later changes to userPortal, phoneNumber or the nick are not
		// reflected.
		if (subtitle == null) {
			switch (promptType) {
				case 0 :
					// Type 0 joins portal, player nick (or "nick " when no canvas), syntax code
					// and target number.
					StringBuffer buffer = new StringBuffer(Strings.get("orSendMsg")).append(userPortal);
					buffer.append(GameMenuScreen.gameCanvas == null ? "nick " : GameMenuScreen.gameCanvas.name + " ").append(NetworkSender2.syntaxCode);
					subtitle = buffer.append(Strings.get("sendTo")).append(phoneNumber).toString();
					break;
				case 1 :
					// Any other type leaves the subtitle null and is recomputed on each call.
					subtitle = Strings.get("idTwoCard");
			}
		}

		return subtitle;
	}

	// Trả về khóa (null)
	public final String getKey() {
		return null;
	}
}
