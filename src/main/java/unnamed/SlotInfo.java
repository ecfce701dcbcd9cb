package unnamed;

/**
 * One of the slots sent by ServerPacketWriter.sendSlots; type 0 is an empty slot.
 */
public final class SlotInfo {
    /**
     * 0 marks an empty slot.
     */
    public byte type;
    /**
     * Signed byte: values above 127 read back negative.
     */
    public byte value;
}
