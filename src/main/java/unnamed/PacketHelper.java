package unnamed;

import java.io.IOException;

/**
 * Town packets 76 and 77: the board and post notices, and the town flag.
 */
public final class PacketHelper {

    /** 76: byte which (0 board, 1 post), short active id (-1 none). */
    public static void processExtra(Packet packet) throws IOException {
        byte which = packet.input.readByte();
        short id = packet.input.readShort();
        // Any value other than 0 goes to the post box.
        if (which == 0) {
            BoardState.activeId = id;
        } else {
            PostState.activeId = id;
        }
    }

    /** 77: short flag id (-1 none), byte frame. */
    public static void processExtraUpdate(Packet packet) throws IOException {
        // The short comes first, then the byte. The order must match the packet.
        GameCanvas.flagId = packet.input.readShort();
        GameCanvas.flagFrame = packet.input.readByte();
    }
}
