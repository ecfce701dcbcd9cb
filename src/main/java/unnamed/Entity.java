package unnamed;

import javax.microedition.lcdui.Graphics;

/** Something placed on a map: position, tile and kind; ticked and painted by its map. */
public class Entity {
    /**
     * One value shared by every entity. It starts at 1.
     */
    public static int scale = 1;
    /**
     * Holds MapData.tileSize as read when this class is initialised.
     */
    public static final int tileSize = MapData.tileSize;
    public int x;
    public int y;
    public int posX;
    public int posY;
    public int tileX;
    public int tileY;
    public byte kind;
    public int type;
    public short size;
    public byte typeId;

    public void tick() {
    }

    public void paint(Graphics g) {
    }
}
