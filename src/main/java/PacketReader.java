// Lớp đọc packet, implement Runnable
public final class PacketReader implements Runnable {

	// Tham chiếu đến SocketClient
	private final SocketClient connection;

	// Hàm khởi tạo
	private PacketReader(SocketClient client, byte tag) {
		connection = client;
	}

	// Phương thức run
	public final void run() {
		try {
			while (connection.connected) {
				Packet packet;
				// Đọc byte cao của độ dài gói
				int high;
				if ((high = SocketClient.getInput(connection).read()) == -1) {
					packet = null;
				} else {
					// Độ dài gói gồm 2 byte, sau đó là dữ liệu
					int length = ((high & 255) << 8) + ((byte) SocketClient.getInput(connection).read() & 255);
					byte[] data = new byte[length];
					int count = 0;
					int offset = 0;

					// A read of 0 retries; -1 stops with a short buffer.
					while (count != -1 && offset < length) {
						if ((count = SocketClient.getInput(connection).read(data, offset, length - offset)) > 0) {
							offset += count;
						}
					}

					// An empty or truncated packet ends the loop.
					if (length == 0 || offset < length) {
						packet = null;
					} else {
						// Giải mã và tạo Packet
						Packet decoded = new Packet(SocketClient.getCipher(connection).decrypt(data));
						// Counts the 2 length bytes as well as the payload.
						connection.messageCount += length + 2;
						packet = decoded;
					}
				}

				if (packet == null) {
					break;
				}

				// A failing handler is skipped so the read loop keeps going.
				try {
					// Gọi handle trong callback
					connection.callback.handlePacket(packet);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}

		// Nếu vẫn connected thì báo ngắt kết nối và đóng connection
		if (connection.connected) {
			if (connection.callback != null) {
				connection.callback.reset();
			}

			connection.close();
		}
	}

	// Hàm khởi tạo chính
	PacketReader(SocketClient client) {
		this(client, (byte) 0);
	}
}
