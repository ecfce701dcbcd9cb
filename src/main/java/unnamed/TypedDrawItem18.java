/*
 * Menu item, built with 18 for MenuItem, that paints its message's icon centred on the given
 * point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TypedDrawItem18 extends MenuItem {

    private final Message message;

    TypedDrawItem18(String title, int i, Message message) {
        super(title, 18, i);
        this.message = message;
    }

    public final void paint(Graphics g, int i, int j) {
        Catalog.drawIcon(g, message.iconId,  i, j,
                 Graphics.HCENTER | Graphics.VCENTER);
    }
}
