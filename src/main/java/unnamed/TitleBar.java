package unnamed;

/**
 * The height of a panel's title bar.
 */
public final class TitleBar {
    /**
     * Starts at the same 20 as Theme.titleHeight, but the two are separate fields.
     */
    public static int height = 20;
}
