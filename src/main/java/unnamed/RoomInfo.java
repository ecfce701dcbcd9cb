package unnamed;

/**
 * The room and seat of the current room game, set from its join answer and sent back after the
 * command byte of every request built with ServerPacketWriter.writeHeader.
 */
public final class RoomInfo {
    /**
     * Bytes, so ids range from -128 to 127.
     */
    public static byte roomId;
    public static byte seatId;
}
