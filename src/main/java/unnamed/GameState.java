package unnamed;

/**
 * The game played over the map, fishing: while it shows, the map's labels are hidden.
 */
public final class GameState {
    public static BaseScreen getCurrent() {
        // This is always the PlayScreen instance; no separate screen is kept.
        return PlayScreen.getInstance();
    }
}
