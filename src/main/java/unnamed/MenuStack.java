package unnamed;

import main.Display2;

/**
 * The open menus: clear closes them all.
 */
public final class MenuStack {
    /**
     * Delegates to Display2.closeMenu; this class keeps no state of its own.
     */
    public static void clear() {
        Display2.closeMenu();
    }
}
