/*
 * Pairs a system-face font of a given style and size with one colour, and draws or measures
 * strings with them. drawText simply forwards to drawString.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font of the host in one colour: the type behind Display2's font fields.
 */
public class TextRenderer {
    public final Font font;
    public final int color;

    public TextRenderer(int style, int size, int color) {
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    /** anchor: 0 left, 1 right, 2 centre. */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        g.setFont(font);
        g.setColor(color);
        // Any anchor other than 1 or 2, such as 0 or 7, falls back to left alignment.
        int horizontal = Graphics.LEFT;
        if (anchor == 1) {
            horizontal = Graphics.RIGHT;
        } else if (anchor == 2) {
            horizontal = Graphics.HCENTER;
        }
        // The TOP anchor makes y the upper edge of the text.
        g.drawString(s, x, y, Graphics.TOP | horizontal);
    }

    public void drawText(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    public int stringWidth(String s) {
        // A null string measures 0, matching drawString, which draws nothing for null.
        return s == null ? 0 : font.stringWidth(s);
    }

    public int getHeight() {
        return font.getHeight();
    }
}
