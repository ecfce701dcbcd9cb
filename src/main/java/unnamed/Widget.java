package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A small drawable shown in a menu entry (ViewItem) or picked on the town map.
 */
public class Widget {
    public byte kind;

    /**
     * Draws nothing here; subclasses paint at x, y.
     */
    public void draw(Graphics g, int x, int y) {
    }
}
