/*
 * Holds two icon ids for a tile, each -1 until set.
 */
package unnamed;

public final class TileInfo {
    public short iconId = -1;
    public short activeIconId = -1;
}
