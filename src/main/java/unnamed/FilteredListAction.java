package unnamed;

import java.util.Vector;

/**
 * Filters the entries by category and opens a confirmation dialog for the selected one.
 */
final class FilteredListAction implements Action2 {

    final Session owner;
    private final Vector entries;
    private final int mode;
    private final int option;

    FilteredListAction(Session screen, Vector entries, int mode, int option) {
        this.owner = screen;
        this.entries = entries;
        this.mode = mode;
        this.option = option;
    }

    public final void execute() {
        Vector filteredSkills = new Vector();
        InventoryEntry iteratorEntry;
        for (int i = 0; i < this.entries.size(); i++) {
            iteratorEntry = (InventoryEntry) this.entries.elementAt(i);
            CatalogEntry catalogEntry = Catalog.findItem(iteratorEntry.itemId);
            if (catalogEntry != null && catalogEntry.category != 30 && catalogEntry.category != 40) {
                filteredSkills.addElement(iteratorEntry);
            }
        }
        if (ListState.selectedIndex >= filteredSkills.size()) {
            return;
        }
        iteratorEntry = (InventoryEntry) filteredSkills.elementAt(ListState.selectedIndex);
        CatalogEntry selectedSkill = Catalog.findItem(iteratorEntry.itemId);
        if (Catalog.isLocked(selectedSkill.category) && this.mode != 1) {
            return;
        }
        main.Display2.showDialog(Text.useItemPrompt, new UseItemAction(this, selectedSkill, this.mode, filteredSkills, this.entries, iteratorEntry, this.option));
    }
}
