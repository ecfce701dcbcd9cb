package unnamed;

/**
 * One building of the town; gridX/gridY are its cell, x/y its pixel centre.
 */
public final class Building {
    /**
     * Stays -1 until a kind is assigned, and as a byte it holds kinds up to 127 only.
     */
    public byte kind = -1;
    public short level;
    public byte stage;
    public byte progress;
    public boolean active;
    public boolean alertTop;
    public boolean alertBottom;
    public int timer;
    public byte upgradeLevel;
    public int gridX;
    public int gridY;
    public int x;
    public int y;
}
