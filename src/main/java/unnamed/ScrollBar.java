/*
 * Keeps one shared vertical scroll bar. setRange sizes the thumb from the content and view
 * lengths, updateDrag records pointer positions and recomputes the thumb offset, and draw paints
 * the thumb at a given x. The bar stays hidden while it is disabled, or while the pointer has
 * moved 5 px or less and is neither held nor pressed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

public final class ScrollBar
{
    private int contentLength;
    
    private int viewLength;
    
    private int thumbLength;
    
    private int thumbPos;
    
    private int startY;
    
    private int currentY;
    
    private boolean disabled;
    
    private static ScrollBar instance;
    
    public ScrollBar() {
        this.disabled = false;
    }
    
    public static ScrollBar getInstance() {
        if (ScrollBar.instance == null) {
            return ScrollBar.instance = new ScrollBar();
        }
        return ScrollBar.instance;
    }
    
    public final void setRange(final int cL, final int vL) {
        if (cL < vL) {
            this.disabled = true;
            return;
        }
        this.disabled = false;
        this.contentLength = cL;
        this.viewLength = vL;
        // The thumb length is vL squared over cL, so content 400 with view 100 gives 100*100/400 =
        // 25. Content shorter than the view only disables the bar and leaves the old sizes in
        // place.
        this.thumbLength = vL * this.viewLength / this.contentLength;
        if (this.thumbLength <= 0) {
            this.thumbLength = 1;
        }
    }
    
    public final void updateDrag(final int sY, final int cY) {
        this.startY = sY;
        this.currentY = cY;
        if (!this.disabled && (GameUtil.absValue(this.currentY - this.startY) > 5 || Display2.pointerHeld || Display2.pointerPressed)) {
            // thumb position is kept scaled by 100
            this.thumbPos = this.startY * 100 / (this.contentLength * 100 / 100) * (this.viewLength * 100 / 100);
        }
    }
    
    public final void draw(final Graphics g, final int x) {
        if (this.disabled || (GameUtil.absValue(this.currentY - this.startY) <= 5 && !Display2.pointerHeld && !Display2.pointerPressed)) {
            return;
        }
        g.setColor(6201499);
        g.setClip(x - 1, -1, 6, this.viewLength + 2);
        final int thumbWidth = 4;
        // With content 400 and view 100, a startY of 40 gives a thumbPos of 40*100/400*100 = 1000,
        // so the thumb is drawn at y 10.
        g.fillRect(x, 0 + this.thumbPos / 100, thumbWidth, this.thumbLength);
    }
}
