/*
 * Draws the skin's panels, highlight bars and titled windows, using colours held in one lazily
 * created instance. Strings and titles are drawn with Display2's fonts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * The skin: panels, windows, highlights and their colours (Display2.skin).
 */
public final class Theme {
    public static int titleHeight = 20;
    public int borderColor = 0xC8A050;
    public int backgroundColor = 0x2A1A10;
    public int titleColor = 0xFFFFFF;
    public int titleBackground = 0x6A3A10;
    private static Theme instance;

    public static Theme getInstance() {
        if (instance == null) {
            instance = new Theme();
        }
        return instance;
    }

    public void drawPanel(Graphics g, int x, int y, int w, int h) {
        drawPanel(g, x, y, w, h, 0);
    }

    public void drawPanel(Graphics g, int x, int y, int w, int h, int style) {
        g.setColor(backgroundColor);
        g.fillRect(x, y, w, h);
        g.setColor(borderColor);
        // Width and height are reduced by one because drawRect covers w+1 by h+1 pixels, which
        // keeps the border inside the filled area.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public void drawFlatPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(backgroundColor);
        g.fillRect(x, y, w, h);
    }

    public void drawHighlight(Graphics g, int y, int w, int h) {
        g.setColor(titleBackground);
        // The bar starts at x 0, so it always runs from the left edge.
        g.fillRect(0, y, w, h);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        Display2.font.drawString(g, s, x, y, anchor);
    }

    /**
     * Takes the height before the width, unlike the panel methods. Its colours come from the
     * arguments, not from the fields.
     */
    public void drawWindow(Graphics g, int x, int y, int h, int w, int a, int b, int border, int background,
            int titleH, int c, int d, int titleFg, int titleBg, String title) {
        g.setColor(background);
        g.fillRect(x, y, w, h);
        g.setColor(titleBg);
        g.fillRect(x, y, w, titleH);
        g.setColor(border);
        g.drawRect(x, y, w - 1, h - 1);
        // Anchor 2 centres the title on x + w / 2, two pixels below the top.
        Display2.titleFont.drawString(g, title, x + w / 2, y + 2, 2);
    }
}
