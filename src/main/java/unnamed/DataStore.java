/*
 * Keeps the game data the server sends in static tables. loadShortTable replaces the
 * locked-category table, loadChunk joins two-part images, and parseBlob makes an image transparent
 * in a key colour. parseData walks sections of records and fills Catalog's arrays and hashtables
 * as well as this class's own tables. The lookups return null or a shared default for unknown ids.
 * Images are keyed by the decimal string of their id, while every other table uses an Integer key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Game data from the server (PacketHandler cases 51, 54, 55, 56, 82); layouts in README's
 * protocol table. */
public final class DataStore {
    /** Images by the decimal text of their id. */
    public static Hashtable images = new Hashtable();
    /** 0: the town's data is dropped when the town reopens (PacketHandler case 60); set by 51. */
    public static byte mode;
    /**
     * Stored from the same packet as table and mode.
     */
    public static int version;
    /**
     * Catalog.isLocked searches this array for a category.
     */
    public static short[] table = new short[0];
    static Hashtable tiles = new Hashtable();
    static Hashtable unitTypes = new Hashtable();
    static Hashtable results = new Hashtable();
    static Hashtable itemInfos = new Hashtable();
    /**
     * First halves of two-part images, waiting for their second half.
     */
    private static final Hashtable parts = new Hashtable();
    private static final TileInfo NO_TILE = new TileInfo();

    public static void loadShortTable(byte count, short[] values, int version, int mode) {
        // The table is replaced outright and never merged with the earlier one.
        table = values;
        DataStore.version = version;
        DataStore.mode = (byte) mode;
    }

    /** An image in two parts: part 0 is kept until part 1 arrives, then they are joined. */
    public static void loadChunk(short imageId, short part, byte[] data) {
        Integer key = new Integer(imageId);
        // Part 0 is stored; a repeated part 0 for the same id replaces the earlier first half.
        if (part == 0) {
            parts.put(key, data);
            return;
        }
        byte[] first = (byte[]) parts.get(key);
        // Any nonzero part counts as the second half. It is dropped if no first half is waiting.
        if (first != null) {
            parts.remove(key);
            images.put(String.valueOf(imageId), new ServerImage(imageId, GameUtil.createJoinedImage(first, data)));
        }
    }

    /** An image whose key colour becomes transparent: short id, int ARGB colour, PNG bytes. */
    public static void parseBlob(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        short id = in.readShort();
        int color = in.readInt();
        // The header is 2 + 4 = 6 bytes, so the image bytes start at offset 6. The stream is used
        // only to read the header.
        Image img = Image.createImage(data, 6, data.length - 6);
        images.put(String.valueOf(id), new ServerImage(id, GameUtil.removeColor(img, color)));
    }

