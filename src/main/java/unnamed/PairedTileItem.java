package unnamed;

import javax.microedition.lcdui.Graphics;

final class PairedTileItem extends MenuItem {

    PairedTileItem(String title, int i, byte tileIndices[], int index) {
        super(title, 19, i);
        this.tileIndices = tileIndices;
        this.index = index;
    }

    public final void paint(Graphics g, int i, int j) {
        Figure figure = (Figure) Catalog.getFigure((short) 0);
        figure.draw(g, i + 2 + figure.offsetX[0] * Layout.scale, (j + 21 + 20 * (Layout.scale - 1)) - 0 + figure.offsetY[0] * Layout.scale, 0);
        figure = (Figure) Catalog.getFigure(tileIndices[index]);
        figure.draw(g, i + 2 + figure.offsetX[0] * Layout.scale, (j + 21 + 20 * (Layout.scale - 1)) - 0 + figure.offsetY[0] * Layout.scale, 0);
    }

    private final byte tileIndices[];
    private final int index;
}
