package unnamed;

import java.util.Vector;

import main.Display2;

/**
 * Confirms the use of an entry chosen through FilteredListAction: sends it and drops it from the list.
 */
final class UseItemAction implements Action2 {
    private final Vector entries;
    private final InventoryEntry entry;
    private final int option;

    /** The use needs only the entry, its list and the option of FilteredListAction's arguments. */
    UseItemAction(FilteredListAction owner, CatalogEntry item, int mode, Vector filtered, Vector entries, InventoryEntry entry, int option) {
        this.entries = entries;
        this.entry = entry;
        this.option = option;
    }

    public final void execute() {
        // Sends the use, then drops the entry locally without waiting for a reply.
        ServerPacketWriter.getInstance().useItem(entry.itemId, option);
        entries.removeElement(entry);
        // Removes the row at the selected index, so the menu rows must still match the entries
        // when this runs.
        ListState.menu.items.removeElementAt(ListState.selectedIndex);
        Display2.closeMenu();
    }
}
