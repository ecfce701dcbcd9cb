/*
 * Draws the town's icons, cached, and gives the town's lookups defaults in place of null. The
 * first time an icon is drawn, its frame is cut out of its sheet at the current Layout.scale and
 * kept until reset clears the cache.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The town's drawing: its icons are cut out of their sheets once and kept until reset. */
public final class Draw {
    private static final Hashtable icons = new Hashtable();
    private static final FrameData NO_FRAME = new FrameData();
    private static final UnitType NO_UNIT = new UnitType();

    public static void drawIcon(Graphics g, int iconId, int x, int y, int anchor) {
        Integer key = new Integer(iconId);
        // The cache is checked before the frame. An icon with no frame data draws nothing, even if
        // a cropped image is cached.
        Image img = (Image) icons.get(key);
        FrameData f = Catalog.getIcon((short) iconId);
        if (f == null) {
            return;
        }
        if (img == null) {
            ServerImage sheet = Catalog.getImage(f.sheetId);
            // While the sheet has not arrived nothing is cached, so a later call tries the crop
            // again.
            if (sheet.id == -1) {
                return;
            }
            int k = Layout.scale;
            img = GameUtil.cropImage(f.x * k, f.y * k, f.width * k, f.height * k, sheet.image);
            icons.put(key, img);
        }
        // The frame's offset is scaled just like the crop, e.g. offsetX 3 at scale 2 shifts the
        // image 6 pixels.
        g.drawImage(img, x + f.offsetX * Layout.scale, y + f.offsetY * Layout.scale, anchor);
    }

    public static FrameData getImage(int iconId) {
        FrameData f = Catalog.getIcon((short) iconId);
        return f == null ? NO_FRAME : f;
    }

    public static UnitType getSprite(int id) {
        return getTemplate(id);
    }

    public static UnitType getTemplate(int id) {
        UnitType t = DataStore.getUnitType(id);
        // An unknown id gives NO_UNIT, whose frames Creature.update checks for length.
        return t == null ? NO_UNIT : t;
    }

    public static ResultInfo getResult(int id) {
        return DataStore.getResult(id);
    }

    public static void reset() {
        // Clearing the cache makes icons be cut again on their next draw, for example after the
        // sheets change.
        icons.clear();
    }
}
