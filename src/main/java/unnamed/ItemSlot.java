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

    /** Slot packet: short item index, byte count, count x (UTF title, byte kind); entry i acts on slot i with its kind. */
    public static void read(DataInputStream in) throws IOException {
        ItemSlot owner = new ItemSlot();
        // Read as a short and widened to int.
        owner.itemIndex = in.readShort();
        Vector entries = new Vector();
        // A negative count shows an empty list.
        byte count = in.readByte();
        for (int i = 0; i < count; i++) {
            String title = in.readUTF();
            // The title is read before the kind byte. Entry i is given slot i.
            entries.addElement(new MenuItem(title, new SlotSelectAction(owner, i, in.readByte())));
        }
        ScrollableList.getInstance().showList(entries, 2);
    }
}
