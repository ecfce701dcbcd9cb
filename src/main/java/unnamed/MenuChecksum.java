package unnamed;

/**
 * A hash of the town's item titles (GameUtil.updateHash); refresh keeps the last value seen.
 */
public final class MenuChecksum {
    public static int value;
    public int lastValue;
    private static MenuChecksum instance;

    public static MenuChecksum getInstance() {
        if (instance == null) {
            instance = new MenuChecksum();
        }
        return instance;
    }

    /**
     * Snapshots the static value; later writes to value leave lastValue unchanged until the next
     * refresh.
     */
    public void refresh() {
        lastValue = value;
    }
}
