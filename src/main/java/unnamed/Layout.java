package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The base of every screen, panel and overlay: its soft keys and its one command handler.
 */
public abstract class Layout {
    /**
     * scale multiplies map tile size and clod size. pixelScale multiplies catalog frame
     * coordinates and the slot bars.
     */
    public static int scale = 1;
    public static int pixelScale = 1;
    public static int fontHeight = 14;
    public static int lineHeight = 18;
    public static int smallLineHeight = 14;
    public static int rowHeight = 20;
    public static int cellSize = 1;
    public static int border = 3;
    public static int padding = 4;
    public static int margin = 5;
    public static int labelGap = 4;
    public static int labelOffset = 14;

    /**
     * The commands shown on the soft keys. ItemMenu uses id 0 for select and id 1 for close.
     */
    public MenuItem leftCommand;
    public MenuItem rightCommand;
    public MenuItem centerCommand;
    public boolean active;
    public boolean selectionHidden;

    public void update() {
    }

    public void paint(Graphics g) {
    }

    /** The input step of a frame, after update(). */
    public void update2() {
    }

    /** The command handler that a soft key or a MenuItem with this target reaches. */
    public void handleSoftKey(int kind, int param) {
    }
}
