package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The one action interface: menu entries, delays and dialogs run execute(). The files also declare
 * their fonts as Action2, so the text calls live here too; only the font (TextRenderer) draws.
 */
public interface Action2 {
    void execute();

    /** anchor: 0 left, 1 right, 2 centre. */
    default void drawString(Graphics g, String s, int x, int y, int anchor) {
    }

    default void drawText(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    default int stringWidth(String s) {
        return 0;
    }

    default int getHeight() {
        return 0;
    }
}
