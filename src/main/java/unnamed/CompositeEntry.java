package unnamed;

import javax.microedition.lcdui.Graphics;

/** An entry drawn as several frames, each at its own offset. */
public final class CompositeEntry extends CatalogEntry {
    public short[] frameIds;
    public short[] offsetX;
    public short[] offsetY;

    public void draw(Graphics g, int x, int y, int anchor) {
        for (int i = 0; i < frameIds.length; i++) {
            // All three arrays must be as long as frameIds. Offsets are unscaled and multiplied by
            // Layout.scale here.
            Catalog.drawFrame(g, frameIds[i], x + offsetX[i] * Layout.scale, y + offsetY[i] * Layout.scale, anchor);
        }
    }
}
