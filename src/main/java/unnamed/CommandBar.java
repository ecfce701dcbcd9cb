/*
 * Draws the soft-key bar. It takes its three commands from whichever layout is on top, then prints
 * their titles on a black strip along the bottom of the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * The soft-key bar at the bottom: the labels of the top layout's left, centre and right keys.
 */
public final class CommandBar extends Layout {

    public void set(MenuItem left, MenuItem right, MenuItem center) {
        leftCommand = left;
        rightCommand = right;
        centerCommand = center;
    }

    public void paint(Graphics g) {
        // Copying the top layout's commands on every paint keeps the labels current with no
        // separate notification. When the bar itself is on top, or nothing is, the last set
        // commands stay.
        Layout top = Display2.topLayout();
        if (top != null && top != this) {
            set(top.leftCommand, top.rightCommand, top.centerCommand);
        }
        // The text baseline sits two pixels under the strip's top edge. The strip is filled from y
        // - 2 to cover the whole soft-key height.
        int y = Display2.canvasHeight - Display2.softKeyHeight + 2;
        g.setClip(0, 0, Display2.screenWidth, Display2.canvasHeight);
        g.setColor(0);
        g.fillRect(0, y - 2, Display2.screenWidth, Display2.softKeyHeight);
        if (leftCommand != null) {
            Display2.font.drawString(g, leftCommand.title, 3, y, 0);
        }
        if (centerCommand != null) {
            Display2.font.drawString(g, centerCommand.title, Display2.centerX, y, 2);
        }
        if (rightCommand != null) {
            Display2.font.drawString(g, rightCommand.title, Display2.screenWidth - 3, y, 1);
        }
    }
}
