/*
 * Forwards icon drawing to the catalog with every argument unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconDrawer {
    public static void draw(Graphics g, int iconId, int x, int y, int anchor) {
        Catalog.drawIcon(g, iconId, x, y, anchor);
    }
}
