package unnamed;

/** One of the player's moves: its skill, its target and how often it was used (-1: not counted). */
public final class Move {
    public String name;
    public short skillId;
    public int targetId;
    /**
     * Starts at -1 so an uncounted move differs from one used zero times.
     */
    public int useCount = -1;
}
