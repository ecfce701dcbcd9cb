package unnamed;

import javax.microedition.lcdui.Graphics;

/** A list of frame indices, one per tick, drawn centred. */
public final class Animation {
    public short[] frames;

    public final void draw(Graphics g, int x, int y, int frame) {
        // The index wraps, so any non-negative tick count is valid.
        Catalog.drawFrame(g, frames[frame % frames.length], x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
