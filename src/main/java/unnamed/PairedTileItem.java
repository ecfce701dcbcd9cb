/*
 * Menu item, built with 19 for MenuItem, that paints one figure over a base figure.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class PairedTileItem extends MenuItem {

    PairedTileItem(String title, int i, byte tileIndices[], int index) {
        super(title, 19, i);
        this.tileIndices = tileIndices;
        this.index = index;
    }

    /**
     * Figure 0 is drawn first, then the figure named by tileIndices[index] at the same base point.
     * The base y grows by 20 for each scale step, so scale 2 gives y + 41, before each figure's
     * offsetY times scale is added.
     */
    public final void paint(Graphics g, int x, int y) {
        Figure figure = (Figure) Catalog.getFigure((short) 0);
        figure.draw(g, x + 2 + figure.offsetX[0] * Layout.scale, y + 21 + 20 * (Layout.scale - 1) + figure.offsetY[0] * Layout.scale, 0);
        figure = (Figure) Catalog.getFigure(tileIndices[index]);
        figure.draw(g, x + 2 + figure.offsetX[0] * Layout.scale, y + 21 + 20 * (Layout.scale - 1) + figure.offsetY[0] * Layout.scale, 0);
    }

    private final byte tileIndices[];
    private final int index;
}
