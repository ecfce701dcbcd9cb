/*
 * Menu item, built with 16 for MenuItem, that paints its message's icon centred on the given
 * point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TypedDrawItem16 extends MenuItem {

    private final Message message;

    TypedDrawItem16(String title, int i, Message message) {
        super(title, 16, i);
        this.message = message;
    }

    public final void paint(Graphics g, int i, int j) {
        Catalog.drawIcon(g, message.iconId,  i, j,
                 Graphics.HCENTER | Graphics.VCENTER);
    }
}
