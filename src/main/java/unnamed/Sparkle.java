/*
 * Animates three falling particles from a fixed origin. The constructor stacks them 20 px apart
 * above the origin and gives each a random size and a one-pixel drift to the left or right.
 * update() moves each particle down 6 px and aside per call, and draw() fills a square for every
 * particle that has reached the origin line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sparkle
{
    int originX;
    
    int originY;
    
    int[] xs;
    
    int[] ys;
    
    byte[] sizes;
    
    byte[] dirs;
    
    byte[] speeds;
    
    public Sparkle(final int originX, final int originY) {
        this.originX = originX;
        this.originY = originY;
        this.xs = new int[3];
        this.ys = new int[3];
        this.sizes = new byte[3];
        this.dirs = new byte[3];
        this.speeds = new byte[3];
        for (int i = 0; i < 3; ++i) {
            this.sizes[i] = (byte)GameUtil.randomInt(8);
            this.ys[i] = -i * 20;
            this.dirs[i] = (byte)((GameUtil.randomInt(2) == 0) ? 1 : -1);
            this.speeds[i] = 6;
        }
    }

    /** Moves the particles down and aside; false once the last has fallen 60 px. */
    public final boolean update() {
        for (int i = 0; i < 3; ++i) {
            this.ys[i] += this.speeds[i];
            this.xs[i] += this.dirs[i];
        }
        // The last particle starts at -40, so it reaches 62 on the 17th update and this returns
        // false.
        return this.ys[2] < 60;
    }

    public final void draw(Graphics g) {
        g.setColor(0xfff0a0);
        for (int i = 0; i < 3; ++i) {
            if (this.ys[i] >= 0) {
                g.fillRect(this.originX + this.xs[i], this.originY + this.ys[i], this.sizes[i] / 2 + 1, this.sizes[i] / 2 + 1);
            }
        }
    }
}
