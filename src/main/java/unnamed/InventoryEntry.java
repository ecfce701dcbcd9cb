package unnamed;

/**
 * An item entry of a usable-item list.
 */
public final class InventoryEntry {
    /**
     * Looked up with Catalog.findItem when the usable-item list is built.
     */
    public short itemId;
}
