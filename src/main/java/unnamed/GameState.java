package unnamed;

/**
 * The game's own screen: the map, over which labels and effects are drawn.
 */
public final class GameState {
    public static BaseScreen getCurrent() {
        return Session.current;
    }
}
