package unnamed;

import javax.microedition.lcdui.Graphics;

/** A town creature type: kind (1 monster, 2 worker, 3 projectile, 4 wandering sprite), its
 * icon, its tiles per state and the sheet of cellW x cellH tiles they index. */
public final class UnitType {
    public byte kind;
    public short icon = -1;
    public byte[][] frames = new byte[0][];
    public short sheet = -1;
    public short cellW;
    public short cellH;

    public final void draw(Graphics g, int tile, int x, int y, int anchor) {
        ServerImage img = Catalog.getImage(sheet);
        // Draws nothing while the sheet's id is -1.
        if (img.id == -1) {
            return;
        }
        // Cell size is scaled by Layout.scale to match the loaded sheet.
        int w = cellW * Layout.scale;
        int h = cellH * Layout.scale;
        int cols = img.image.getWidth() / w;
        // Tiles run left to right, row by row: with 4 columns, tile 6 is column 2 of row 1.
        g.drawRegion(img.image, tile % cols * w, tile / cols * h, w, h, 0, x, y, anchor);
    }
}
