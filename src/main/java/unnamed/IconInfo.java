package unnamed;

/** Something shown with an icon of the catalog. */
public class IconInfo {
    /**
     * It starts at -1 until an icon id is assigned.
     */
    public short icon = -1;
}
