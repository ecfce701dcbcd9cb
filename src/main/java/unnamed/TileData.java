/*
 * Plain record of byte tile attributes plus a short score.
 */
package unnamed;

public final class TileData {
    public byte typeId;
    public byte rotation;
    public byte colorId;
    public byte flipFlag;
    public byte layer;
    public byte group;
    public short score;
}
