package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The slots of one item: each entry runs SlotSelectAction with its slot and kind.
 */
public final class ItemSlot {
    /** Battlers searched when a hit names one the map does not hold. */
    public static Vector battlers;
    public int itemIndex;

    /** Slot packet: short item index, byte count, count x (UTF title, byte kind). */
    public static void read(DataInputStream in) throws IOException {
        short itemIndex = in.readShort();
        byte count = in.readByte();
        String[] titles = new String[count];
        byte[] kinds = new byte[count];
        for (int i = 0; i < count; i++) {
            titles[i] = in.readUTF();
            kinds[i] = in.readByte();
        }
        show(itemIndex, titles, kinds);
    }

    /** Lists the slot titles; entry i acts on slot i with kinds[i]. */
    public static void show(int itemIndex, String[] titles, byte[] kinds) {
        ItemSlot owner = new ItemSlot();
        owner.itemIndex = itemIndex;
        Vector entries = new Vector();
        for (int i = 0; i < titles.length; i++) {
            entries.addElement(new MenuItem(titles[i], new SlotSelectAction(owner, i, kinds[i])));
        }
        ScrollableList.getInstance().showList(entries, 2);
    }
}
