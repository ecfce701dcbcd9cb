package unnamed;

/** The map's info from its join answer (54). */
public final class MapInfo {
    public int id;
}
