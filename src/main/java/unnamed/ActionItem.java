/*
 * An Entity with many public fields for slot, position, motion, target and particle data. execute
 * and draw pass straight to action, so action must be set before either is called. The two- and
 * three-argument constructors copy the start point into both the inherited x and y and the short
 * posX and posY. The three-argument constructor also makes that point the target and stores the
 * frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActionItem extends Entity {
    public byte kind = 0;
    public int index;
    public int count;
    public Action action;
    public int flags = 0;
    public int slotX;
    public int slotWidth;
    public int slotHeight;
    public boolean enabled;
    public boolean visible;
    public int slotY;
    public short posX;
    public short posY;
    public short frameId;
    public short lastValue;
    public byte state;
    public boolean falling;
    public int velX;
    public int velY;
    public short targetX;
    public short targetY;
    public short turnRate;
    public int u;
    public int v;
    public int particleX;
    public int particleY;

    public ActionItem() {
    }

    public ActionItem(int x, int y) {
        this.x = x;
        this.y = y;
        // The short copies wrap for coordinates outside the short range.
        this.posX = (short) x;
        this.posY = (short) y;
    }

    public ActionItem(int x, int y, int frame) {
        this.x = x;
        this.y = y;
        this.posX = (short) x;
        this.posY = (short) y;
        this.targetX = (short) x;
        this.targetY = (short) y;
        this.frameId = (short) frame;
    }

    public void execute() {
        action.execute();
    }

    public void draw(Graphics g) {
        action.draw(g);
    }
}
