package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/** A speech bubble shown for a number of frames above a figure. */
public final class ChatBubble {
    public int ticks;
    public String text;
    public byte style;

    public ChatBubble(int ticks, String text, byte style) {
        this.ticks = ticks;
        this.text = text;
        this.style = style;
    }

    /** Counts one frame; false once the bubble has expired. */
    public boolean update() {
        // Pre-decrement means a bubble made with ticks 3 stays alive for two updates and expires
        // on the third, and ticks 1 or less expires on the first.
        return --ticks > 0;
    }

    /** Draws the bubble with its bottom centre at x, y. */
    public void paint(Graphics g, int x, int y) {
        // The text gets 4 pixels of padding on each side, and it is drawn 2 below the bubble top.
        int w = Display2.textFont.stringWidth(text) + 8;
        int h = Display2.textFont.getHeight() + 4;
        g.setColor(style == 0 ? 0x303030 : 0x504020);
        g.fillRoundRect(x - w / 2, y - h, w, h, 8, 8);
        g.setColor(0xffffff);
        g.drawRoundRect(x - w / 2, y - h, w, h, 8, 8);
        Display2.textFont.drawString(g, text, x, y - h + 2, 2);
    }
}
