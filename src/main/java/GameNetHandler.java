/*
 * Routes incoming packets by id: 96 goes to the action handler, 98 reads a section byte and picks
 * the profile, list, info or room handler, and 99 is handed to a PacketDispatcher that shares this
 * handler's GameContext. Every handler reads its fields from the packet's DataInputStream in a
 * fixed order and then passes the decoded values to the context. Selector bytes are consumed one
 * level at a time, so each handler starts exactly where its caller stopped reading. Each handler
 * catches IOException itself, and the context call comes after all reads, so a short or malformed
 * packet applies no update at all.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class GameNetHandler implements ResultCallback {

    /**
     * Public and shared: the dispatcher below receives this same instance, so updates from either
     * path land in one context.
     */
    public GameContext context = new GameContext();
    /**
     * Field initializers run in textual order, so the context already exists here; moving this
     * line above the context field would hand the dispatcher null.
     */
    private PacketDispatcher dispatcher = new PacketDispatcher(this.context);

    /**
     * Packet ids other than 96, 98 and 99 are ignored without reading anything.
     */
    public final void onResult(Packet packet) {
        switch (packet.id) {
            case 96:
                handleAction(packet);
                return;
            case 98:
                try {
                    // Reading the section byte here leaves the stream positioned at the next
                    // selector byte that each section handler reads first; unknown sections are
                    // dropped.
                    byte section = packet.getInput().readByte();
                    switch (section) {
                        case 5:
                            handleProfile(packet);
                            break;
                        case 7:
                            handleListUpdate(packet);
                            break;
                        case 15:
                            handleInfo(packet);
                            break;
                        case 18:
                            handleRoomUpdate(packet);
                            break;
                    }
                } catch (IOException iOException) {
                }
                return;
            case 99:
                dispatcher.handlePacket(packet);
                return;
        }
    }

    private void handleInfo(Packet packet) {
        try {
            // 120 carries a list of image tiles and 91 a single notice string; any other type is
            // ignored.
            byte type = packet.getInput().readByte();
            switch (type) {
                case 120:
                 {
                    Vector items = new Vector();

                    int count = packet.getInput().readInt();
                    // Rejects a negative count, or one larger than the bytes left, before the
                    // array is allocated; for example, a count of 1000 with 50 bytes remaining
                    // throws, and the catch below drops the packet.
                    if (count < 0 || count > packet.getInput().available()) {
                        throw new IOException("Invalid tile count: " + count);
                    }
                    // Parallel to items: ids[i] holds the flags int read for the i-th tile added
                    // to the vector.
                    int[] ids = new int[count];
                    for (int i = 0; i < count; i++) {
                        ImageTile tile = new ImageTile();

                        tile.imageId = packet.getInput().readInt();
                        tile.caption = packet.getInput().readUTF();
                        tile.imageStage = packet.getInput().readByte();

                        int flags = packet.getInput().readInt();

                        items.addElement(tile);
                        ids[i] = flags;
                    }

                    this.context.showTiles(items, ids);
                    break;
                }

                case 91:
                 {
                    String message = packet.getInput().readUTF();
                    this.context.showNotice(message);
                    break;
                }
            }
        } catch (IOException iOException) {
        }
    }

    /**
     * Public so other code can decode a subcommand directly; IOException propagates to the caller,
     * and subcommands other than 1 and 2 read nothing.
     */
    public final void handleSubcommand(Packet packet, int subcommand) throws IOException {
        switch (subcommand) {
            case 1:
             {
                // Layout for subcommand 1 is seat int, color byte, then a length-prefixed byte
                // array.
                int seat = packet.getInput().readInt();
                byte color = packet.getInput().readByte();

                byte[] data = readByteArray(packet);
                GameImages.storePlantImage(seat, color, data);
                return;
            }
            case 2:
             {
                // Subcommand 2 has no color byte: seat int, then the length-prefixed array.
                int seat = packet.getInput().readInt();
                byte[] data = readByteArray(packet);
                GameImages.storeIcon(seat, data);
                break;
            }
        }
    }

    /**
     * Reads an int length followed by that many bytes; the length check keeps the allocation
     * within the bytes still available.
     */
    private static byte[] readByteArray(Packet packet) throws IOException {
        int length = packet.getInput().readInt();
        if (length < 0 || length > packet.getInput().available()) {
            throw new IOException("Invalid data length: " + length);
        }
        byte[] data = new byte[length];
        packet.getInput().read(data);
        return data;
    }

    /**
     * Handles section 18; its own subcommand byte selects a room list (120), room totals (93) or a
     * seat change (92).
     */
    private void handleRoomUpdate(Packet packet) {
        try {
            byte subcommand = packet.getInput().readByte();
            switch (subcommand) {
                case 120:
                 {
                    Vector list = new Vector();
                    int size = packet.getInput().readInt();
                    for (int i = 0; i < size; i++) {
                        CoordinatePacket item = new CoordinatePacket();
                        // Each room entry is int, UTF string, int, int.
                        item.imageId = packet.getInput().readInt();
                        item.caption = packet.getInput().readUTF();
                        item.checksum = packet.getInput().readInt();
                        item.sequence = packet.getInput().readInt();
                        // The stage is not sent for room entries and is always set to 1 here.
                        item.imageStage = 1;
                        list.addElement(item);
                    }
                    this.context.setRoomList(list);
                    break;
                }

                case 93:
                 {
                    // Three ints in the order limit, count, score, passed to the context in that
                    // same order.
                    int limit = packet.getInput().readInt();
                    int count = packet.getInput().readInt();
                    int score = packet.getInput().readInt();
                    this.context.updateRoomInfo(limit, count, score);
                    break;
                }

                case 92:
                 {
                    int seat = packet.getInput().readInt();
                    this.context.updateSeat(seat);
                    break;
                }
            }
        } catch (IOException iOException) {
        }
    }

    /**
     * Appends entries laid out as int code, UTF name, int value; the value is cast to short, so
     * 70000 becomes 70000 - 65536 = 4464.
     */
    private void handleListAdd(Packet packet) throws IOException {
        Vector items = new Vector();
        int count = packet.getInput().readInt();

        for (int i = 0; i < count; i++) {
            ItemData item = new ItemData();
            item.code = packet.getInput().readInt();
            item.name = packet.getInput().readUTF();
            item.minValue = (short) packet.getInput().readInt();
            items.addElement(item);
        }

        this.context.addItems(items);
    }

    /**
     * Same entry layout and short truncation as handleListAdd, but the context replaces its items
     * instead of appending.
     */
    private void handleListReplace(Packet packet) throws IOException {
        int count = packet.getInput().readInt();
        Vector items = new Vector();

        for (int i = 0; i < count; i++) {
            ItemData item = new ItemData();

            item.code = packet.getInput().readInt();
            item.name = packet.getInput().readUTF();
            item.minValue = (short) packet.getInput().readInt();
            items.addElement(item);
        }

        this.context.replaceItems(items);
    }

    /**
     * Uses a longer entry layout than add and replace: int, UTF, long timestamp, int width, int
     * value, with no short truncation of the value.
     */
    private void handleListSet(Packet packet) throws IOException {
        Vector items = new Vector();
        items.removeAllElements();

        int count = packet.getInput().readInt();
        for (int i = 0; i < count; i++) {
            ItemData item = new ItemData();

            item.code = packet.getInput().readInt();
            item.name = packet.getInput().readUTF();
            item.timestamp = packet.getInput().readLong();
            item.width = packet.getInput().readInt();
            item.minValue = packet.getInput().readInt();

            items.addElement(item);
        }

        this.context.setItems(items);
    }

    /**
     * Public; reads five ints and three longs in a fixed order and forwards only the first seven
     * values.
     */
    public final void handleStats(Packet packet) {
        try {
            int rating = packet.getInput().readInt();
            int wins = packet.getInput().readInt();
            int losses = packet.getInput().readInt();
            int rank = packet.getInput().readInt();
            int power = packet.getInput().readInt();
            long score = packet.getInput().readLong();
            long bestScore = packet.getInput().readLong();

            // The eighth value is consumed but not passed to the context.
            packet.getInput().readLong();

            this.context.updateStats(rating, wins, losses, rank, power, score, bestScore);
        } catch (IOException iOException) {
        }
    }

    /**
     * Both bytes are always read; only action code 10 continues, and the sub-action byte is
     * widened to int as the subcommand.
     */
    private void handleAction(Packet packet) {
        try {
            byte actionCode = packet.getInput().readByte();
            byte subAction = packet.getInput().readByte();

            // An IOException thrown from handleSubcommand is absorbed by the catch below.
            switch (actionCode) {
                case 10:
                    handleSubcommand(packet, subAction);
                    return;
            }
        } catch (IOException iOException) {
        }
    }

    private void handleListUpdate(Packet packet) {
        try {
            // 1 replaces, 2 appends, and 90 and 91 both use the longer set layout.
            byte action = packet.getInput().readByte();

            switch (action) {
                case 1:
                    handleListReplace(packet);
                    return;

                case 2:
                    handleListAdd(packet);
                    return;

                case 90:
                case 91:
                    handleListSet(packet);
                    return;
            }
        } catch (IOException iOException) {
        }
    }

    /**
     * Section 5: the leading int is skipped, then name, level, points and wins are read, followed
     * by history entries up to the end of the stream.
     */
    private void handleProfile(Packet packet) {
        try {
            packet.getInput().readInt();
            String name = packet.getInput().readUTF();
            int level = packet.getInput().readInt();
            int points = packet.getInput().readInt();
            int wins = packet.getInput().readInt();

            Vector records = new Vector();
            DataInputStream in = packet.getInput();

            // The history entries are read past but their values are not kept.
            while (packet.getInput().available() > 0) {
                // Each history entry takes int, int, UTF, int, int, int.
                Record rec = new Record();
                in.readInt();
                in.readInt();
                in.readUTF();
                in.readInt();
                in.readInt();
                in.readInt();
                records.addElement(rec);
            }

            // Runs only after the whole history has been consumed, so a truncated final entry
            // throws and no profile is shown.
            this.context.showProfile(name, level, points, wins);
        } catch (IOException iOException) {
        }
    }
}
