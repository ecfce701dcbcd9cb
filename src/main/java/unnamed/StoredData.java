package unnamed;

/**
 * The second saved record, read at start.
 */
public final class StoredData {
    /**
     * Null until the start-up read sets it.
     */
    public static String savedRecord;
}
