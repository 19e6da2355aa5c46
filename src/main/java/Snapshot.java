// Vật phẩm của cửa hàng (46/1) và tủ đồ (41/1)
public final class Snapshot {

	/**
	 * Plain holder with no logic; each field's meaning is given in its trailing comment.
	 */
	public String text; // Mã vật phẩm (gửi khi mua / mặc)

	public int count; // Loại đồ (tab của tủ đồ)

	public String hint; // Tên hiển thị

	public boolean selected; // Đang mặc / đã chọn để mặc

	public byte mode; // Dành cho: 0 nam, 1 nữ, khác cả hai

	public int total; // Hạn dùng (giây)

	public int posX; // Giá bằng vàng

	public int posY; // Giá bằng thóc

	public int cellWidth; // Mã ảnh

	public int cellHeight; // Cấp độ yêu cầu
}
