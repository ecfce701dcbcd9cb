package unnamed;

/**
 * A shop entry: the item it sells.
 */
public final class ItemEntry extends MenuItem {
    public short itemId;

    /**
     * itemId is the catalog id of the item this row sells.
     */
    public ItemEntry(String title, short itemId) {
        super(title, 0);
        this.itemId = itemId;
    }
}
