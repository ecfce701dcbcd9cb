/*
 * Holds one entry of the server's catalog as DataStore.parseData fills it. The entry draws itself
 * in two ways: draw uses its own frameIndex, and drawIcon uses the icon id inherited from
 * IconInfo.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** One catalog entry; kind 1 is Equipment, 2 Consumable, 3 CompositeEntry, 4 a skill. */
public class CatalogEntry extends IconInfo {
    public short id;
    public byte kind;
    public short typeId;
    public byte category;
    public byte quality;
    public short baseId;
    public short linkId;
    public short frameIndex;
    public short frame;
    public short iconHeight;
    public boolean owned;
    public String name;
    public String desc;

    /**
     * Subclasses may override this. CompositeEntry draws several frames instead of this single
     * frameIndex.
     */
    public void draw(Graphics g, int x, int y, int anchor) {
        Catalog.drawFrame(g, frameIndex, x, y, anchor);
    }

    public final void drawIcon(Graphics g, int x, int y, int anchor) {
        Catalog.drawIcon(g, icon, x, y, anchor);
    }
}
