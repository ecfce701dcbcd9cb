package unnamed;

/** The town's post box: the id of its waiting letter, -1 for none. */
public final class PostState {
    /**
     * Starts at -1 (no letter). Packet 76 sets it when which is not 0.
     */
    public static short activeId = -1;
}
