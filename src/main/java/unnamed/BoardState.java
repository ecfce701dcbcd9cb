package unnamed;

/** The town's notice board: the id of its active notice, -1 for none. */
public final class BoardState {
    /**
     * A short, so a notice id above 32767 cannot be stored here.
     */
    public static short activeId = -1;
}
