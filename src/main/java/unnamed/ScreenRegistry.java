package unnamed;

import java.util.Hashtable;

/** The screen that shows each room game type. */
public final class ScreenRegistry {
    private static Hashtable screens = new Hashtable();

    /**
     * Registering the same type again replaces the earlier screen.
     */
    public static void register(int gameType, BaseScreen screen) {
        screens.put(new Integer(gameType), screen);
    }

    /**
     * null for a type never registered.
     */
    public static BaseScreen get(int gameType) {
        return (BaseScreen) screens.get(new Integer(gameType));
    }
}
