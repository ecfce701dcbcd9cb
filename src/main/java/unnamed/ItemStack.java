package unnamed;

/**
 * An item the player holds: its catalog id, wear in percent (100 - condition) and an optional note.
 */
public final class ItemStack {
    public short itemId;
    /**
     * 0 is full condition, so progress 25 is shown as 75%.
     */
    public int progress;
    public String note;

    public ItemStack(short itemId) {
        this.itemId = itemId;
    }
}
