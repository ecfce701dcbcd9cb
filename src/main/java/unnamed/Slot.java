package unnamed;

import java.util.Vector;

/**
 * One held entry of the town: an id and how many; index, resourceId and fileName where a list needs them.
 */
public final class Slot {
    public short id;
    public short count;
    public int index;
    public int resourceId;
    public String fileName;

    /**
     * Returns the first slot with this id, or null when none matches or slots is null.
     */
    public static Slot find(Vector slots, short id) {
        for (int i = 0; slots != null && i < slots.size(); i++) {
            Slot slot = (Slot) slots.elementAt(i);
            if (slot.id == id) {
                return slot;
            }
        }
        return null;
    }
}
