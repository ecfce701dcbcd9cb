/*
 * Layout subclass that adds nothing: reset is empty, and update and paint defer to Layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SimplePanel extends Layout {

    public void reset() {
    }

    public void update() {
        super.update();
    }

    public void paint(Graphics g) {
        super.paint(g);
    }
}
