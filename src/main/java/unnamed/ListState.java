package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The selection of the usable-item list that FilteredListAction confirms.
 */
public final class ListState {
    public static int selectedIndex;
    /** The shown rows, one for each entry that FilteredListAction lists. */
    public static ItemMenu menu;

    /**
     * Usable-item packet: byte mode, byte option, byte count, count x short item id. Lists the usable
     * entries (not category 30 or 40); choosing one runs FilteredListAction.
     */
    public static void read(DataInputStream in) throws IOException {
        byte mode = in.readByte();
        byte option = in.readByte();
        byte count = in.readByte();
        // Holds every received id in order, including those given no row.
        Vector entries = new Vector();
        // Replaced on every packet. Its kind 3 publishes the selection to ListState.selectedIndex.
        menu = new ItemMenu(Text.useItemPrompt, 0, 0);
        menu.kind = 3;
        FilteredListAction action = new FilteredListAction(Session.getInstance(), entries, mode, option);
        for (int i = 0; i < count; i++) {
            InventoryEntry entry = new InventoryEntry();
            entry.itemId = in.readShort();
            entries.addElement(entry);
            CatalogEntry def = Catalog.findItem(entry.itemId);
            // Ids the catalog does not know get no row, and neither do categories 30 and 40.
            if (def != null && def.category != 30 && def.category != 40) {
                menu.items.addElement(new MenuItem(def.name, action));
            }
        }
        menu.open();
    }
}