    /** Sections of records: byte section, short count, count records. */
    public static void parseData(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // Sections are read until the buffer is used up. A record cut short throws EOFException,
        // and everything stored before it stays in the tables.
        while (in.available() > 0) {
            byte section = in.readByte();
            // count is a signed short, so a negative count reads no records.
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                readRecord(section, in);
            }
        }
    }

    private static void readRecord(byte section, DataInputStream in) throws IOException {
        switch (section) {
            case 1: {
                // A negative index throws ArrayIndexOutOfBoundsException when the frame is stored.
                int index = in.readShort();
                FrameData f = new FrameData();
                f.sheetId = in.readShort();
                f.x = in.readShort();
                f.y = in.readShort();
                f.width = in.readShort();
                f.height = in.readShort();
                f.offsetX = in.readByte();
                f.offsetY = in.readByte();
                // The array grows to exactly index + 1. Any slots skipped over stay null, and
                // Catalog.frame returns null for them.
                if (index >= Catalog.frames.length) {
                    FrameData[] grown = new FrameData[index + 1];
                    System.arraycopy(Catalog.frames, 0, grown, 0, Catalog.frames.length);
                    Catalog.frames = grown;
                }
                Catalog.frames[index] = f;
                return;
            }
            case 2:
                // Maps an icon id to a frame index in Catalog.frames.
                Catalog.icons.put(new Integer(in.readShort()), new Integer(in.readShort()));
                return;
            case 3: {
                short id = in.readShort();
                byte kind = in.readByte();
                CatalogEntry e;
                // kind chooses the subclass. Kinds other than 1, 2 and 3, such as skills of kind
                // 4, become plain entries.
                if (kind == 1) {
                    e = new Equipment();
                } else if (kind == 2) {
                    e = new Consumable();
                } else if (kind == 3) {
                    e = new CompositeEntry();
                } else {
                    e = new CatalogEntry();
                }
                e.id = id;
                e.kind = kind;
                // The fields shared by every kind are read in this fixed order before any
                // kind-specific tail.
                e.typeId = in.readShort();
                e.category = in.readByte();
                e.quality = in.readByte();
                e.baseId = in.readShort();
                e.linkId = in.readShort();
                e.frameIndex = in.readShort();
                e.frame = in.readShort();
                e.icon = in.readShort();
                e.owned = in.readBoolean();
                e.name = in.readUTF();
                e.desc = in.readUTF();
                // The icon's height is looked up while the entry is read. It is only nonzero if
                // the icon record (section 2) and its frame (section 1) came earlier in the data.
                FrameData icon = Catalog.getIcon(e.icon);
                e.iconHeight = icon == null ? 0 : icon.height;
                // Kind 1 carries one more byte, its tier. Kind 3 carries a byte count followed by
                // that many frame-and-offset triples.
                if (kind == 1) {
                    ((Equipment) e).tier = in.readByte();
                } else if (kind == 3) {
                    CompositeEntry c = (CompositeEntry) e;
                    int n = in.readByte();
                    c.frameIds = new short[n];
                    c.offsetX = new short[n];
                    c.offsetY = new short[n];
                    readParts(in, n, c.frameIds, c.offsetX, c.offsetY);
                }
                // Entries are indexed by their id and grow the same way frames do. A later record
                // with the same id replaces the earlier one.
                if (id >= Catalog.entries.length) {
                    CatalogEntry[] grown = new CatalogEntry[id + 1];
                    System.arraycopy(Catalog.entries, 0, grown, 0, Catalog.entries.length);
                    Catalog.entries = grown;
                }
                Catalog.entries[id] = e;
                return;
            }
            case 4: {
                Integer key = new Integer(in.readShort());
                Animation a = new Animation();
                // The frame count is a signed byte, so a count above 127 reads as negative and
                // throws NegativeArraySizeException. The same holds for the other byte counts in
                // this method.
                a.frames = new short[in.readByte()];
                for (int i = 0; i < a.frames.length; i++) {
                    a.frames[i] = in.readShort();
                }
                Catalog.animations.put(key, a);
                return;
            }
            case 5: {
                Integer key = new Integer(in.readShort());
                Figure f = new Figure();
                int n = in.readByte();
                f.frameIds = new short[n];
                f.offsetX = new short[n];
                f.offsetY = new short[n];
                readParts(in, n, f.frameIds, f.offsetX, f.offsetY);
                Catalog.figures.put(key, f);
                return;
            }
            case 6: {
                Integer key = new Integer(in.readShort());
                UnitType u = new UnitType();
                u.kind = in.readByte();
                u.icon = in.readShort();
                u.sheet = in.readShort();
                u.cellW = in.readShort();
                u.cellH = in.readShort();
                // One row of frame tiles per state, and each row has its own length.
                u.frames = new byte[in.readByte()][];
                for (int s = 0; s < u.frames.length; s++) {
                    u.frames[s] = new byte[in.readByte()];
                    in.readFully(u.frames[s]);
                }
                unitTypes.put(key, u);
                return;
            }
            case 7: {
                Integer key = new Integer(in.readShort());
                TileInfo t = new TileInfo();
                t.iconId = in.readShort();
                t.activeIconId = in.readShort();
                tiles.put(key, t);
                return;
            }
            case 8: {
                Integer key = new Integer(in.readShort());
                ResultInfo r = new ResultInfo();
                r.title = in.readUTF();
                r.level = in.readShort();
                r.infoId = in.readShort();
                r.stage = in.readShort();
                int n = in.readByte();
                // Pairs of required id and count follow the header fields.
                r.requiredIds = new short[n];
                r.requiredCounts = new short[n];
                for (int i = 0; i < n; i++) {
                    r.requiredIds[i] = in.readShort();
                    r.requiredCounts[i] = in.readShort();
                }
                results.put(key, r);
                return;
            }
            case 9: {
                Integer key = new Integer(in.readShort());
                ItemInfo info = new ItemInfo();
                info.itemName = in.readUTF();
                info.iconId = in.readShort();
                info.level = in.readByte();
                info.cost = in.readShort();
                info.typeId = in.readByte();
                info.primary = in.readInt();
                info.secondary = in.readInt();
                info.value = in.readShort();
                itemInfos.put(key, info);
                return;
            }
            case 10: {
                // This section has no key; each record overwrites the single shared
                // IconSheets.sheet.
                IconSheets s = IconSheets.sheet;
                s.imageId = in.readShort();
                s.width = in.readShort();
                s.cellW = in.readShort();
                s.cellH = in.readShort();
                return;
            }
            default:
                // An unknown section stops the parse, because its record length cannot be known.
                throw new IOException("section " + section);
        }
    }

    /**
     * Reads n interleaved triples of id, x and y. Each array must hold at least n values.
     */
    private static void readParts(DataInputStream in, int n, short[] ids, short[] xs, short[] ys) throws IOException {
        for (int i = 0; i < n; i++) {
            ids[i] = in.readShort();
            xs[i] = in.readShort();
            ys[i] = in.readShort();
        }
    }

    /** The tile's icons; an unknown tile has none (-1). */
    public static TileInfo getTile(int id) {
        TileInfo t = (TileInfo) tiles.get(new Integer(id));
        // An unknown id returns the shared NO_TILE rather than null.
        return t == null ? NO_TILE : t;
    }

    public static UnitType getUnitType(int id) {
        return (UnitType) unitTypes.get(new Integer(id));
    }

    public static ResultInfo getResult(int id) {
        return (ResultInfo) results.get(new Integer(id));
    }

    public static ItemInfo getItemInfo(int id) {
        return (ItemInfo) itemInfos.get(new Integer(id));
    }

    /** Drops the images and the town's tables (tiles, unit types, results, item infos). */
    public static void clear() {
        // Catalog's arrays and hashtables, and table, version and mode, are left as they are.
        images.clear();
        parts.clear();
        tiles.clear();
        unitTypes.clear();
        results.clear();
        itemInfos.clear();
    }
}
