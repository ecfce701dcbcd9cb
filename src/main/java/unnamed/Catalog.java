package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/** The catalog the server sends (DataStore.parseData): entries by id, frames by index,
 * icons, animations and figures by id; images come from DataStore.images. */
public final class Catalog {
    public static CatalogEntry[] entries = new CatalogEntry[0];
    public static FrameData[] frames = new FrameData[0];
    static final Hashtable icons = new Hashtable();
    static final Hashtable animations = new Hashtable();
    static final Hashtable figures = new Hashtable();
    /**
     * Missing figures and images return these placeholders instead of null, and an image id of -1
     * marks the placeholder.
     */
    private static final Figure NO_FIGURE = new Figure();
    private static final ServerImage NO_IMAGE = new ServerImage((short) -1, null);

    public static CatalogEntry getEntry(int id) {
        // An id outside the array, negative included, gives null instead of throwing.
        return id >= 0 && id < entries.length ? entries[id] : null;
    }

    /** The entry of the given type and category (a sprite's pose), or null. */
    public static CatalogEntry getEntry(int typeId, int category) {
        // This is a linear scan, so when several entries share a type and category, the lowest id
        // wins.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && entries[i].typeId == typeId && entries[i].category == category) {
                return entries[i];
            }
        }
        return null;
    }

    /** An item (not a skill) entry, or null. */
    public static CatalogEntry findItem(int id) {
        CatalogEntry e = getEntry(id);
        // Kind 4 is a skill, and every other kind, unknown ones included, counts as an item.
        return e != null && e.kind != 4 ? e : null;
    }

    public static CatalogEntry findSkill(int id) {
        CatalogEntry e = getEntry(id);
        return e != null && e.kind == 4 ? e : null;
    }

    public static String getName(CatalogEntry e) {
        return e.name;
    }

    public static String describe(CatalogEntry e) {
        return e.desc;
    }

    public static boolean isOwned(int id) {
        CatalogEntry e = getEntry(id);
        return e != null && e.owned;
    }

    /** Categories listed in the server's short table (packet 51) are locked. */
    public static boolean isLocked(int category) {
        // Linear scan of the table from packet 51; an empty table locks nothing.
        for (int i = 0; i < DataStore.table.length; i++) {
            if (DataStore.table[i] == category) {
                return true;
            }
        }
        return false;
    }

    public static Animation getAnimation(int id) {
        // Returns null for an unknown id, unlike getFigure and getImage.
        return (Animation) animations.get(new Integer(id));
    }

    public static Figure getFigure(int id) {
        Figure f = (Figure) figures.get(new Integer(id));
        return f == null ? NO_FIGURE : f;
    }

    public static FrameData getIcon(int id) {
        Integer index = (Integer) icons.get(new Integer(id));
        return index == null ? null : frame(index.intValue());
    }

    public static ServerImage getImage(int id) {
        // Images are keyed by the decimal text of the id, not by an Integer.
        ServerImage img = (ServerImage) DataStore.images.get(String.valueOf(id));
        return img == null ? NO_IMAGE : img;
    }

    static FrameData frame(int index) {
        return index >= 0 && index < frames.length ? frames[index] : null;
    }

    /** Draws a whole image by id once it has arrived. */
    public static void draw(Graphics g, int imageId, int x, int y, int anchor) {
        // The cast wraps ids outside the short range, so 65537 looks up image 1.
        ServerImage img = getImage((short) imageId);
        if (img.id != -1) {
            g.drawImage(img.image, x, y, anchor);
        }
    }

    public static void drawIcon(Graphics g, int iconId, int x, int y, int anchor) {
        Integer index = (Integer) icons.get(new Integer(iconId));
        if (index != null) {
            drawFrame(g, index.intValue(), x, y, anchor);
        }
    }

    /** Draws an entry's icon. */
    public static void drawSprite(Graphics g, int id, int x, int y, int anchor) {
        CatalogEntry e = getEntry(id);
        if (e != null) {
            e.drawIcon(g, x, y, anchor);
        }
    }

    /** Draws frame index's region of its sheet at its offset; nothing while either is missing. */
    static void drawFrame(Graphics g, int index, int x, int y, int anchor) {
        FrameData f = frame(index);
        if (f == null) {
            return;
        }
        ServerImage sheet = getImage(f.sheetId);
        if (sheet.id != -1) {
            // Frame rectangles and offsets are stored unscaled. At scale 2, a frame at x 8 that is
            // 16 wide is cut from 16 to 48 on the sheet.
            int k = Layout.scale;
            g.drawRegion(sheet.image, f.x * k, f.y * k, f.width * k, f.height * k, 0, x + f.offsetX * k, y + f.offsetY * k, anchor);
        }
    }
}
