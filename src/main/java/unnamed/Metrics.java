package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Small drawing helpers and the name of the first saved record.
 */
public final class Metrics {
    public static String recordName = "a";

    /**
     * Leaves g set to the theme's title background color.
     */
    public static void drawSelection(Graphics g, int x, int y, int w, int h) {
        g.setColor(Theme.getInstance().titleBackground);
        g.fillRect(x, y, w, h);
    }

    /**
     * g is the last argument and keeps the given color afterwards.
     */
    public static void fillRect(int x, int y, int w, int h, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
}
