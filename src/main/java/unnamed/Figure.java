package unnamed;

import javax.microedition.lcdui.Graphics;

/** Frames drawn together; part 0 is at the given point, the others at their offsets from it. */
public final class Figure {
    /**
     * With the defaults, nothing is drawn. The offset arrays must be at least as long as frameIds.
     */
    public short[] frameIds = new short[0];
    public short[] offsetX = {0};
    public short[] offsetY = {0};

    /**
     * Parts are drawn in array order, so later ones cover earlier ones. At scale 2, offset 6
     * against part 0's 2 draws 8 pixels right.
     */
    public final void draw(Graphics g, int x, int y, int anchor) {
        for (int i = 0; i < frameIds.length; i++) {
            Catalog.drawFrame(g, frameIds[i], x + (offsetX[i] - offsetX[0]) * Layout.scale,
                    y + (offsetY[i] - offsetY[0]) * Layout.scale, anchor);
        }
    }
}
