package unnamed;

/** The town's armory: the id of the chosen weapon. */
public final class Armory {
    /**
     * Starts at -1, with no weapon chosen.
     */
    public static short selectedId = -1;
}
