// Lớp snapshot
public final class Snapshot {

	public String text; // Văn bản

	public int count; // Số lượng

	public String hint; // Gợi ý

	public boolean selected; // Đã chọn

	public byte mode; // Kiểu

	public int total; // Tổng số/tổng kích thước

	public int posX; // Vị trí x

	public int posY; // Vị trí y

	public int cellWidth; // Chiều rộng ô

	public int cellHeight; // Chiều cao ô
}
