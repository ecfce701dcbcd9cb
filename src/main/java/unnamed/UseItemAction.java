package unnamed;

import java.util.Vector;

import main.Display2;

/**
 * Confirms the use of an entry chosen through FilteredListAction: sends it and drops it from the lists.
 */
final class UseItemAction implements Action2 {
    private final FilteredListAction owner;
    private final CatalogEntry item;
    private final int mode;
    private final Vector filtered;
    private final Vector entries;
    private final InventoryEntry entry;
    private final int option;

    UseItemAction(FilteredListAction owner, CatalogEntry item, int mode, Vector filtered, Vector entries, InventoryEntry entry, int option) {
        this.owner = owner;
        this.item = item;
        this.mode = mode;
        this.filtered = filtered;
        this.entries = entries;
        this.entry = entry;
        this.option = option;
    }

    public final void execute() {
        ServerPacketWriter.getInstance().useItem(entry.itemId, option);
        filtered.removeElement(entry);
        entries.removeElement(entry);
        Display2.closeMenu();
    }
}
