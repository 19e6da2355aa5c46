// Lớp point
public final class Point {

	public int x; // Tọa độ x

	public int y; // Tọa độ y

	// Hàm khởi tạo mặc định
	public Point() {
	}

	// Hàm khởi tạo với x và y
	public Point(int x, int y) {
		// Plain mutable pair with no validation.
		this.x = x;
		this.y = y;
	}
}
