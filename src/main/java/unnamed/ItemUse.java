package unnamed;

/**
 * A pending item use sent by ServerPacketWriter.sendItemUses.
 */
public final class ItemUse {
    public byte value;
}
