package unnamed;

import javax.microedition.lcdui.Graphics;

/** The grid of icons that menu tiles index: width cells a row, each cellW x cellH. */
public final class IconSheets {
    public static IconSheets sheet = new IconSheets();

    public short imageId = -1;
    public short width = 1;
    public short cellW;
    public short cellH;

    public final void drawCell(int row, int col, int x, int y, int anchor, Graphics g) {
        ServerImage img = Catalog.getImage(imageId);
        // Nothing is drawn while the catalog image's id is -1.
        if (img.id != -1) {
            // The source cell is scaled: with cellW 16 and scale 2, column 3 starts at x 96.
            int w = cellW * Layout.scale;
            int h = cellH * Layout.scale;
            g.drawRegion(img.image, col * w, row * h, w, h, 0, x, y, anchor);
        }
    }
}
